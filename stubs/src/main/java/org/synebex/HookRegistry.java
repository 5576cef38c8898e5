// Stand-in for the plug-in framework host: its class-load hooks. When the launcher activity is to be
// created, the host asks the hooks which class it should really create.
package org.synebex;

import java.util.ArrayList;
import java.util.List;

public class HookRegistry {
    private final List<ClassLoadCallback> callbacks = new ArrayList<ClassLoadCallback>();

    public void register(ClassLoadCallback callback) {
        callbacks.add(callback);
    }

    /** The target the first hook that owns the launcher gives for it, or null. */
    public Object nextTarget(LoadContext loadContext, String activityClassName) {
        for (ClassLoadCallback callback : callbacks) {
            if (callback.isLauncher(loadContext, activityClassName)) {
                return callback.nextTarget(loadContext, activityClassName);
            }
        }
        return null;
    }
}
