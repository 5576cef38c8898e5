package com.melrador.model.SwipeListView;

import android.content.Context;

/**
 * One button of a SwipeMenu: a background, an icon and a width in pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private int mBackground;
    private int mIcon;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public int getBackground() {
        return mBackground;
    }

    /**
     * @param resId a colour or drawable resource
     */
    public void setBackground(int resId) {
        mBackground = resId;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
