// Stand-in for the plug-in framework host: facts about the device.
package org.synebex;

import android.os.Build;

public class DeviceInfo {
    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
