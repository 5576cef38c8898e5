/*
 * Tracks which bundle and theme id are active, stores both as strings in the host settings, and
 * passes theme change notifications on to the registered listeners. changeTheme notifies
 * beforeChenge, writes the new values, re-reads them through getActiveBundle and getThemeId, then
 * notifies afterChenged. start publishes a ThemeRegistrar and a ThemeControlImpl as services and
 * adds a ThemeBundleListener. The registrar and this manager share the listeners list, and each
 * access synchronizes on it.
 */
package org.synebex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apkplug.Bundle.Theme.OnThemeChengeListener;
import org.apkplug.Bundle.Theme.RegThemeChengeListener;
import org.apkplug.Bundle.Theme.ThemeControl;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceRegistration;

public class ThemeManager implements OnThemeChengeListener,
		BundleActivator {
	

		/**
		 * Settings key that holds the active theme bundle id as decimal text.
		 */
		static String bundleIdKey = "DFWWEDZDFSEFDSD" ;
		/**
		 * Settings key that holds the theme id text, which is "null" after setThemeBundle.
		 */
		private static String themeKey = "FFSEXSFFESEEFF";
		
		/**
		 * Every constructor call sets this, so getInstance returns the manager built most
		 * recently.
		 */
		private static ThemeManager instance = null ;

		private Context themeContext = null ;
		
		PluginHost host = null ;

		
		private ThemeControlImpl themeControl = null;
		ThemeRegistrar themeRegistrar = null ;
		private ServiceRegistration themeControlRegistration = null ;
		private ServiceRegistration registrarRegistration = null ;

		ArrayList<ThemeListenerEntry> listeners = new ArrayList<ThemeListenerEntry>() ;
	
		final ThemeListenerEntry findEntry(OnThemeChengeListener listener)
		{
			synchronized(listeners)
			{
				for (int i= 0; i < listeners.size(); i++)
				{
					ThemeListenerEntry e = listeners.get(i);
					if (e.listener.equals(listener))
					{
						return e;
					}
				}
			}
			return null;
		}

		public ThemeManager(PluginHost host)
		{
			this.host = host ;
			instance = this;
		}
		public static synchronized ThemeManager getInstance(PluginHost host)
		{
			if (instance == null)
			{
				instance = new ThemeManager(host);
			}
			return instance;
		}

		/**
		 * Copies the list under the lock and returns null when it is empty. Callbacks therefore
		 * run without holding the lock, and changes they make to the list do not affect the
		 * current pass.
		 */
		private Object[] snapshotListeners()
		{
			Object[] actionlisteners = null;
			 
				synchronized(listeners)
				{
					if(listeners.size() > 0)  
						actionlisteners = listeners.toArray() ;
					
				}
			 
			return actionlisteners;
		}

		final List<ThemeListenerEntry> getEntriesForBundle(long id)
		{
			List<ThemeListenerEntry> v = new ArrayList<ThemeListenerEntry>();
			synchronized(listeners)
			{
				for (int i= 0; i < listeners.size(); i++)
				{
					ThemeListenerEntry e = listeners.get(i);
					if (e.bundleId == id)
					{
						v.add(e);
					}
				}
			}
			return v;
		}

		public boolean changeTheme(Bundle bundle , String theme){
			
			boolean result = false ;
			// Acts only in plugin mode with a non-null bundle; otherwise it returns false and
			// changes nothing. The bitwise OR evaluates both sides.
			if( !(      ( !RuntimeConfig.getInstance().isPluginMode()) |
					    (bundle == null )
					)
			)
			{
				//获得配置主题配置
			
				
				int pterTheme = 0 ;
				 // A null or "null" theme becomes 0 for the before notification; any other text
				 // must parse as an int.
				 if( !(
						        (theme == null)||
						        (theme.equals("null"))
						   ) 
				   )   
				{
					pterTheme = Integer.parseInt( theme ) ;
				}
				
				PluginBundle beforebundle = getActiveBundle() ;
				int beforetheme = getThemeId() ;
				beforeChenge(beforebundle ,beforetheme , bundle , pterTheme) ;
				
				
				// Example: bundle 7 with theme "42" stores "7" and "42", so getThemeId afterwards
				// returns 42 from the stored text.
				host.getSettings().setProperty(bundleIdKey, bundle.getBundleId()+"") ;
				host.getSettings().setProperty(themeKey, theme ) ;
				
				themeContext = null ;	//强制重新加载主题信息
				//重新设置主题
				PluginBundle curbundle = getActiveBundle() ;
				int curtheme = getThemeId() ;
				afterChenged(curbundle ,curtheme) ;
				result = true ;
			}
			return result ;
		}
		
	
		public void afterChenged(Bundle bundle, int theme) {
			OnThemeChengeListener listener ;
			Object[] listeners = snapshotListeners();
			if (listeners != null)
			{
				for (int i= 0; i < listeners.length; i++)
				{
					ThemeListenerEntry e = (ThemeListenerEntry) listeners[i];
					listener = e.listener;
					listener.afterChenged(bundle, theme);
				}
			}	
		}
		public void beforeChenge(Bundle beforebundle,  int beforetheme,Bundle curbundle, int curtheme) {
			OnThemeChengeListener listener ;
			Object[] listeners = snapshotListeners();
			if (listeners != null)
			{
				for (int i= 0; i < listeners.length; i++)
				{
					ThemeListenerEntry e = (ThemeListenerEntry) listeners[i];
					
					listener = e.listener;
					listener.beforeChenge(beforebundle,   beforetheme ,curbundle, curtheme);
				}
			}	
		}
		
		/**
		 * Stores the theme as "null", so getThemeId falls back to the bundle's own application
		 * theme.
		 */
		public boolean setThemeBundle(Bundle bundle){
			return changeTheme( bundle  ,"null" ) ;
				    
		}
	

		 
		/**
		 * The fallback to bundle 0 counts as having no theme bundle.
		 */
		public boolean hasActiveThemeBundle(){
			return !(getActiveBundle().getBundleId() == 0) ;
		}
		public  int getThemeId(){  	//获得当前主题 
			
			int theme = 0 ;
			
			
			// Outside plugin mode the host's theme is used directly. In plugin mode the stored
			// theme text comes first. Next is the active bundle's application theme, when package
			// info exists, and last is the host theme.
			if(!RuntimeConfig.getInstance().isPluginMode()){
				theme = host.getHostInfo().theme  ;
			}else{
				PluginBundle bundle = null ;
				String themeidstr = null ;
				
				bundle = getActiveBundle() ;
				themeidstr = host.getSettings().getProperty(themeKey) ;
				theme = host.getHostInfo().theme  ;   
				if(bundle.getPluginContext().getPackageInfo() != null){
					theme= bundle.getPluginContext().getPackageInfo().applicationInfo.theme ;
					
				}
				if( themeidstr != null  &&  !themeidstr.equals("null")  )   
				{
					theme = Integer.parseInt( themeidstr ) ;
				}
			}
			return theme ;
		}
		public PluginBundle getActiveBundle(){
			// Reading the active bundle can start it. A bundle in INSTALLED or RESOLVED state is
			// started, and a BundleException is ignored. An unknown id, or any id outside plugin
			// mode, resolves to bundle 0.
			String bundleid = host.getSettings().getProperty(bundleIdKey) ;
			long id  = 0 ;
			if(bundleid != null){
				id = Long.parseLong(bundleid) ;
			}
			if(!RuntimeConfig.getInstance().isPluginMode()){
				id = 0 ;
			}
			Bundle bundle =   host.getBundle(id)  ;
			if(bundle != null){
				if((bundle.getState() != Bundle.UNINSTALLED) && (bundle.getState() != Bundle.STOPPING) &&(bundle.getState() != Bundle.STARTING) &&(bundle.getState() != Bundle.ACTIVE)) {
					try {
						bundle.start();
					} catch (BundleException e) {
						 
					}
				}
				
				return (PluginBundle)bundle ;
			} else{
				bundle = host.getBundle(0) ;
				return (PluginBundle)bundle ;
			}
		}
		 

		public void start(BundleContext bundleContext) {
			// The registrar is created first because ThemeControlImpl receives it, and
			// ThemeBundleListener reaches it through this manager's field.
			themeRegistrar = new ThemeRegistrar(this);
			registrarRegistration = bundleContext.registerService(RegThemeChengeListener.class.getName(), themeRegistrar, null);
			
		
			
			themeControl = new ThemeControlImpl(this, host, bundleContext, themeRegistrar);
			themeControlRegistration = bundleContext.registerService(ThemeControl.class.getName(), themeControl, null);
		
			bundleContext.addBundleListener(new ThemeBundleListener(this));
		}

		public void stop(BundleContext bundleContext) {
			themeControlRegistration.unregister();
			registrarRegistration.unregister();
		}
}
