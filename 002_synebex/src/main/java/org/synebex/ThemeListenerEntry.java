/*
 * Pairs one theme-change listener with the id of the bundle that owns it.
 */
package org.synebex;

import org.apkplug.Bundle.Theme.OnThemeChengeListener;

class  ThemeListenerEntry
{
final ThemeManager manager  ;
/**
 * Stays 0 when the owning bundle cannot be found.
 */
long bundleId;
OnThemeChengeListener  listener;


ThemeListenerEntry(ThemeManager manager)
{
	this.manager = manager ;
	 bundleId = 0 ;
	listener = null;
}
}
