package com.melrador.reactnative.library.view.refresh.header;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 首页下拉头: a spinning loading mark above the content; the type ("gif" or "home") names the
 * page style that asked for it.
 */
public class IHomeRefreshHeader extends ProgressBar implements RefreshHeader {

    private String mType;

    public IHomeRefreshHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void seType(String type) {
        mType = type;
    }

    @Override
    public View getView() {
        return this;
    }
}
