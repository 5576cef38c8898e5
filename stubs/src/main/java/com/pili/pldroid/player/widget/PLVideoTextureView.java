/*
 * Stand-in for PLDroidPlayer's PLVideoTextureView (not served; it decodes with a native library that
 * can't be had here). A plain view holding a TextureView; it keeps its options, listeners, aspect
 * ratio, volume, the stream's URL and the play state. No stream is fetched and no video is rendered,
 * so no frame, info or error arrives.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;

public class PLVideoTextureView extends FrameLayout {
    private final TextureView textureView;
    private AVOptions options;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;
    private PLOnImageCapturedListener onImageCapturedListener;
    private int aspectRatio;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private String videoPath;
    private boolean playing;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener listener) {
        onImageCapturedListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        playing = false;
    }

    public void start() {
        playing = videoPath != null;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public TextureView getTextureView() {
        return textureView;
    }
}
