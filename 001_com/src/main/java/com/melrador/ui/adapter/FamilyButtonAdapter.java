/*
 * Shows AppButton items as grid cells with an icon and a name. getView inflates or reuses a cell
 * and caches its views in a ViewHolder. setData loads the icon URL through the Picasso helper and
 * sets the button name.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.AppButton;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class FamilyButtonAdapter extends AbsListAdapter<AppButton> {
    public FamilyButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppButton info = getItem(position);
        // A null item gives a null cell instead of a view.
        if (info == null) {
            return null;
        }
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_family_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.button_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_button_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(info, viewHolder);

        return convertView;
    }

    /**
     * Called on every bind, recycled cells included, so each cell shows the icon and name of its
     * current item.
     */
    private void setData(AppButton info, ViewHolder viewHolder) {
        PicassoUtilDelegate.loadImage(mContext, info.getImageUrl(), viewHolder.mIcon);
        viewHolder.mName.setText(info.getButtonName());
    }

    private class ViewHolder {
        ImageView mIcon;
        TextView mName;
    }
}
