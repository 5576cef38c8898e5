/*
 * Shows room-type labels as a row and highlights one of them in orange while the rest stay white.
 * Which row is highlighted depends on the shared posList: on the first pass it takes the first row
 * whose room id equals roomId, and after that it takes the row the user last tapped. A tap records
 * the row's position, tells the external listener, then redraws every row. Calling reload starts
 * the initial match again for a new room id.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ImgBottomRoomAdapter extends AbsListAdapter<SuitRoom> {
    /**
     * Stays true until a row matching roomId is found, so only the first matching row is
     * highlighted at first; only reload sets it back.
     */
    private boolean isFirstAdd = true;
    private Long roomId;
    /**
     * Positions are stored as strings, and every code path that writes to the list leaves at most
     * one entry in it.
     */
    private List<String> posList = new ArrayList<String>();
    private AdapterView.OnItemClickListener mItemClickListener;

    public ImgBottomRoomAdapter(Context context) {
        super(context);
    }
    
    /**
     * Unlike reload, this neither resets isFirstAdd nor clears the highlight, so it only affects a
     * match that has not been found yet.
     */
    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    /**
     * Resets the matching state before redrawing, so the next getView pass picks the row for the
     * new id.
     */
    public void reload(Long roomId) {
        this.roomId = roomId;
        isFirstAdd = true;
        posList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * @param itemClickListener the itemClickListener to set
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SuitRoom item = getItem(position);
        if (item == null) {
            return null;
        }

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_bottom_room, null);
            viewHolder = new ViewHolder();
            viewHolder.mContainer = (RelativeLayout)convertView.findViewById(R.id.layout_title_item);
            viewHolder.mTitleView = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.white));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        setData(viewHolder, item);

        if (isFirstAdd) {
            // The Long values are compared with compareTo rather than ==, so equal ids held in
            // different Long objects still match.
            if (roomId != null && item.getRoomId() != null) {
                if (item.getRoomId().compareTo(roomId) == 0) {
                    posList.add(String.valueOf(position));
                    isFirstAdd = false;
                }
            }
        }
        
        // The position is stored on the view because rows are recycled; the click listener reads
        // it at tap time instead of capturing a position that may be out of date.
        convertView.setTag(R.id.position, position);
        // Both colours are set explicitly, so a recycled view that was highlighted before does not
        // keep the orange colour.
        if (posList.contains(String.valueOf(position))) {
            viewHolder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.home_orange));
        } else {
            viewHolder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // 添加item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                posList.clear();
                // The Integer tag becomes, for example, "3", which equals String.valueOf(3), so
                // the contains check in getView matches it.
                posList.add(String.valueOf(v.getTag(R.id.position)));
                // Only the position argument is meaningful; the parent and view are passed as null
                // and the id as 0.
                mItemClickListener.onItemClick(null, null, (Integer)v.getTag(R.id.position), 0l);
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    private void setData(ViewHolder viewHolder, SuitRoom item) {
        // With fewer than 7 rooms the screen width is split evenly between them, for example 1080
        // px over 4 rooms gives 270 px each. From 7 rooms on, each width is 1080 / 7 - 10 = 144
        // px, so the row scrolls instead.
        if (getDataList().size() < 7) {
            viewHolder.mContainer.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / getDataList().size());
        } else {
            viewHolder.mContainer.setMinimumWidth(DeviceUtils.getDisplayWidth(mContext) / 7 - 10);
        }
        viewHolder.mTitleView.setText(item.getRoomType());
    }

    private class ViewHolder {
        RelativeLayout mContainer;
        TextView mTitleView;
    }
}
