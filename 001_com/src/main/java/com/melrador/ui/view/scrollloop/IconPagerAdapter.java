/*
 * Contract for pager adapters that supply an icon resource id for each page index, along with a
 * page count.
 */
package com.melrador.ui.view.scrollloop;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
