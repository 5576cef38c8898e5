// Stand-in for the plug-in framework host: a listener told before and after the theme changes.
package org.apkplug.Bundle.Theme;

import org.osgi.framework.Bundle;

public interface OnThemeChengeListener {
    void beforeChenge(Bundle beforebundle, int beforetheme, Bundle curbundle, int curtheme);

    void afterChenged(Bundle bundle, int theme);
}
