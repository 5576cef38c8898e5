/*
 * Callbacks for an audio/video room: members joining or quitting, given as lists of ids, changes
 * in each user's video, sub-stream and audio, SEI data, and offline record results.
 */
package com.melrador.livecore.listener;

import java.util.List;

/**
 * 音视频房间事件
 */
public interface TICEventListener {
    void onMemberJoin(List<String> userIds);

    void onMemberQuit(List<String> userIds);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onRecvSEIMsg(String userId, byte[] data);

    void onSendOfflineRecordInfo(int code, String desc);
}
