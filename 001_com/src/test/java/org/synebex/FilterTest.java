/*
 * Runs each filter node kind as a postfix program against a fixed map of service-like properties,
 * checking one match and one miss per kind. Each node pops its operands from a shared stack and
 * pushes its result, so the value left on top is the program's answer.
 */
package org.synebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.junit.Test;

/**
 * Each filter node kind, run as a postfix program against a service's properties, with a match
 * and a miss.
 */
public class FilterTest {

    /**
     * Shaped like a service's properties: objectClass is a String array, name is text, and
     * service.id is a Long.
     */
    private static final Map<String, Object> PROPERTIES = new HashMap<String, Object>();

    static {
        PROPERTIES.put("objectClass", new String[]{"org.synebex.AuthVerifier", "org.synebex.ShutdownService"});
        PROPERTIES.put("name", "abxcyde");
        PROPERTIES.put("service.id", 7L);
    }

    /**
     * A missing key reads as null through PROPERTIES::get. Nodes run in order, and the result is
     * popped from the top once the last node has run.
     */
    private static Object run(Filter... program) throws FilterException {
        Stack stack = new Stack();
        for (Filter node : program) {
            node.evaluate(stack, PROPERTIES::get);
        }
        return stack.pop();
    }

    @Test
    public void presentFilter() throws Exception {
        assertEquals(true, run(new PresentFilter("service.id")));
        assertEquals(false, run(new PresentFilter("service.pid")));
    }

    @Test
    public void attributeValueFilterPushesTheValueOrThrows() throws Exception {
        assertEquals("abxcyde", run(new AttributeValueFilter("name")));
        // A missing attribute throws AttributeNotFoundException instead of pushing a value.
        try {
            run(new AttributeValueFilter("service.pid"));
            fail();
        } catch (AttributeNotFoundException expected) {
        }
    }

    @Test
    public void substringFilterMatchesInOrderOnTextsAndArrays() throws Exception {
        // The parts must occur in order. For "abxcyde", "ab" is found at 0, "c" at 3 and "de" at
        // 5; "y" never occurs, so the second program fails.
        assertEquals(true, run(new AttributeValueFilter("name"), new SubstringFilter(new String[]{"ab", "c", "de"})));
        assertEquals(false, run(new AttributeValueFilter("name"), new SubstringFilter(new String[]{"ab", "y", "c", "de"})));
        // The parts may not overlap: "abxc" ends at index 4, and "cyde" only starts at 3, so there
        // is no match.
        assertEquals(false, run(new AttributeValueFilter("name"), new SubstringFilter(new String[]{"abxc", "cyde"})));
        // On an array, any one element can match; here it is "org.synebex.ShutdownService".
        assertEquals(true, run(new AttributeValueFilter("objectClass"), new SubstringFilter(new String[]{"org.", "Shutdown", "Service"})));
        try {
            // A Long value is not text, so the substring node throws.
            run(new AttributeValueFilter("service.id"), new SubstringFilter(new String[]{"7", ""}));
            fail();
        } catch (FilterException expected) {
        }
    }

    @Test
    public void orFilter() throws Exception {
        // OrFilter(2) pops two booleans and pushes true if either is true; with only one value on
        // the stack it throws.
        assertEquals(true, run(new PresentFilter("service.pid"), new PresentFilter("name"), new OrFilter(2)));
        assertEquals(false, run(new PresentFilter("service.pid"), new PresentFilter("service.ranking"), new OrFilter(2)));
        try {
            run(new PresentFilter("name"), new OrFilter(2));
            fail();
        } catch (FilterException expected) {
        }
    }
}
