// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves; written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * a footer shown below the content while it is pulled up.
 */
public interface RefreshFooter {
    View getView();
}
