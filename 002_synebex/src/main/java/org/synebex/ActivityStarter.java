/*
 * Implements the StartActivity service so that plugin activity launches go through the host's
 * launcher activity. Each path clears the owner's activityEntries, records the real target as one
 * ActivityEntry and points the intent at the launcher class. ClassLoadListener.nextTarget later
 * takes that entry back out.
 */
package org.synebex;

import android.app.Activity;
import android.content.Intent;

import org.apkplug.Bundle.StartActivity;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class ActivityStarter
  implements StartActivity
{
  final ActivityManager owner;

  ActivityStarter(ActivityManager owner)
  {
    this.owner = owner;
  }

  /**
   * The launcher itself is never recorded, and this check compares canonical names. The list is
   * cleared first, so the loop finds nothing and the list ends up holding just the new entry.
   */
  public void AddActivity(BundleContext bundleContext, Class cls)
  {
    if (!cls.getCanonicalName().equals(this.owner.host.getLauncherClass().getCanonicalName()))
    {
      this.owner.activityEntries.clear();
      ActivityEntry entry = new ActivityEntry(this.owner, bundleContext, cls);
      for (int i = 0; i < this.owner.activityEntries.size(); i++)
      {
        ActivityEntry ae = this.owner.activityEntries.get(i);
        if (ae.matchesEntry(entry))
          return;
      }
      this.owner.activityEntries.add(entry);
    }
  }

  /**
   * Works like the Class variant, but compares against the launcher's binary name from getName.
   */
  public void AddActivity(BundleContext bundleContext, String activityClassName)
  {
    if (!activityClassName.equals(this.owner.host.getLauncherClass().getName()))
    {
      this.owner.activityEntries.clear();
      ActivityEntry entry = new ActivityEntry(this.owner, bundleContext, activityClassName);
      for (int i = 0; i < this.owner.activityEntries.size(); i++)
      {
        ActivityEntry ae = this.owner.activityEntries.get(i);
        if (ae.matchesEntry(entry))
          return;
      }
      this.owner.activityEntries.add(entry);
    }
  }

  /**
   * Builds a probe entry only to match by context and class name; nothing is started or stopped.
   */
  public void DestroyActivity(BundleContext bundleContext, Class cls)
  {
    ActivityEntry entry = new ActivityEntry(this.owner, bundleContext, cls);
    this.owner.removeEntry(entry);
  }

  public void StartActivity(BundleContext bundleContext, Intent intent)
  {
    // Intents without a component are started unchanged from the host context.
    if (intent.getComponent() != null)
    {
      String activityClassName = intent.getComponent().getClassName();
      // Tries the shared resolver first and falls back to the calling bundle's own plugin loader.
      // A miss there is swallowed and leaves activityClass null.
      Class activityClass = this.owner.classLoaderHelper.resolve(activityClassName);
      // Assumes the calling bundle is a PluginBundle; a bundle of any other type fails the cast.
      PluginBundle pluginBundle = (PluginBundle)bundleContext.getBundle();
      if (activityClass == null)
        try
        {
          activityClass = pluginBundle.getPluginContext().getClassLoaderHolder().getLoader().loadClass(activityClassName);
        }
        catch (ClassNotFoundException ce)
        {
        }
      this.owner.activityEntries.clear();
      ActivityRecord record = new ActivityRecord(this.owner);

      ActivityEntry entry = null;
      // A class that could not be resolved is still recorded by name, so the redirect to the
      // launcher happens either way.
      if (activityClass == null)
      {
        entry = new ActivityEntry(this.owner, bundleContext, activityClassName);

        this.owner.activityEntries.add(entry);
      }
      else
      {
        entry = new ActivityEntry(this.owner, bundleContext, activityClass);

        this.owner.activityEntries.add(entry);
      }

      intent.setClassName(this.owner.host.getHostContext(), this.owner.host.getLauncherClass().getName());
      // Android requires this flag when starting an activity from a non-Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
    }

    this.owner.host.getHostContext().startActivity(intent);
  }

  /**
   * Records the given class and always redirects to the launcher, whatever component the intent
   * named.
   */
  public void StartActivity(BundleContext bundleContext, Intent intent, Class activityClass)
  {
    this.owner.activityEntries.clear();
    ActivityEntry entry = new ActivityEntry(this.owner, bundleContext, activityClass);
    this.owner.activityEntries.add(entry);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(this.owner.host.getHostContext(), this.owner.host.getLauncherClass());					 
    this.owner.host.getHostContext().startActivity(intent);
  }

  /**
   * The class comes from the target bundle's loader, but the entry pairs it with the caller's
   * context. If loading fails, the list has already been cleared, nothing is started and only a
   * log line is written.
   */
  public void StartActivity(BundleContext bundleContext, Bundle bundle, String activityClassName)
  {
    this.owner.activityEntries.clear();
    PluginBundle pluginBundle = (PluginBundle)bundle;
    try
    {
      Class cls = pluginBundle.getPluginContext().getClassLoaderHolder().getLoader().loadClass(activityClassName);
      ActivityEntry entry = new ActivityEntry(this.owner, bundleContext, cls);
      this.owner.activityEntries.add(entry);
      Intent intent = new Intent();
      intent.setClassName(this.owner.host.getHostContext(), this.owner.host.getLauncherClass().getName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.owner.host.getHostContext().startActivity(intent);
    }
    catch (ClassNotFoundException e)
    {
      DebugLog.print(getClass(), pluginBundle.getSymbolicName() + "没有找到" + activityClassName);
    }
  }

  /**
   * Rewrites the intent in place and returns the same object without starting it. Unlike the
   * StartActivity paths, it adds no FLAG_ACTIVITY_NEW_TASK, and it clears the list even when the
   * intent has no component.
   */
  public Intent getIntentActivity(Activity activity, BundleContext context, Intent intent)
  {
    this.owner.activityEntries.clear();
    if (intent.getComponent() != null)
    {
      String activityClassName = intent.getComponent().getClassName();
      ActivityEntry entry = new ActivityEntry(this.owner, context, activityClassName);
      this.owner.activityEntries.add(entry);
      intent.setClassName(this.owner.host.getHostContext(), this.owner.host.getLauncherClass().getName());
    }
    return intent;
  }
}
