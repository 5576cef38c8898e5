// Stand-in for the plug-in framework host: a filter that can't be evaluated.
package org.synebex;

public class FilterException extends Exception {
    public FilterException(String message) {
        super(message);
    }
}
