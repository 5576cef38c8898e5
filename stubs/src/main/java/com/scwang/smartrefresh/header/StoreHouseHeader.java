// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves; written from the app's calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * a StoreHouseHeader shown as one line of text.
 */
public class StoreHouseHeader extends TextView implements RefreshHeader {

    public StoreHouseHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    public StoreHouseHeader initWithString(String str) {
        setText(str);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
