/*
 * Stand-in for JPush's WakedResultReceiver (cn.jpush.android.service): JPush reports to it when the
 * app was woken; there is no push cloud here to wake it, so it receives nothing of its own.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra("type", 0));
    }

    public void onWake(Context context, int wakeType) {
    }
}
