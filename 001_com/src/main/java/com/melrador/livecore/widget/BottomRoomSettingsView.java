/*
 * Bottom control bar for a live room that stacks two inflated panels horizontally and shows one at
 * a time: a room panel with audio, sound, video, paint and background buttons, and a paint panel
 * with clear, next and previous buttons. Toggle buttons flip a boolean flag, swap the button icon,
 * show a toast for the new state and then forward the click to the caller's listener. Clear
 * buttons first open an EnsureDialog and forward the click only on confirm. room(), paint() and
 * adjust() switch panels and record which one is shown in isControlRoom.
 */
package com.melrador.livecore.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melrador.livecore.R;

public class BottomRoomSettingsView extends LinearLayout {

    private View mPaintControl = null;
    private View mRoomControl = null;

    /**
     * True while the room panel is visible and false while the paint panel is; room() and paint()
     * keep it in step with the visibilities.
     */
    private boolean isControlRoom = true;

    private View mAudioView = null;

    private View mSoundView = null;

    private View mVideoView = null;

    private View mPaintView = null;

    private View mBackgroundSelectView = null;

    private View mClearAllView = null;

    private View mClearBackgroundView = null;

    private View mClearPaintView = null;

    private View mNextView = null;
    private View mPrevView = null;

    /**
     * Initial toggle states; initViews pushes each one onto its icon, so changing a default here
     * also changes the first icon shown.
     */
    private boolean isDrawEnable = true;

    private boolean isOpenAudio = true;

    private boolean isOpenSound = true;

    private boolean isOpenVideo = false;

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    /**
     * Swaps the audio icon before storing the flag; unlike the other setters it has no null check,
     * so it needs mAudioView already found by initViews.
     */
    public void setOpenAudio(boolean openAudio) {
        ((ImageView) mAudioView.findViewById(R.id.audio_image)).setImageResource(openAudio ? R.mipmap.audio : R.mipmap.audio_no_allow);

        isOpenAudio = openAudio;
    }

    public BottomRoomSettingsView(Context context) {
        super(context);

        initViews();
    }

    public BottomRoomSettingsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public BottomRoomSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomRoomSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    /**
     * Shared by all four constructors. The panels are inflated without a parent, so their sizing
     * comes from the MATCH_PARENT params passed to addView.
     */
    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);

        mRoomControl = LayoutInflater.from(getContext()).inflate(R.layout.control_room_settings, null);
        mPaintControl = LayoutInflater.from(getContext()).inflate(R.layout.control_paint_settings, null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRoomControl, layoutParams);
        addView(mPaintControl, layoutParams);

        mAudioView = mRoomControl.findViewById(R.id.audio);
        mSoundView = mRoomControl.findViewById(R.id.sound);
        mVideoView = mRoomControl.findViewById(R.id.video);
        mPaintView = mRoomControl.findViewById(R.id.paint);
        mBackgroundSelectView = mRoomControl.findViewById(R.id.bg_select);

        mClearAllView = mPaintControl.findViewById(R.id.clear_all);
        mClearBackgroundView = mPaintControl.findViewById(R.id.clear_background);
        mClearPaintView = mPaintControl.findViewById(R.id.clear_paint);
        mNextView = mPaintControl.findViewById(R.id.next);
        mPrevView = mPaintControl.findViewById(R.id.prev);

        // Starts on the room panel. The setters below must follow the findViewById calls, because
        // setOpenVideo, setOpenSound and setDrawEnable return early without storing their flag
        // while their view is still null.
        room();

        setDrawEnable(isDrawEnable);
        setOpenAudio(isOpenAudio);
        setOpenSound(isOpenSound);
        setOpenVideo(isOpenVideo);
    }

    /**
     * Replaces any earlier listener on the audio button. The flag is flipped before the toast, so
     * the toast reads the new state: with audio open, a tap closes it and shows the closed-audio
     * text. A null listener still toggles and toasts.
     */
    public void setAudioClickListener(final View.OnClickListener listener) {
        mAudioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpenAudio(!isOpenAudio);

                Toast.makeText(getContext(), getContext().getString(isOpenAudio ? R.string.opened_audio : R.string.closed_audio), Toast.LENGTH_SHORT).show();

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setSoundClickListener(final View.OnClickListener listener) {
        mSoundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpenSound(!isOpenSound);

                Toast.makeText(getContext(), getContext().getString(isOpenSound ? R.string.opened_sound : R.string.closed_sound), Toast.LENGTH_SHORT).show();

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setVideoClickListener(final View.OnClickListener listener) {
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpenVideo(!isOpenVideo);

                Toast.makeText(getContext(), getContext().getString(isOpenVideo ? R.string.opened_camera : R.string.camera_closed), Toast.LENGTH_SHORT).show();

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Only the toggling listener below stays on the paint button, since it is set last; a click
     * toggles drawing, toasts the new state and then forwards to the listener.
     */
    public void setPaintClickListener(final View.OnClickListener listener) {
        setOnClickListener(mPaintView, listener);

        mPaintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawEnable(!isDrawEnable);

                Toast.makeText(getContext(), getContext().getString(isDrawEnable ? R.string.opened_draw : R.string.closed_draw), Toast.LENGTH_SHORT).show();

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setBackgroundSelectClickListener(final View.OnClickListener listener) {
        setOnClickListener(mBackgroundSelectView, listener);
    }

    /**
     * Each of the three clear buttons passes its own confirmation text to setDialogClickListener;
     * the caller's listener runs only after the user confirms.
     */
    public void setClearAllClickListener(final View.OnClickListener listener) {
        setDialogClickListener(mClearAllView,
                "\u786e\u8ba4\u540e\uff0c\u5c06 \u6e05\u7a7a\u76f4\u64ad\u95f4\u5f53\u524d\u9875\u80cc\u666f\u56fe\u7247\u548c\u6d82\u9e26\uff0c\u6e05\u7a7a\u540e\u5c06\u65e0\u6cd5\u6062\u590d\uff0c\u662f\u5426\u786e\u8ba4\u64cd\u4f5c",
                listener);
    }

    public void setClearBackgroundClickListener(final View.OnClickListener listener) {
        setDialogClickListener(mClearBackgroundView,
                "\u786e\u8ba4\u540e\uff0c\u5c06 \u6e05\u7a7a\u76f4\u64ad\u95f4\u5f53\u524d\u9875\u80cc\u666f\u56fe\u7247\uff0c\u6e05\u7a7a\u540e\u5c06\u65e0\u6cd5\u6062\u590d\uff0c\u662f\u5426\u786e\u8ba4\u64cd\u4f5c",
                listener);
    }

    public void setClearPaintClickListener(final View.OnClickListener listener) {
        setDialogClickListener(mClearPaintView,
                "\u786e\u8ba4\u540e\uff0c\u5c06 \u6e05\u7a7a\u76f4\u64ad\u95f4\u5f53\u524d\u9875\u6240\u6709\u7684\u6d82\u9e26\uff0c\u6e05\u7a7a\u540e\u5c06\u65e0\u6cd5\u6062\u590d\uff0c\u662f\u5426\u786e\u8ba4\u64cd\u4f5c",
                listener);
    }

    public void setNextClickListener(final View.OnClickListener listener) {
        setOnClickListener(mNextView, listener);
    }

    public void setPrevClickListener(final View.OnClickListener listener) {
        setOnClickListener(mPrevView, listener);
    }

    /**
     * With a null listener a click does nothing and no dialog opens. On confirm, the caller
     * receives the tapped clear button as the view, not the dialog's confirm button, because the
     * outer view parameter is captured.
     */
    private void setDialogClickListener(View view, final String subTitle, final View.OnClickListener listener) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    onDialog(subTitle, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(view);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wrapper that drops clicks when listener is null, so callers may pass null to stop
     * forwarding.
     */
    private void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Holds the latest dialog so its button callbacks can dismiss it; each onDialog call
     * overwrites it.
     */
    private EnsureDialog opDialog;

    /**
     * Builds a non-cancelable, centred dialog with a fixed title and the given subtitle. builder()
     * has to come first because the later setters write to the views it finds. Confirm runs
     * listener and then dismisses, so listener must be non-null; cancel only closes the dialog.
     */
    public void onDialog(String subTitle, View.OnClickListener listener) {

        opDialog = new EnsureDialog(getContext()).builder()
            .setGravity(Gravity.CENTER)
            .setTitle(getContext().getString(R.string.dialog_room_title))
            .setSubTitle(subTitle)
            .setCancelable(false)
            .setNegativeButton(getContext().getString(R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opDialog != null) opDialog.dismiss();
                }
            })
            .setPositiveButton(getContext().getString(R.string.confirm_room_board_clear), new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);

                opDialog.dismiss();
            }
        });

        opDialog.show();
    }

    /**
     * Switches to the other panel: from room to paint, or from paint back to room.
     */
    public void adjust() {
        if (isControlRoom) {
            paint();
        } else {
            room();
        }
    }

    public void room() {
        isControlRoom = true;

        mRoomControl.setVisibility(View.VISIBLE);
        mPaintControl.setVisibility(View.GONE);
    }

    public void paint() {
        isControlRoom = false;

        mRoomControl.setVisibility(View.GONE);
        mPaintControl.setVisibility(View.VISIBLE);
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    /**
     * While the video view is missing, this skips both the icon and the flag, so an early call
     * leaves isOpenVideo unchanged.
     */
    public void setOpenVideo(boolean openVideo) {
        if (mVideoView == null) return;

        ((ImageView) mVideoView.findViewById(R.id.video_image)).setImageResource(openVideo ? R.mipmap.video : R.mipmap.video_no_allow);

        isOpenVideo = openVideo;
    }

    public boolean isOpenSound() {
        return isOpenSound;
    }

    public void setOpenSound(boolean openSound) {
        if (mSoundView == null) return;

        ImageView imageView = mSoundView.findViewById(R.id.sound_image);

        imageView.setImageResource(openSound ? R.mipmap.sound : R.mipmap.sound_no_allow);

        isOpenSound = openSound;
    }

    public boolean isControlRoom() {
        return isControlRoom;
    }

    public boolean isDrawEnable() {
        return isDrawEnable;
    }

    /**
     * The paint icon reflects whether drawing is enabled; it uses the same null guard as
     * setOpenVideo.
     */
    public void setDrawEnable(boolean drawEnable) {
        if (mPaintView == null) return;

        ((ImageView) mPaintView.findViewById(R.id.paint_image)).setImageResource(drawEnable ? R.mipmap.paint_b : R.mipmap.paint_no_allow);

        isDrawEnable = drawEnable;
    }

}
