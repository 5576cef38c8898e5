/*
 * Keeps one process-wide wrapper around the TRTC SDK's shared TRTCCloud: create() parses the app
 * id from LiveOptions, builds a Manager and attaches the inner EventListener to the cloud, after
 * which Manager.enterRoom and quitRoom drive the room through that same cloud. SDK callbacks land
 * in EventListener, which logs them and forwards member join and quit and video, sub-stream and
 * audio availability to TICEventObservable, whose listeners are registered through
 * addEventListener. Exiting the room, or the departure of the user id cached under USER_ID,
 * removes the Floating window. create() must run before getManager() or enterRoom(), and destroy()
 * releases the shared cloud until create() or reset() obtains it again.
 */
package com.melrador.livecore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.listener.TICEventListener;
import com.melrador.livecore.observable.TICEventObservable;
import com.melrador.livecore.window.Floating;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Collections;

public class Lite {

    private static final String TAG = "Lite";

    /**
     * Built once in create() and reattached by reset(), so the same listener survives the cloud
     * being re-obtained.
     */
    private TRTCCloudListener mTrtcListener;
    /**
     * Null before create() and again after destroy(); reset() replaces it with the SDK's shared
     * instance.
     */
    private TRTCCloud mTrtcCloud;
    /**
     * Source of the app id that create() parses into an int.
     */
    private final LiveOptions liveOptions = LiveOptions.newInstance();

    /**
     * Eager singleton built at class load; the private constructor leaves sharedInstance() as the
     * only way to reach it.
     */
    private static final Lite instance = new Lite();

    /**
     * Stays null until create() runs; each create() call replaces it with a new Manager for the
     * parsed app id.
     */
    private Manager manager = null;
    /*
     * 事件回调
     */
    private TICEventObservable mEventObservable = new TICEventObservable();

    private Lite() {
    }


    public void create(Context context) {
        // Integer.parseInt throws NumberFormatException if the configured app id is null or not a
        // decimal int, before any field is changed.
        int sdkAppId = Integer.parseInt(liveOptions.getAppId());
        manager = new Manager(sdkAppId);
        // 内建回调
        if (mTrtcCloud == null) {
            mTrtcListener = new EventListener();
            // Passing the application context keeps the shared SDK object from holding a reference
            // to a short-lived Activity given as context.
            mTrtcCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
            mTrtcCloud.setListener(mTrtcListener);
        }
    }

    public void reset(Context context) {
        if (mTrtcCloud != null) {
            // Remote video rendering is stopped before the reference is dropped; the room itself
            // is not exited here.
            mTrtcCloud.stopAllRemoteView();
            mTrtcCloud = null;
        }
        // Re-fetches the shared instance and reattaches mTrtcListener, which only create() sets.
        mTrtcCloud = TRTCCloud.sharedInstance(context.getApplicationContext());
        mTrtcCloud.setListener(mTrtcListener);
    }

    /**
     * 销毁音视频房间类
     */
    public void destroy() {
        if (mTrtcCloud != null) {
            // Leaves the room, detaches the listener and only then destroys the shared instance;
            // afterwards getCloud() returns null and enterRoom() needs create() or reset() again.
            mTrtcCloud.exitRoom();
            mTrtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
            mTrtcCloud = null;
        }
    }

    /**
     * 添加回调
     *
     * @param listener {@link TICEventListener}
     */
    public void addEventListener(TICEventListener listener) {
        mEventObservable.add(listener);
    }

    /**
     * 移除事件回调
     *
     * @param listener {@link TICEventListener}
     */
    public void removeEventListener(TICEventListener listener) {
        mEventObservable.remove(listener);
    }

    /**
     * 获取TRTCCloud对象
     *
     * @return mTrtcCloud
     */
    public TRTCCloud getCloud() {
        return mTrtcCloud;
    }

    public Manager getManager() {
        return manager;
    }

    /**
     * Manager房间操作类，如创建、进入、退出房间等操作。
     */
    public class Manager {

        /**
         * SDK app id parsed in create(), passed into every TRTCParams built by enterRoom().
         */
        private int mAppId;

        Manager(int appId) {
            mAppId = appId;
        }

        public void createRoom(final int classId, final int classScene, final TICCallback<?> callback) {
            TXCLog.d(TAG, "createClassroom classId:" + classId + " scene:" + classScene + " callback:" + callback);
        }

        public void quitRoom() {
            // Does nothing when no cloud is held, such as before create() or after destroy().
            if (mTrtcCloud != null){
                mTrtcCloud.exitRoom();
            }
        }
        
        public void enterRoom(UserInfo user, RoomOption roomOption){
            // Builds the entry params from the stored app id, the user's id and signature, and the
            // room id.
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(mAppId, user.getUserId(), user.getUserSig(), roomOption.getRoomId(), "", "");
            // The role from roomOption is applied only when classScene is 1; for any other scene
            // the params keep their default role.
            if (roomOption.classScene == 1) {
                params.role = roomOption.roleType;
            }

            // classScene is also passed as the SDK scene; this call needs mTrtcCloud, so create()
            // or reset() must have run after any destroy().
            mTrtcCloud.enterRoom(params, roomOption.classScene);
        }

        public void destroyRoom(final int classId, final TICCallback<?> callback) {
            TXCLog.d(TAG, "TdestroyClassroom classId:" + classId);
        }

    }

    /**
     * TRTCCloud回调
     */
    class EventListener extends TRTCCloudListener {


        @Override
        public void onRemoteUserEnterRoom(String userId) {
            LogTools.d(TAG, "onRemoteUserEnterRoom userId:" + userId);
            // The observable takes a list, so the single id is wrapped in an immutable one-element
            // list.
            mEventObservable.onMemberJoin(Collections.singletonList(userId));
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            LogTools.d(TAG, "onRemoteUserLeaveRoom userId:" + userId + "," + reason);
            mEventObservable.onMemberQuit(Collections.singletonList(userId));
            
            // Reads the id cached under USER_ID; when it is absent, resumeFromCache returns null
            // and the window is left alone.
            try{
                String userIdSave = Utils.resumeFromCache(LiveOptions.newInstance().getContext(), "USER_ID");
                // Match ignores case: a cached Customer_7 and a leaving customer_7 count as the
                // same user, so the Floating window is removed.
                if (!TextUtils.isEmpty(userIdSave) && !TextUtils.isEmpty(userId) 
                        && userId.equalsIgnoreCase(userIdSave)) {
                    Floating.sharedInstance().removeWindow();
                }
            }catch (Exception e){
                // Any exception from reading the cache or removing the window is printed and
                // swallowed so it does not escape the SDK callback.
                e.printStackTrace();
            }

        }

        @Override
        public void onEnterRoom(long l) {
            LogTools.d(TAG, "onEnterRoom elapsed: " + l);

        }

        @Override
        public void onExitRoom(int reason) {
            LogTools.d(TAG, "onExitRoom reason:" + reason);
            // Removes the Floating window on every exit, whatever the reason code.
            Floating.sharedInstance().removeWindow();
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogTools.d(TAG, "onUserVideoAvailable userId: " + userId + ", available:" + available);
            mEventObservable.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            LogTools.d(TAG, "onUserSubStreamAvailable :" + userId + "| " + available);
            mEventObservable.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogTools.d(TAG, "onUserAudioAvailable :" + userId + "|" + available);
            mEventObservable.onUserAudioAvailable(userId, available);
        }

        /**
         * This override and every one below it, apart from onFirstVideoFrame, only logs, calls the
         * base implementation or does nothing; none of them notifies mEventObservable.
         */
        @Override
        public void onUserEnter(String s) {
            LogTools.d(TAG, "onUserEnter: " + s);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            LogTools.d(TAG, "sdk callback onError:" + errCode + "|" + errMsg);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            LogTools.d(TAG, "sdk callback onWarning:" + warningCode + "|" + warningMsg);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfos, int i) {
            LogTools.d(TAG, "onUserVoiceVolume");
        }

        @Override
        public void onFirstAudioFrame(String s) {
            LogTools.d(TAG, "onFirstAudioFrame:" + s);
        }

        @Override
        public void onConnectionLost() {
            LogTools.d(TAG, "onConnectionLost");
        }

        @Override
        public void onTryToReconnect() {
            LogTools.d(TAG, "onTryToReconnect");
        }

        @Override
        public void onConnectionRecovery() {
            LogTools.d(TAG, "onConnectionRecovery");
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
            LogTools.d(TAG, "onSpeedTest");
        }

        @Override
        public void onCameraDidReady() {
            LogTools.d(TAG, "onCameraDidReady");
        }

        @Override
        public void onAudioRouteChanged(int i, int i1) {
            LogTools.d(TAG, "onAudioRouteChanged");
        }

        @Override
        public void onRecvSEIMsg(String s, byte[] bytes) {
            super.onRecvSEIMsg(s, bytes);
            LogTools.d(TAG, "onRecvSEIMsg");
        }

        @Override
        public void onSwitchRole(int i, String s) {
            super.onSwitchRole(i, s);
            LogTools.d(TAG, "onSwitchRole");
        }

        @Override
        public void onConnectOtherRoom(String s, int i, String s1) {
            super.onConnectOtherRoom(s, i, s1);
            LogTools.d(TAG, "onConnectOtherRoom");
        }

        @Override
        public void onDisConnectOtherRoom(int i, String s) {
            super.onDisConnectOtherRoom(i, s);
            LogTools.d(TAG, "onDisConnectOtherRoom");
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            // A null userId is dropped before the base call and before listeners are notified.
            if (userId == null){
                return;
            }
            
            super.onFirstVideoFrame(userId, streamType, width, height);
            // The first decoded frame is reported as available video, so listeners may get
            // available=true both here and from onUserVideoAvailable for the same user.
            mEventObservable.onUserVideoAvailable(userId, true);
            
            LogTools.d(TAG, "onFirstVideoFrame" + userId + " " + streamType + " " + width + " " + height);
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            super.onSendFirstLocalVideoFrame(streamType);
            LogTools.d(TAG, "onSendFirstLocalVideoFrame");
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame();
            LogTools.d(TAG, "onSendFirstLocalAudioFrame");
        }

        @Override
        public void onUserExit(String s, int i) {
            super.onUserExit(s, i);
            LogTools.d(TAG, "onUserExit");
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
            LogTools.d(TAG, "onMicDidReady");
        }

        @Override
        public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
            super.onRecvCustomCmdMsg(s, i, i1, bytes);
            LogTools.d(TAG, "onRecvCustomCmdMsg");
        }

        @Override
        public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {
            super.onMissCustomCmdMsg(s, i, i1, i2);
            LogTools.d(TAG, "onMissCustomCmdMsg");
        }

        @Override
        public void onStartPublishing(int i, String s) {
            super.onStartPublishing(i, s);
            LogTools.d(TAG, "onStartPublishing");
        }

        @Override
        public void onStopPublishing(int i, String s) {
            super.onStopPublishing(i, s);
            LogTools.d(TAG, "onStopPublishing");
        }

        @Override
        public void onStartPublishCDNStream(int i, String s) {
            super.onStartPublishCDNStream(i, s);
            LogTools.d(TAG, "onStartPublishCDNStream");
        }

        @Override
        public void onStopPublishCDNStream(int i, String s) {
            super.onStopPublishCDNStream(i, s);
            LogTools.d(TAG, "onStopPublishCDNStream");
        }

        @Override
        public void onSetMixTranscodingConfig(int i, String s) {
            super.onSetMixTranscodingConfig(i, s);
            LogTools.d(TAG, "onSetMixTranscodingConfig");
        }

        @Override
        public void onAudioEffectFinished(int i, int i1) {
            super.onAudioEffectFinished(i, i1);
            LogTools.d(TAG, "onAudioEffectFinished");
        }

        @Override
        public void onScreenCaptureStarted() {
            super.onScreenCaptureStarted();
            LogTools.d(TAG, "onScreenCaptureStarted");
        }

        @Override
        public void onScreenCapturePaused() {
            super.onScreenCapturePaused();
            LogTools.d(TAG, "onScreenCapturePaused");
        }

        @Override
        public void onScreenCaptureResumed() {
            super.onScreenCaptureResumed();
            LogTools.d(TAG, "onScreenCaptureResumed");
        }

        @Override
        public void onScreenCaptureStopped(int i) {
            super.onScreenCaptureStopped(i);
            LogTools.d(TAG, "onScreenCaptureStopped");
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
        }
    }

    /**
     * Returns the instance built at class load; create() still has to be called on it before the
     * cloud or manager is usable.
     */
    public static Lite sharedInstance() {
        return instance;
    }

}
