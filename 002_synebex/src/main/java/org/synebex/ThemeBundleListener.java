/*
 * Synchronous bundle listener that keeps theme state in step with the bundle lifecycle. When a
 * bundle stops or is uninstalled, it drops that bundle's theme listeners through the registrar. On
 * uninstall it may also move the theme back to bundle 0.
 */
package org.synebex;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

class ThemeBundleListener
  implements SynchronousBundleListener
{
  final ThemeManager manager;

  ThemeBundleListener(ThemeManager manager)
  {
    this.manager = manager;
  }

  public void bundleChanged(BundleEvent bundleEvent)
  {
    // If the uninstalled bundle held the theme, the theme falls back to bundle 0. In both cases
    // the bundle's listeners are dropped.
    if (BundleEvent.UNINSTALLED == bundleEvent.getType())
    {
      String bundleid = this.manager.host.getSettings().getProperty(ThemeManager.bundleIdKey);
      // A missing setting counts as id 0; a non-numeric value would throw NumberFormatException.
      long id = 0L;
      if (bundleid != null) {
        id = Long.parseLong(bundleid);
      }
      if (id == bundleEvent.getBundle().getBundleId()) {
        Bundle bundle = this.manager.host.getBundle(0L);
        this.manager.setThemeBundle(bundle);
      }

      this.manager.themeRegistrar.unregisterOnThemeListener(bundleEvent.getBundle());
    }
    else if (BundleEvent.STOPPED == bundleEvent.getType()) {
      this.manager.themeRegistrar.unregisterOnThemeListener(bundleEvent.getBundle());
    }
  }
}
