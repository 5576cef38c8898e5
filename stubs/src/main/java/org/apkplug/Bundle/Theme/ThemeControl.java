// Stand-in for the plug-in framework host: the service through which plug-ins change the theme.
package org.apkplug.Bundle.Theme;

import org.osgi.framework.Bundle;

public interface ThemeControl {
    boolean changeTheme(Bundle bundle, String theme);
}
