/*
 * Fills the home page suit grid, one HomeSuitView per suit.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.model.expshop.Suit;
import com.melrador.ui.view.HomeSuitView;
import com.melrador.util.AbsListAdapter;

/**
 * 首页套装宫格
 */
public class HomeSuitGridAdapter extends AbsListAdapter<Suit> {

    public HomeSuitGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a HomeSuitView; otherwise a new one is made,
        // then bound to the item.
        HomeSuitView suitView = convertView instanceof HomeSuitView ? (HomeSuitView) convertView : new HomeSuitView(mContext);
        suitView.bindView(getItem(position));
        return suitView;
    }
}
