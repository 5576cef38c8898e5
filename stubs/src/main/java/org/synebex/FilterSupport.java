// Stand-in for the plug-in framework host: the errors its filter nodes raise.
package org.synebex;

class FilterSupport {
    static void throwMissingOperand(String operator) throws FilterException {
        throw new FilterException("missing operand for " + operator);
    }

    static void reportUnsupportedType(String operator, Class type) throws FilterException {
        throw new FilterException(operator + " does not apply to " + type.getName());
    }
}
