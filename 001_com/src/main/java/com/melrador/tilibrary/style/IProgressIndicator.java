/*
 * Per-page loading indicator: attached to each page by position, then finished by that same
 * position.
 */
package com.melrador.tilibrary.style;

import android.widget.FrameLayout;

/**
 * 图片浏览中每一页原图的加载进度
 */
public interface IProgressIndicator {
    void attach(int position, FrameLayout parent);

    void onFinish(int position);
}
