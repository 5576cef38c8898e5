/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): sharing goes through the Weibo app or
 * Weibo's web share, which can't be had here. The handler looks for the Weibo app (com.sina.weibo)
 * for real; where it isn't installed (as here) shareMessage sends nothing. Where a Weibo package is
 * present, the message goes to it as an intent holding its fields, and no result comes back from
 * the stand-in.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent intent = new Intent().setComponent(new ComponentName(WEIBO_PACKAGE, "com.sina.weibo.composerinde.ComposerDispatchActivity"));
        intent.putExtra("_weibo_message_webpage_title", message.mediaObject.title);
        intent.putExtra("_weibo_message_webpage_url", message.mediaObject.actionUrl);
        activity.startActivity(intent);
    }
}
