// Stand-in for the plug-in framework host: a hook called as classes load and the launcher starts.
package org.synebex;

public interface ClassLoadCallback {
    Class onClassLoaded(LoadContext loadContext, Class cls);

    boolean isLauncher(LoadContext loadContext, String activityClassName);

    Object nextTarget(LoadContext loadContext, String activityClassName);
}
