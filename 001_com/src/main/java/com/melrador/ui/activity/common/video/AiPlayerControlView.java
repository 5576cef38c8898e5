/*
 * Adds a scale button to the ExoPlayer control bar. Each click flips a full-screen flag, swaps the
 * button icon to match, and reports the new state to the one registered listener. The button is
 * looked up once, after the superclass has inflated the controls. If the layout has no such view,
 * no click handler is set and the flag never changes.
 */
package com.melrador.ui.activity.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AiPlayerControlView extends PlayerControlView {

    private OnFullScreenChangedListener mOnFullScreenChangedListener;

    public AiPlayerControlView(Context context) {
        this(context, null);
    }

    public AiPlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes attrs again as playbackAttrs; the four-argument constructor hands only its first
        // three arguments to the superclass.
        this(context, attrs, defStyleAttr, attrs);
    }

    public AiPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr);
        // Runs after super() so the inflated control layout already contains the scale button.
        initCustom();
    }

    /**
     * Package-private; VideoPlayActivity calls performClick on it to leave landscape on back
     * press.
     */
    ImageView imgScale;

    private void initCustom() {
        imgScale = findViewById(R.id.img_scale);
        if (imgScale != null) {
            imgScale.setOnClickListener(mScreenChangedListener);
        }
    }

    /**
     * Starts false, so the first click enters full screen; only the click handler changes it.
     */
    boolean isFullScreen = false;

    private OnClickListener mScreenChangedListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Flipped first so the icon and the callback both see the new state.
            isFullScreen = !isFullScreen;
            if (isFullScreen) {
                imgScale.setImageResource(R.drawable.ic_video_player_zoom_in_btn);
            } else {
                imgScale.setImageResource(R.drawable.ic_video_player_scale_btn);
            }
            if (mOnFullScreenChangedListener != null) {
                mOnFullScreenChangedListener.onFullScreenChanged(isFullScreen);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setOnFullScreenChangedListener(OnFullScreenChangedListener onFullScreenChangedListener) {
        mOnFullScreenChangedListener = onFullScreenChangedListener;
    }


    public interface OnFullScreenChangedListener {

        /**
         * 全屏变化
         *
         * @param isFullScreen 是否全屏
         */
        void onFullScreenChanged(boolean isFullScreen);
    }
}
