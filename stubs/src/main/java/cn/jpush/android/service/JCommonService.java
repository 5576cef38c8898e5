/*
 * Stand-in for JPush's JCommonService (cn.jpush.android.service): JPush binds it to keep its
 * connection alive; with no push cloud here it does nothing and allows no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
