/*
 * Handles theme listener registration. Each listener is stored once in the manager's list,
 * together with the id of the plugin bundle whose class loader defined it. Listeners can then be
 * removed one by one, or all at once for a bundle.
 */
package org.synebex;

import java.util.List;

import org.apkplug.Bundle.Theme.OnThemeChengeListener;
import org.apkplug.Bundle.Theme.RegThemeChengeListener;
import org.osgi.framework.Bundle;

class ThemeRegistrar implements RegThemeChengeListener
{
	final ThemeManager manager;

	ThemeRegistrar(ThemeManager manager)
	{
		this.manager = manager;
	}


	 



	public void registerOnThemeListener(OnThemeChengeListener listener) {
		ThemeListenerEntry entry = manager.findEntry(listener);
		if (entry == null)
		{
			synchronized(manager.listeners)
			{
				entry = new ThemeListenerEntry(manager);
				ClassLoader loader = listener.getClass().getClassLoader();
				// Only listeners defined by a PluginClassLoader get a bundle id. The others keep 0
				// and are removed only by listener or by a call for bundle 0.
				if (loader instanceof PluginClassLoader)
				{
					PluginClassLoader classloader = (PluginClassLoader)loader;

					ModuleClassLoader moduleloader = classloader.getModuleLoader();

					long bundleId = BundleIds.toId(moduleloader.getDescriptor().getId());

					PluginBundle pluginbundle = (PluginBundle)manager.host.getBundle(bundleId);
					if (pluginbundle != null)
					{

						entry.bundleId = pluginbundle.getBundleId();
					}
				}
				entry.listener = listener;
				manager.listeners.add(entry);
			}
		}
	}
	
	
	public void unregisterOnThemeListener(OnThemeChengeListener listener)
	{
		ThemeListenerEntry entry = manager.findEntry(listener);
		if (entry != null)
		{
			synchronized(manager.listeners)
			{
				manager.listeners.remove(entry);
			}
		}
	}
	
	


	public void unregisterOnThemeListener(Bundle bundle)
	{
		// Collects the matching entries first, then removes them under the lock.
		List<ThemeListenerEntry> entries = manager.getEntriesForBundle(bundle.getBundleId());
		synchronized(manager.listeners)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				manager.listeners.remove(entries.get(i));
			}
		}
	}


}
