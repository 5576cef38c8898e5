/*
 * A tile for one participant's video, built from an inflated layout that holds a video container,
 * a role label, a status text and a coloured status dot. A single video view is created lazily
 * inside the container under a fixed id, so getVideoView and setUserId find and reuse the same
 * instance. A small status field with three values (left, closed, online) is set by enter, closed,
 * leave and video. Once leave has run, video calls are ignored until enter or closed set another
 * status. isRunning reports only the online state.
 */
package com.melrador.livecore.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.melrador.livecore.R;
import com.melrador.livecore.UserEnums;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoChildView extends RelativeLayout {
    private FrameLayout mContainer;
    private TextView mRoleView, mStatusView;
    private View mPointRootView, mPointView;
    private String userId;

    /**
     * Starts at 0, which equals CLOSED, so a new tile is not running until enter or video(true) is
     * called.
     */
    private int mStatus;
    private static final int LEAVE = -2;
    private static final int CLOSED = 0;
    private static final int ONLINE = 1;

    /**
     * Fixed child id that getVideoView and setUserId look up, so between them they create at most
     * one video view in the container.
     */
    private final static int VIDEO_ROOT_ID = 153;

    public VideoChildView(Context context) {
        super(context);
        initViews();
    }

    public VideoChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoChildView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the layout's own root params are dropped; MATCH_PARENT
        // params are supplied on addView instead.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_cloud_video_root, null);
        mContainer = root.findViewById(R.id.video_root_view);
        mRoleView = root.findViewById(R.id.name);
        mStatusView = root.findViewById(R.id.tv_status);
        mPointView = root.findViewById(R.id.point);
        mPointRootView = root.findViewById(R.id.point_layout);
        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns null only when the container is missing; otherwise it creates the video view on the
     * first call and returns that same view after.
     */
    public TXCloudVideoView getVideoView() {
        if (mContainer == null) {
            return null;
        }
        TXCloudVideoView view = mContainer.findViewById(VIDEO_ROOT_ID);
        if (view == null) {
            view = new TXCloudVideoView(getContext());
            view.setId(VIDEO_ROOT_ID);
            mContainer.addView(view);
        }
        // Binds the view to the current userId field, which is still null if setUserId has not
        // been called yet.
        view.setUserId(userId);
        return view;
    }

    public void closed() {
        mStatus = CLOSED;
        mPointView.setBackgroundResource(R.drawable.shape_point_green);
        mStatusView.setText(R.string.camera_closed);
    }

    public boolean isRunning() {
        return mStatus == ONLINE;
    }

    public void enter() {
        mStatus = ONLINE;
        mPointView.setBackgroundResource(R.drawable.shape_point_green);
        mStatusView.setText(R.string.camera_closed);
        setVisibility(View.VISIBLE);
    }

    public void leave() {
        mStatus = LEAVE;
        mPointView.setBackgroundResource(R.drawable.shape_point_gray);
        mStatusView.setText(R.string.has_leave);
    }
    public void video(boolean b) {
        // After leave, camera on and off updates are dropped, so the tile keeps its "left" text
        // and grey dot.
        if (LEAVE == mStatus) {
            return;
        }
        // For example, video(true) gives ONLINE and an empty status text; video(false) gives
        // CLOSED and the camera-closed text.
        mStatus = b ? ONLINE : CLOSED;
        mStatusView.setText(b ? R.string.str_empty : R.string.camera_closed);
    }

    public void setUserId(String userId) {
        // For a null or empty id, no view is created and the label is not changed, but the field
        // below is still overwritten, so getUserId then returns that null or empty value.
        if (!TextUtils.isEmpty(userId)) {
            TXCloudVideoView view = mContainer.findViewById(VIDEO_ROOT_ID);
            if (view == null) {
                view = new TXCloudVideoView(getContext());
                view.setId(VIDEO_ROOT_ID);
                mContainer.addView(view);
            }
            view.setUserId(userId);
            mRoleView.setText(UserEnums.getValue(userId));
        }
        this.userId = userId;
    }

    /**
     * The added view fills the container but keeps its own id; getVideoView looks only for a child
     * whose id is VIDEO_ROOT_ID.
     */
    public void addTXCloudVideoView(TXCloudVideoView view) {
        if (mContainer != null) {
            mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Marks the tile as the local user's, with a fixed label, and makes it visible without
     * changing mStatus.
     */
    public void me() {
        mRoleView.setText("我");
        mPointView.setBackgroundResource(R.drawable.shape_point_green);
        mStatusView.setText(R.string.camera_closed);
        setVisibility(View.VISIBLE);
    }
    public void setStatusText(String text) {
        mStatusView.setText(text);
    }

    public String getUserId() {
        return userId;
    }
}
