/*
 * Holds three public string fields plus a back reference to an ActivityManager.
 */
package org.synebex;

class ActivityRecord
{
    final ActivityManager owner;
    public String className = null;
    public String activity = null;
    public String extra = null;

    ActivityRecord(ActivityManager owner)
    {
        this.owner = owner;
    }
}
