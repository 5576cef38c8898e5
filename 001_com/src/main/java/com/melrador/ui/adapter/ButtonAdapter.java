/*
 * Renders AppButton entries as item_strategy_button cells, each with a remotely loaded icon and a
 * name. getView reuses a recycled cell through the ViewHolder kept in its tag, or inflates a new
 * one. setData sizes the cell from the total item count before binding the icon and label.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.AppButton;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

public class ButtonAdapter extends AbsListAdapter<AppButton> {

    public ButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppButton data = getItem(position);

        // A null item yields a null view instead of a row.
        if (data == null) {
            return null;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_button, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(com.melrador.ui.R.id.icon);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.rootView = convertView.findViewById(R.id.item_root);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(viewHolder, data);
        return convertView;
    }

    private void setData(ViewHolder viewHolder, AppButton data) {

        // Up to four buttons each get at least a quarter of the display width, and with more each
        // minimum is reduced by 20 pixels. On a 1080-pixel-wide display, three buttons get 270
        // each and six buttons get 250 each.
        if (getDataList().size() <= 4) {
            viewHolder.rootView.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / 4);

        } else {
            viewHolder.rootView.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / 4 - 20);
        }

        PicassoUtilDelegate.loadImage(mContext, data.getImageUrl(), viewHolder.icon);
        viewHolder.name.setText(data.getButtonName());
    }

    /**
     * Holds the cell's icon, label and root layout so they are looked up once per inflated cell.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout rootView;
    }

}
