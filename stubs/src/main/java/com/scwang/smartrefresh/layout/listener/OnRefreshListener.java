// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves; written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * told when a pull-down passes the trigger point and is released.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
