/*
 * Shows each resolved app as an icon and label row, taken from the list given at construction and
 * loaded through the PackageManager on every bind.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;

import java.util.List;

/**
 * 可用于导航的地图应用列表:图标和名称
 */
public class BrowseApplicationInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResolveInfo> mAppInfoList;

    public BrowseApplicationInfoAdapter(Context context, List<ResolveInfo> appInfoList) {
        mContext = context;
        mAppInfoList = appInfoList;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is held by reference, so changes to it show after
        // notifyDataSetChanged.
        return mAppInfoList.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return mAppInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with no parent, so the row's layout params come from the list; recycled
            // rows skip inflation.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_browse_app, null);
        }
        PackageManager pm = mContext.getPackageManager();
        // loadIcon and loadLabel run on each bind, so scrolling reloads them from the package
        // manager.
        ResolveInfo info = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(info.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.tv_app_label)).setText(info.loadLabel(pm));
        return convertView;
    }
}
