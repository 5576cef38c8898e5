/*
 * Lays out a fixed row of equal-width member tiles, created once at construction, and maps user
 * ids to tiles by searching the tiles in order. setSelfUserId puts the local user on tile 0, and
 * onMemberEnter puts the other members on tiles 1 and up. The later calls for video, leave and
 * status find the tile by id and do nothing when the id has no tile.
 */
package com.melrador.livecore.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 成员视频列表: a row of member tiles. The first tile is the local user's; the others are given to
 * members as they enter, and a member without a free tile is not shown.
 */
public class TICVideoRootView extends LinearLayout {
    /**
     * Tile count including the local one, so at most three other members get a tile.
     */
    private static final int MAX_MEMBERS = 4;

    private OnVideoClickListener onVideoClickListener;

    public TICVideoRootView(Context context) {
        super(context);
        initViews();
    }

    public TICVideoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_MEMBERS; i++) {
            final VideoChildView child = new VideoChildView(getContext());
            // Only tile 0 starts visible. With weight 1 and zero width, GONE tiles take no room,
            // so two visible tiles get half the width each.
            child.setVisibility(i == 0 ? VISIBLE : GONE);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after construction still
                    // applies.
                    if (onVideoClickListener != null) {
                        onVideoClickListener.onClick(child);
                    }
                }
            });
            addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.onVideoClickListener = listener;
    }

    public VideoChildView getCloudVideoViewByIndex(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < getChildCount() ? (VideoChildView) getChildAt(index) : null;
    }

    public VideoChildView getCloudVideoViewByUseId(String userId) {
        for (int i = 0; i < getChildCount(); i++) {
            VideoChildView child = (VideoChildView) getChildAt(i);
            // A null id never matches, so a null lookup returns null. Tile 0 is searched too.
            if (userId != null && userId.equals(child.getUserId())) {
                return child;
            }
        }
        return null;
    }

    /**
     * The member's tile: the one already holding the id, else the first free member tile, or null
     * when all are taken.
     */
    public VideoChildView onMemberEnter(String userId) {
        VideoChildView child = getCloudVideoViewByUseId(userId);
        // Starts at 1 to keep tile 0 for the local user, and stops once a tile is chosen. A tile
        // counts as free when its id is null or empty.
        for (int i = 1; child == null && i < getChildCount(); i++) {
            VideoChildView free = (VideoChildView) getChildAt(i);
            if (TextUtils.isEmpty(free.getUserId())) {
                child = free;
            }
        }
        // When a known id enters again, it gets its same tile back, made visible again.
        if (child != null) {
            child.setUserId(userId);
            child.setVisibility(VISIBLE);
        }
        return child;
    }

    public void onMemberLeave(String userId) {
        VideoChildView child = getCloudVideoViewByUseId(userId);
        if (child != null) {
            child.leave();
        }
    }

    public void onMemberVideo(String userId, boolean available) {
        VideoChildView child = getCloudVideoViewByUseId(userId);
        if (child != null) {
            child.video(available);
        }
    }

    /**
     * The tiles show no microphone state.
     */
    public void onMemberAudio(String userId, boolean available) {
    }

    public void setSelfUserId(String userId) {
        VideoChildView child = getCloudVideoViewByUseId(userId);
        // When the id has no tile yet, tile 0 takes it, replacing any id it held.
        if (child == null) {
            child = getCloudVideoViewByIndex(0);
            if (child != null) {
                child.setUserId(userId);
            }
        }
        if (child != null) {
            child.me();
        }
    }

    public void status(String userId, String text) {
        VideoChildView child = getCloudVideoViewByUseId(userId);
        if (child != null) {
            child.setStatusText(text);
        }
    }

    public interface OnVideoClickListener {
        void onClick(VideoChildView videoChildView);
    }
}
