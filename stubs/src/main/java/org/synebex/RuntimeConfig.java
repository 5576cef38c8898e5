// Stand-in for the plug-in framework host: its run-time settings. The host runs plug-ins.
package org.synebex;

public class RuntimeConfig {
    private static final RuntimeConfig instance = new RuntimeConfig();

    public static RuntimeConfig getInstance() {
        return instance;
    }

    public boolean isPluginMode() {
        return true;
    }
}
