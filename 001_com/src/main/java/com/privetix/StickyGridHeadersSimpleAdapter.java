/*
 * List adapter that also maps each item position to a header id and supplies a header view.
 */
package com.privetix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    public abstract long getHeaderId(int position);

    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
}
