/*
 * Keeps one process-wide set of four broadcast receivers and forwards each broadcast to whichever
 * ReceiveCallBack is currently set. They cover the message action, the login action, the music
 * play and close actions, and connectivity changes. A caller registers them on a Context, sets its
 * callback, and unregisters on the same Context. Until a callback is set, every broadcast is
 * ignored.
 */
package com.melrador.ui.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class HomeReceiveManager {
    private static HomeReceiveManager homeReceiveManager;
    private ReceiveCallBack mReceiveCallBack;

    /**
     * Replaces any earlier callback, so only the most recent caller hears broadcasts.
     */
    public void setReceiveCallBack(ReceiveCallBack mReceiveCallBack) {
        this.mReceiveCallBack = mReceiveCallBack;
    }

    private HomeReceiveManager() {
    }

    /**
     * Lazy singleton. It is synchronized so that two first calls cannot create two instances.
     */
    public synchronized static HomeReceiveManager getInstance() {
        if (homeReceiveManager == null) {
            homeReceiveManager = new HomeReceiveManager();
        }
        return homeReceiveManager;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceiveCallBack != null) {
                mReceiveCallBack.messageCallBack(intent);
            }
        }
    };
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceiveCallBack != null) {
                mReceiveCallBack.pullCallBack(intent);
            }
        }
    };
    private BroadcastReceiver mMusicBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceiveCallBack != null) {
                mReceiveCallBack.musicCallBack(intent);
            }
        }
    };

    private BroadcastReceiver mInternetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceiveCallBack != null) {
                mReceiveCallBack.networkCallBack(intent);
            }
        }

    };

    public void registerMessageReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        // Priority matters only for ordered broadcasts, where 1000 places these receivers ahead of
        // lower-priority ones.
        filter.setPriority(1000);
        filter.addAction("com.melrador.MESSAGE_RECEIVED_ACTION");
        context.registerReceiver(mMessageReceiver, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("action.user.login");
        context.registerReceiver(mBroadcastReceiver, intentFilter);

        IntentFilter intentFilterMusic = new IntentFilter();
        intentFilterMusic.setPriority(1000);
        intentFilterMusic.addAction("closemusic");
        intentFilterMusic.addAction("playmusic");
        context.registerReceiver(mMusicBroadcastReceiver, intentFilterMusic);

        IntentFilter networkStateChangeFilter = new IntentFilter();
        networkStateChangeFilter.setPriority(1000);
        // 网络连接变化
        networkStateChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mInternetReceiver, networkStateChangeFilter);
    }

    /**
     * Each receiver must have been registered on this context. Unregistering one that is not
     * registered throws IllegalArgumentException, so this must follow registerMessageReceiver.
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(mMessageReceiver);
        context.unregisterReceiver(mBroadcastReceiver);
        context.unregisterReceiver(mMusicBroadcastReceiver);
        context.unregisterReceiver(mInternetReceiver);
    }

    /**
     * Each method gets the raw broadcast intent from one receiver. Without a handler, broadcasts
     * are delivered on the main thread.
     */
    public interface ReceiveCallBack {
        public void messageCallBack(Intent intent);

        public void pullCallBack(Intent intent);

        public void musicCallBack(Intent intent);

        void networkCallBack(Intent intent);
    }

}
