package com.privetix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items are grouped explicitly, and getCountForHeader gives how many belong to each header.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /** @return the number of headers in the GridView */
    public abstract int getNumHeaders();

    /** @return the number of items associated with the specified header */
    public abstract int getCountForHeader(int header);

    /** @return a View to display as the header */
    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
}
