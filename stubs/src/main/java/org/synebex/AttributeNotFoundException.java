// Stand-in for the plug-in framework host: a filter named an attribute the source doesn't have.
package org.synebex;

public class AttributeNotFoundException extends FilterException {
    public AttributeNotFoundException(String message) {
        super(message);
    }
}
