/*
 * Records one pending activity target for a plugin bundle, either as a loaded Class or as a bare
 * class name, paired with the BundleContext that asked for it. Two entries match when both the
 * context and the class name are equal, and getTarget hands back whichever form was stored.
 */
package org.synebex;

import org.osgi.framework.BundleContext;

class ActivityEntry
{
  final ActivityManager owner;
  private BundleContext bundleContext = null;
  private Class activityClass = null;
  private String activityName = null;

  public ActivityEntry(ActivityManager owner, BundleContext bundleContext, Class activityClass)
  {
    this.owner = owner;
    this.bundleContext = bundleContext;

    this.activityClass = activityClass;
    this.activityName = null;
  }

  public ActivityEntry(ActivityManager owner, BundleContext bundleContext, String className)
  {
    this.owner = owner;
    this.bundleContext = bundleContext;
    this.activityClass = null;
    this.activityName = className;
  }

  /**
   * Requires a non-null context argument, since equals is called on it.
   */
  public boolean matches(BundleContext bundleContext, String className)
  {
    if (!bundleContext.equals(this.bundleContext))
      return false;
    return getClassName().equals(className);
  }

  public boolean matchesEntry(ActivityEntry entry)
  {
    return matches(entry.bundleContext, entry.getClassName());
  }

  /**
   * The Class form wins over the name form; each constructor sets only one of them, so null comes
   * back only when an entry was built from a null class or name.
   */
  public Object getTarget()
  {
    if (this.activityClass != null)
      return this.activityClass;
    if (this.activityName != null)
      return this.activityName;
    return null;
  }

  /**
   * A class-backed entry reports Class.getName(), as the launcher checks do.
   */
  public String getClassName()
  {
    if (this.activityName != null)
    {
      return this.activityName;
    }
    return this.activityClass.getName();
  }

  public String toString()
  {
    return this.bundleContext.getBundle().toString() + getTarget();
  }
}
