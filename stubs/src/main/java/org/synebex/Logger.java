// Stand-in for the plug-in framework host: its logger. Writes each entry at or under its level to
// standard error.
package org.synebex;

public class Logger {
    private final String name;
    private final int level;

    public Logger(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public void log(int level, Exception e, String message) {
        if (level <= this.level) {
            System.err.println(name + ": " + message + " " + e);
        }
    }
}
