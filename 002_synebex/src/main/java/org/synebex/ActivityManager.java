/*
 * Sets up the redirect of plugin activities through the host. The constructor captures the host's
 * Application and ApplicationInfo, then hands a ClassLoadListener to the hook registry. start
 * publishes an ActivityStarter as the StartActivity service. Both helpers share this manager's
 * activityEntries list: the starter records the real plugin target there, and the listener later
 * takes it back out.
 */
package org.synebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apkplug.Bundle.StartActivity;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ActivityManager implements BundleActivator
{
    private ServiceRegistration registration = null;
    private ActivityStarter activityStarter = null;

    PluginHost host = null;
    private HookRegistry hookRegistry = null;
    /**
     * Pending targets, used as a stack: the starter clears and appends, and
     * ClassLoadListener.nextTarget takes the last element.
     */
    List<ActivityEntry> activityEntries = new ArrayList<ActivityEntry>();
    private Object appObject = null;
    ClassResolver classLoaderHelper = null;
    private Application application = null;
    private ApplicationInfo applicationInfo = null;
    HomeTargetProvider homeTargetProvider = null;

    /**
     * Removes entries whose context and class name match the probe, such as the one
     * DestroyActivity builds.
     */
    final void removeEntry(ActivityEntry entry)
    {
        for (int i = 0; i < this.activityEntries.size(); i++)
        {
            ActivityEntry e = this.activityEntries.get(i);
            if (e.matchesEntry(entry))
            {
                this.activityEntries.remove(i);
            }
        }
    }

    public void start(BundleContext bundleContext)
    {
        this.activityStarter = new ActivityStarter(this);
        // Registered with no properties; stop unregisters it without a check, so start must run
        // before stop.
        this.registration = bundleContext.registerService(StartActivity.class.getName(), this.activityStarter, null);
    }

    public void stop(BundleContext bundleContext)
    {
        this.registration.unregister();
    }

    public ActivityManager(PluginHost host, HookRegistry hookRegistry, ClassResolver cl, HomeTargetProvider homeTargetProvider)
    {
        this.host = host;
        this.hookRegistry = hookRegistry;
        this.homeTargetProvider = homeTargetProvider;
        this.classLoaderHelper = cl;
        // An Activity host yields its Application, and an Application host is used as is.
        if (Activity.class.isAssignableFrom(host.getHostContext().getClass())){
            this.application = (((Activity)host.getHostContext()).getApplication());
        }
        else if (Application.class.isAssignableFrom(host.getHostContext().getClass())){
            this.application = ((Application)host.getHostContext());
        }else{
            this.application = (((Activity)host.getHostContext()).getApplication());
        }
        this.applicationInfo = host.getHostContext().getApplicationInfo();
        // Reflective lookups named by string-table entries 2 and 3; any failure is only printed,
        // which leaves appObject null.
        try{
            Context context = (Context)new ReflectionHelper<Object>(host.getHostContext(), StringTable.getInstance(null).getString(2)).get();
            this.appObject = new ReflectionHelper<Object>(context, StringTable.getInstance(null).getString(3)).get();
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        catch (NoSuchFieldException e){
            e.printStackTrace();
        }
        catch (IllegalAccessException e){
            e.printStackTrace();
        }

        // Registered last, after host and entry state are set, because the listener reads them
        // through this manager.
        hookRegistry.register(new ClassLoadListener(this));
    }
}
