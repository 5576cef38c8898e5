/*
 * The ThemeControl service object: each changeTheme call goes to the ThemeManager, which keeps the
 * theme state and tells the listeners.
 */
package org.synebex;

import org.apkplug.Bundle.Theme.ThemeControl;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * ThemeControl service that ThemeManager registers; changes go through the manager.
 */
class ThemeControlImpl implements ThemeControl
{
	final ThemeManager manager;

	ThemeControlImpl(ThemeManager manager, PluginHost host, BundleContext bundleContext, ThemeRegistrar themeRegistrar)
	{
		this.manager = manager;
	}

	/**
	 * Returns the manager's result unchanged; the tests show true for an accepted change.
	 */
	public boolean changeTheme(Bundle bundle, String theme)
	{
		return manager.changeTheme(bundle, theme);
	}
}
