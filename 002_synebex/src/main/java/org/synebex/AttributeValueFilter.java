/*
 * Leaf filter node that stands for one attribute's value. collect pushes the node itself while a
 * filter tree is assembled, and evaluate pushes the looked-up value for an enclosing operator to
 * consume.
 */
package org.synebex;

import java.util.Stack;

class AttributeValueFilter extends Filter {
    String attribute;

    public AttributeValueFilter(String attribute) {
	this.attribute = attribute;
    }

    public void appendTo(StringBuffer buf) {        
	buf.append(attribute);
    }


    public void collect(Stack operandStack) {
	operandStack.push(this);
    }


    public void evaluate(Stack operandStack, AttributeSource source)
    throws AttributeNotFoundException {

	Object value = source.lookup(attribute);
	// A missing attribute aborts evaluation instead of pushing null.
	if (value == null) {
	    throw new AttributeNotFoundException("attribute " + attribute + " not found");
	}
	operandStack.push(value);
    }

   
    public String toString() {
	return "push(" + attribute + ")";
    }
}
