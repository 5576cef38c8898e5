// Stand-in for the plug-in framework host: its debug output, written to standard output.
package org.synebex;

public class DebugLog {
    public static void print(Class cls, String message) {
        System.out.println(cls.getSimpleName() + ": " + message);
    }
}
