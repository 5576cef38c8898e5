// Stand-in for the plug-in framework host: the base of its LDAP-style filter nodes. A filter is a
// postfix program: collect() builds the tree, evaluate() runs a node on the operand stack.
package org.synebex;

import java.util.Stack;

abstract class Filter {
    Filter[] operands;

    public abstract void appendTo(StringBuffer buf);

    public abstract void collect(Stack operandStack);

    public abstract void evaluate(Stack operandStack, AttributeSource source) throws FilterException;
}
