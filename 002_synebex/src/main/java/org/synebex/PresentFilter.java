/*
 * Presence test node: collect pushes it as a leaf. evaluate pushes true when the source has a
 * non-null value for the attribute and false otherwise, and it never throws for a missing one.
 */
package org.synebex;

import java.util.Stack;

class PresentFilter extends Filter {
    String attribute;

    public PresentFilter(String attribute) {
	this.attribute = attribute;
    }

    public void appendTo(StringBuffer buf) {	
	buf.append("(");
	buf.append(attribute + "=*");
	buf.append(")");       
    }

    public void collect(Stack operandStack) {
	operandStack.push(this);
    }


    public void evaluate(Stack operandStack, AttributeSource source) {

	boolean result = (source.lookup(attribute) != null);

	operandStack.push(new Boolean(result));
    }
    
    
    public String toString() {
	return attribute + "=*";
    }
}
