/*
 * Uses PackageManager to check whether a package with the given name is installed on the device.
 */
package com.icbc.nucc.paysdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 判断安装的包
 * 
 * 
 */
public class PackageChecker {
	boolean installed = false;

	public boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {

		}
		// A NameNotFoundException leaves info null, which is reported as not installed.
		return info != null;
	}

}
