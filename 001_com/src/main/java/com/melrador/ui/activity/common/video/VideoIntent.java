/*
 * Intent extra keys for passing a video's path and title to the player screen.
 */
package com.melrador.ui.activity.common.video;

public class VideoIntent {

    /**
     * 视频地址
     */
    public static final String INTENT_VIDEO_PATH = "intent_video_path";

    /**
     * 视频标题
     */
    public static final String INTENT_VIDEO_NAME = "intent_video_name";
}
