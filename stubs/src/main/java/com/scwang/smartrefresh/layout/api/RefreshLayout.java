// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves; written from the app's calls.
package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * the refresh container as its listeners receive it.
 */
public interface RefreshLayout {
}
