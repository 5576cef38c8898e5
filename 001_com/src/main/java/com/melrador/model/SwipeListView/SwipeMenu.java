package com.melrador.model.SwipeListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items shown behind one list row; a SwipeMenuCreator fills it.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
