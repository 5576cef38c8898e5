/*
 * Logical OR node for a stack-based filter. collect pops operandCount child nodes to build the
 * tree, and evaluate pops that many Boolean results and pushes their disjunction.
 */
package org.synebex;

import java.util.Stack;

class OrFilter extends Filter {
    private int operandCount;

    public OrFilter(int operandCount) {
	this.operandCount = operandCount;
    }

    public void appendTo(StringBuffer buf) {       
	buf.append("(|");
	for(int i = 0; i < operands.length; i++) {
	    operands[i].appendTo(buf);
	}
	buf.append(")");
    }

    public void collect(Stack operandStack) {
	operands = new Filter[operandCount];

	for(int i = 0; i < operandCount; i++) {
	    // Fills from the back so the children keep their push order: with C on top of B on top of
	    // A and a count of 3, operands becomes A, B, C.
	    operands[operandCount - 1 - i] = (Filter) operandStack.pop();
	}
	
	operandStack.push(this);
    }

    
    public void evaluate(Stack operandStack, AttributeSource source)
    throws FilterException {
	boolean result = false;
	for(int i = 0; i < operandCount; i++) {
	    if (operandStack.empty()) {
		FilterSupport.throwMissingOperand("OR");
	    }
	    // Once the result is true, the remaining operands are still popped so the stack stays
	    // balanced. A count of zero pushes false.
	    if (result) {
		operandStack.pop(); 
	    } else {
		result = ((Boolean) operandStack.pop()).booleanValue();
	    }
	}
	operandStack.push(new Boolean(result));
    }

    public String toString() {       
	return "|(" + operandCount + ")";
    }
}
