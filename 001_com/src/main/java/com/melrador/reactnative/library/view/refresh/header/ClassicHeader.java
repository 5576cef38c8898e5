/*
 * A centred TextView that acts as a SmartRefreshLayout refresh header. getView returns the text
 * view itself, so the layout places exactly this widget above the content.
 */
package com.melrador.reactnative.library.view.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 经典下拉头: one line of text above the content.
 */
public class ClassicHeader extends TextView implements RefreshHeader {

    public ClassicHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }
}
