/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView: a plain view that holds its user's id; no video is
 * rendered (TRTC's native library can't be had here).
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String userId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
