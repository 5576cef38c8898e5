/*
 * Thin static wrappers that forward an Activity's resume and pause to Umeng MobclickAgent session
 * tracking.
 */
package com.melrador.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class AppTracker {

	// 友盟
	public static void startUMSession(Activity context) {
		MobclickAgent.onResume(context);
	}

	public static void StopUMSession(Activity context) {
		MobclickAgent.onPause(context);
	}

}
