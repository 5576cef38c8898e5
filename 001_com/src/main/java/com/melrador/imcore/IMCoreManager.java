/*
 * Static entry point of the IM core. init stores the Application and passes the options on to
 * IMClient; clearNotification and logout use that stored context, so init must run first.
 * onMessageReceive wraps each caller's ChatBody callback before registering it with
 * MsgServiceObserver. logout disconnects and then clears notifications and the badge.
 */
package com.melrador.imcore;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import com.melrador.imcore.api.service.NotifyListener;
import com.melrador.imcore.badge.BadgeUtil;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.impacket.packets.ChatBody;

import java.util.HashMap;
import java.util.Map;

public class IMCoreManager {

    private static IMStatusChangedListener imStatusChangedListener;

    public static void init(Application application, IMOption imOption) {
        mAppContext = application;
        IMClient.init(application, imOption);
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug;
    public static boolean isLogining;
    private static Application mAppContext;

    /**
     * The wrapper registered for each caller's callback, so that the caller can unregister it.
     */
    private static final Map<IMCallBack<ChatBody>, IMCallBack<ChatBody>> receivers = new HashMap<>();

    /**
     * Registering the same callback twice overwrites its map entry, so only the later wrapper can
     * be unregistered through it.
     */
    public static void onMessageReceive(final IMCallBack<ChatBody> callBack, boolean isRegister) {
        // Unregistering takes off the wrapper that registering put on for this callback.
        if (!isRegister) {
            IMClient.getService(MsgServiceObserver.class).onMessageReceive(receivers.remove(callBack), false);
            return;
        }
        IMCallBack<ChatBody> wrapper = new IMCallBack<ChatBody>() {
            @Override
            public void onEvent(ChatBody body) {

                // When NotifyListener.isNeedNotification() is false, IMDataBase.upDateAllUnRead
                // runs before the caller sees the message.
                if (!NotifyListener.isNeedNotification()) {
                    IMDataBase.upDateAllUnRead();
                }
                callBack.onEvent(body);
            }
        };
        receivers.put(callBack, wrapper);
        IMClient.getService(MsgServiceObserver.class).onMessageReceive(wrapper, true);
    }

    /**
     * Failures here are only logged, unlike logout, which lets them propagate.
     */
    public static void clearNotification() {
        try {
            NotificationManagerCompat.from(mAppContext).cancelAll();
            BadgeUtil.resetBadgeCount(mAppContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setIMStatusChangedListener(IMStatusChangedListener imStatusChangedListener) {
        IMCoreManager.imStatusChangedListener = imStatusChangedListener;
    }

    public static IMStatusChangedListener getIMStatusChangedListener() {
        return imStatusChangedListener;
    }

    public static void logout() {
        IMConnect.getInstance().disConnectService();
        NotificationManagerCompat.from(mAppContext).cancelAll();
        BadgeUtil.resetBadgeCount(mAppContext);
    }

    public interface IMStatusChangedListener {
        void logOff(int reasonCode);
    }
}
