/*
 * Wildcard match node for patterns such as a*b*c; it holds the literal pieces between the stars.
 * collect takes the attribute node below it as its only operand. evaluate pops the attribute
 * value, tests a String or each element of a String array, and pushes a Boolean.
 */
package org.synebex;

import java.util.Stack;

class SubstringFilter extends Filter {
    String[] values;

    public SubstringFilter(String[] values) {
	this.values = values;
    }

    /**
     * The first piece must be a prefix, and the middle pieces must appear in order after the
     * previous match. The last piece must be a suffix that starts at or after the point matching
     * reached. For pieces ab, c, de and text abxcyde: the prefix ab sets offset 2, c is found at 3
     * so offset becomes 4, and de ends the text starting at 5, which is at least 4, so the result
     * is TRUE.
     */
    private Boolean matchesSubstring(String text) {
	int last = values.length;
        int offset = 0;
	Boolean result = Boolean.FALSE;
	    
	for(int i = 0; i < last; i++) {
	    String value = values[i];

	   
	    // A single piece is tested only as a suffix, and an empty array yields FALSE.
	    if (i < last - 1) { 
		int position = 0;
		if (i == 0) {
		  
		    if (!text.startsWith(value)) {
			return Boolean.FALSE;
		    }
		} else {
		  
		    position = text.indexOf(value, offset);
		    if (position < 0) {
			return Boolean.FALSE;
		    }
		}
		offset = position + value.length();
	    } else { 
		// the last part has to follow the parts matched so far
		result = (text.endsWith(value) && text.length() - value.length() >= offset) ? Boolean.TRUE : Boolean.FALSE;
		break;
	    }
	} 
	return result;
    }


    /**
     * Used by toString; appendTo writes the pieces unescaped.
     */
    public String escapeValue(String value) {
	int len = value.length();
	StringBuffer out = new StringBuffer(len);
        
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            if ((ch == ')') || (ch == '*')) {
                out.append('\\');
            }
            out.append(ch);
        }
        return out.toString();
    }


    public void appendTo(StringBuffer buf) {        
       
	buf.append("(");
	operands[0].appendTo(buf);
	buf.append("=");
       
	for(int i = 0; i < values.length ; i++) {
	    String value = values[i];
	    if (i > 0)
		buf.append("*");
	    buf.append(value);
	}
	
        buf.append(")");
    }
    

    public void collect(Stack operandStack) {
	operands = new Filter[1];

	
	operands[0] = (Filter) operandStack.pop();
	
	operandStack.push(this);
    }
    
  
    public void evaluate(Stack operandStack, AttributeSource source)
    throws FilterException {
	
	if (operandStack.empty()) {
	    FilterSupport.throwMissingOperand("SUBSTRING");
	}
	
	Object target = operandStack.pop();
	
	if (target instanceof String) {
	    Boolean res = matchesSubstring((String) target);
	    operandStack.push(res);
	} else if (target instanceof String[]) {
	    String[] vals = (String[]) target;
	    boolean result = false;
	    // Stops at the first matching element of the array.
	    for(int i = 0; !result && i < vals.length; i++) {
		if (matchesSubstring(vals[i]) == Boolean.TRUE) {
		    result = true;
		}
	    }
	    operandStack.push(result ? Boolean.TRUE : Boolean.FALSE);
	} else {
	    FilterSupport.reportUnsupportedType("SUBSTRING", target.getClass());
	}
    }
    
   
    public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("substring(");

	for(int i = 0; i < values.length; i++) {
	    String value = values[i];
	    if (i > 0)
		buf.append("*");
	    buf.append(escapeValue(value));
	}
	buf.append(")");
	return buf.toString();
    }
}
