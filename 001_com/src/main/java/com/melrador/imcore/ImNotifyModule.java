/*
 * Exposes notification controls to the React Native JavaScript side: reporting whether the app may
 * show notifications, clearing shown notifications and the badge, opening the app's system
 * settings page, and switching a flag on NotifyListener on or off. The constructor is private, and
 * getInstance creates one instance lazily and caches it. Building that instance registers a
 * NotifyListener for incoming messages with the IM client's message observer service, so the
 * listener is registered only once.
 */
package com.melrador.imcore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.melrador.imcore.api.service.NotifyListener;
import com.melrador.imcore.badge.BadgeUtil;

public class ImNotifyModule extends ReactContextBaseJavaModule {
    private static final String TAG = ImNotifyModule.class.getSimpleName();

    /**
     * Holds the cached module; it stays null until the first getInstance call.
     */
    private static ImNotifyModule mInstance;

    /**
     * Only the first call uses reactContext; later calls return the cached module even if given
     * another context.
     */
    public static ImNotifyModule getInstance(ReactApplicationContext reactContext) {
        if (mInstance == null) {
            mInstance = new ImNotifyModule(reactContext);
        }
        return mInstance;
    }

    private ImNotifyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        IMClient.getService(MsgServiceObserver.class).onMessageReceive(new NotifyListener(getReactApplicationContext()), true);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under the simple class name, "ImNotifyModule".
        return TAG;
    }

    @ReactMethod
    public void areNotificationsEnabled(Promise promise) {
        // Resolves with a map such as {value: true} rather than a bare boolean, so callers read
        // result.value.
        WritableMap map = Arguments.createMap();
        boolean isEnable = NotificationManagerCompat.from(getReactApplicationContext()).areNotificationsEnabled();
        map.putBoolean("value", isEnable);
        Log.d(TAG, String.format("areNotificationsEnabled => [ %s ] ", isEnable));
        promise.resolve(map);
    }

    @ReactMethod
    public void cancelAllNotification() {
        // Removes every notification this app has posted, then clears the launcher badge so the
        // two stay in step.
        NotificationManagerCompat.from(getReactApplicationContext()).cancelAll();
        //重置角标
        BadgeUtil.resetBadgeCount(getReactApplicationContext());
    }

    /**
     * 打开通知管理
     */
    @ReactMethod
    public void openNotification() {
        Activity currentActivity = getCurrentActivity();
        // With no foreground activity, for example while the app is in the background, the call
        // does nothing and reports nothing back.
        if (null != currentActivity) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and later open the app-details settings page for this package; older versions
            // target the settings app's InstalledAppDetails screen by class name.
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", currentActivity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", currentActivity.getPackageName());
            }
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 需要推送
     */
    @ReactMethod
    public void needNotification() {
        // The flag is set through a static method, so it does not depend on this module instance.
        NotifyListener.setNeedNotification(true);
    }

    /**
     * 不需要推送
     */
    @ReactMethod
    public void cancelNotification() {
        NotifyListener.setNeedNotification(false);
    }


}
