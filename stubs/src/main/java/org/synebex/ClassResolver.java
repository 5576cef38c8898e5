// Stand-in for the plug-in framework host: finds a class by name among the host's and plug-ins'
// classes; null when unknown.
package org.synebex;

public interface ClassResolver {
    Class resolve(String className);
}
