/*
 * Callback that ActivityManager installs into the hook registry. onClassLoaded keeps only Activity
 * subclasses, and isLauncher recognizes the host launcher by its name. nextTarget hands out the
 * most recently recorded activity target from the shared entry list.
 */
package org.synebex;

import android.app.Activity;

class ClassLoadListener
  implements ClassLoadCallback
{
  final ActivityManager owner;

  ClassLoadListener(ActivityManager owner)
  {
    this.owner = owner;
  }

  public Class onClassLoaded(LoadContext loadContext, Class cls)
  {
    // Non-Activity classes come back as null.
    if (!Activity.class.isAssignableFrom(cls))
      cls = null;
    else {
      ClassLoader classLoader = cls.getClassLoader();
      if ((classLoader instanceof ModuleClassLoader))
        DebugLog.print(getClass(), "loadClassFinish:" + cls.getName() + ":" + "ModuleClassLoader");
      else {
        if ((classLoader instanceof PluginClassLoader))
        {
          DebugLog.print(getClass(), "loadClassFinish:" + cls.getName() + ":" + "MyPluginClassLoader");
          PluginClassLoader mcl = (PluginClassLoader)classLoader;
          ModuleClassLoader sourceloader = mcl.getModuleLoader();
          long sourceId = BundleIds.toId(sourceloader.getDescriptor().getId());
          PluginBundle bundle = (PluginBundle)this.owner.host.getBundle(sourceId);
        }
      }
    }
    return cls;
  }

  public boolean isLauncher(LoadContext loadContext, String activityClassName)
  {
    return activityClassName.equals(this.owner.host.getLauncherClass().getName());
  }

  public Object nextTarget(LoadContext loadContext, String activityClassName)
  {
    Object object = null;
    // With no recorded target, the "Regain_Home_Activity" setting decides. "true" returns the home
    // target and "false" returns null. An absent or other value returns the home target only when
    // the API level is exactly 9.
    if (this.owner.activityEntries.size() == 0)
    {
      String regrainHomeActivty = this.owner.host.getSettings().getProperty("Regain_Home_Activity");
      if ((regrainHomeActivty != null) && (regrainHomeActivty.equals("true")))
        object = this.owner.homeTargetProvider.resolveHomeTarget();
      else if ((regrainHomeActivty == null) || (!regrainHomeActivty.equals("false")))
        if (DeviceInfo.getApiLevel() == 9)
          object = this.owner.homeTargetProvider.resolveHomeTarget();
    }
    else {
      // Takes the last entry off the list, so each recorded target is handed out once. Its value
      // is a Class or a class name, as getTarget gives it.
      ActivityEntry nextActivity = this.owner.activityEntries.get(this.owner.activityEntries.size() - 1);
      this.owner.activityEntries.remove(this.owner.activityEntries.size() - 1);
      object = nextActivity.getTarget();
    }

    return object;
  }
}
