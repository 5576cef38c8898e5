package com.melrador.livecore.config;

/**
 * 直播间页面配置: the listener told when the user leaves the room. One instance is shared by the
 * process, so a listener set through LiveRoomActivity.Builder reaches the activity it starts.
 */
public class LiveActivityOptions {

    private static final LiveActivityOptions instance = new LiveActivityOptions();

    private OnLiveRoomListener liveRoomListener;

    private LiveActivityOptions() {
    }

    public static LiveActivityOptions instance() {
        return instance;
    }

    public static LiveActivityOptions getLiveActivityOptions() {
        return instance;
    }

    public OnLiveRoomListener getLiveRoomListener() {
        return liveRoomListener;
    }

    public void setLiveRoomListener(OnLiveRoomListener liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    public interface OnLiveRoomListener {
        void quit(String userId);
    }
}
