/*
 * Stand-in for Tencent TRTC's TRTCCloud: TRTC's cloud (rooms, media) and native library can't be had
 * here, and no video is rendered. It keeps the room it entered and who entered it, which remote users
 * are shown in which view (main and sub stream), their fill modes and muting, the local preview and
 * audio, and the audio route; it tells the listener, on the main thread, that it entered or left the
 * room and the route changed. Remote users' media only reaches it from the cloud, so none arrives.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private int scene;
    private long enterTime;
    private TXCloudVideoView localView;
    private boolean frontCamera;
    private boolean localAudio;
    private int audioRoute;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> subStreamViews = new HashMap<>();
    private final Map<String, Integer> fillModes = new HashMap<>();
    private final Set<String> mutedUsers = new HashSet<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.room = params;
        this.scene = scene;
        this.enterTime = System.currentTimeMillis();
        post(l -> l.onEnterRoom(System.currentTimeMillis() - enterTime));
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        stopAllRemoteView();
        post(l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setAudioRoute(int route) {
        final int old = audioRoute;
        audioRoute = route;
        if (old != route) {
            post(l -> l.onAudioRouteChanged(route, old));
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
        subStreamViews.clear();
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        fillModes.put(userId, mode);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        subStreamViews.put(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        subStreamViews.remove(userId);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedUsers.add(userId);
        } else {
            mutedUsers.remove(userId);
        }
    }

    private interface Call {
        void on(TRTCCloudListener l);
    }

    private void post(final Call call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.on(listener);
            }
        });
    }
}
