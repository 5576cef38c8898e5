/*
 * Shows video type names as selectable title tabs and marks the selected tab with an indicator
 * view. The selected position lives in posList as a string and starts at "0". Each row click
 * replaces it, forwards the click to the listener set through setItemClickListener and redraws all
 * rows.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.product.HomeVideoResponse.TypeListBean;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VideoTitleAdapter extends AbsListAdapter<TypeListBean> {

    /**
     * Holds exactly one entry, the selected position as text, which getView compares with
     * String.valueOf(position).
     */
    private List<String> posList = new ArrayList<String>();
    private AdapterView.OnItemClickListener itemClickListener;
    public VideoTitleAdapter(Context context) {
        super(context);
        posList.add("0");
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeListBean item = getItem(position);
        if (item == null) {
            return null;
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.mRoot = convertView.findViewById(R.id.item_root);
            viewHolder.mIndicator = convertView.findViewById(R.id.select_indicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(viewHolder, item);
        if(posList.contains(String.valueOf(position))){
            viewHolder.mIndicator.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mIndicator.setVisibility(View.INVISIBLE);
        }
        // The click handler reads the row's position back from this tag, which is rewritten on
        // every bind, so a recycled row reports its current position.
        convertView.setTag(R.id.position,position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                posList.clear();
                posList.add(String.valueOf(view.getTag(R.id.position)));
                if(itemClickListener != null) {
                    // The listener gets a null AdapterView and id 0, so it can rely only on the
                    // view and position arguments.
                    itemClickListener.onItemClick(null, view, (Integer)view.getTag(R.id.position), 0);
                }
                // Rebinding all rows moves the indicator from the old tab to the clicked one.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }

    /**
     * Same width split as the text tabs, applied to the row root: up to five tabs share the
     * display width and more than five each get a fifth. For example, 4 tabs on 1080 pixels gives
     * 270 each.
     */
    private void setData(ViewHolder viewHolder,TypeListBean item) {
        viewHolder.mTextView.setText(item.getTypeName());
        if(getDataList().size()<=5) {
            viewHolder.mRoot.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / getDataList().size());
        } else {
            viewHolder.mRoot.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext)/5);
        }
    }

    private class ViewHolder {
        TextView mTextView;
        View mIndicator;
        View mRoot;
    }
}
