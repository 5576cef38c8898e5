/*
 * Page-index view: attached once to a parent, then updated with each position and count.
 */
package com.melrador.tilibrary.style;

import android.widget.FrameLayout;

/**
 * 图片浏览的页码指示
 */
public interface IIndexIndicator {
    void attach(FrameLayout parent);

    void onShow(int position, int count);
}
