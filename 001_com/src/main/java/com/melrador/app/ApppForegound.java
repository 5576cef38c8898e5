/*
 * Two static helpers. One reports whether a process named after this app's package currently has
 * foreground importance. The other scans up to 100 running tasks only when that check fails, and
 * moves the first task whose top activity belongs to this package to the front.
 */
package com.melrador.app;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ApppForegound {
    /**
     * 判断APP是否在前台运行
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Without process information the app is treated as in the background.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将本应用的任务栈提前到前台
     */
    public static void setTopApp(Context activity) {
        if (isAppOnForeground(activity)) {
            return;
        }
        Log.e("setTopApp", "setTopApp");
        ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // 100 is the most tasks fetched, so a matching task beyond that count is not found.
        List<ActivityManager.RunningTaskInfo> mRunningActivities = mActivityManager.getRunningTasks(100);
        for (int i = 0, size = mRunningActivities.size(); i < size; i++) {
            if (mRunningActivities.get(i).topActivity.getPackageName().equals(activity.getPackageName())) {
                // Flags 0 adds no extra move behavior. The break means only the first matching
                // task is moved.
                mActivityManager
                        .moveTaskToFront(mRunningActivities.get(i).id,
                                0);
                break;

            }
        }

    }

}
