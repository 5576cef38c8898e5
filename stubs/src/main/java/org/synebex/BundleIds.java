// Stand-in for the plug-in framework host: turns a module id ("bundleId" or "bundleId.revision")
// into the bundle id.
package org.synebex;

public class BundleIds {
    public static long toId(String moduleId) {
        int dot = moduleId.indexOf('.');
        return Long.parseLong(dot < 0 ? moduleId : moduleId.substring(0, dot));
    }
}
