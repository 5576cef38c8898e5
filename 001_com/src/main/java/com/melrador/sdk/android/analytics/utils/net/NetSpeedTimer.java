/*
 * Polls receive speed once per second on a java.util.Timer background thread. It hands the first
 * non-zero reading to a callback, which therefore runs off the main thread. Each startSpeedTimer
 * call makes a new Timer and a new NetSpeed, so each call has its own baseline and stops on its
 * own.
 */
package com.melrador.sdk.android.analytics.utils.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网速定时器
 */
public class NetSpeedTimer {
    private Context mContext;

    private CallBack mCallback;
    private SpeedTimerTask mSpeedTimerTask;

    public NetSpeedTimer(Context context) {
        this.mContext = context;
    }

    public void startSpeedTimer(CallBack callBack) {
        Timer mTimer = new Timer();
        mSpeedTimerTask = new SpeedTimerTask(mContext, new NetSpeed(),callBack);
        // The task keeps its Timer so it can end the timer thread after reporting; cancelling only
        // the task would leave the thread running.
        mSpeedTimerTask.mTimer = mTimer;
        mTimer.schedule(mSpeedTimerTask, 0, 1000);
    }

    private static class SpeedTimerTask extends TimerTask {
        private Context mContext;
        private NetSpeed mNetSpeed;
        private CallBack mCallback;
        private Timer mTimer;

        public SpeedTimerTask(Context context, NetSpeed speed,CallBack callBack) {
            mCallback = callBack;
            mContext = context;
            mNetSpeed = speed;
        }

        @Override
        public void run() {
            if (null != mNetSpeed) {
                // Passes the app's uid from ApplicationInfo into the parameter named pid.
                String netSpeed = mNetSpeed.getNetSpeed(mContext.getApplicationInfo().uid);
                // getNetSpeed returns String.valueOf of a long, so this matches exactly zero; the
                // timer keeps polling until a non-zero value appears.
                if (TextUtils.equals("0", netSpeed)) {
                    return;
                }
                mCallback.callback(netSpeed);
                // Only the first non-zero speed is reported, then this task and its Timer stop.
                cancel();
                if (null != mTimer) {
                    mTimer.cancel();
                }
            }

        }
    }

    public interface CallBack {
        void callback(String netSpeed);
    }
}
