// Stand-in for the plug-in framework host: the service through which plug-ins add theme listeners.
// Its members are those ThemeRegistrar implements for it.
package org.apkplug.Bundle.Theme;

import org.osgi.framework.Bundle;

public interface RegThemeChengeListener {
    void registerOnThemeListener(OnThemeChengeListener listener);

    void unregisterOnThemeListener(OnThemeChengeListener listener);

    void unregisterOnThemeListener(Bundle bundle);
}
