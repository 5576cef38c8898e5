/*
 * Lists the user's orders, each with a product image, name, creation time and a localized status.
 * The adapter keeps its own order list, which replaces the base data: setUserOrderList swaps the
 * list and redraws, getCount and getItem read it, and getView binds each row. Numeric order
 * statuses are turned into string resources through a shared static map.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.user.UserOrderResponse;
import com.melrador.util.AbsListAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order rows. getItem and getCount read mUserOrderList.
 */
public class MyOrderAdapter extends AbsListAdapter<UserOrderResponse> {

    /**
     * Until setUserOrderList is called this is null, and getCount reports 0.
     */
    private List<UserOrderResponse> mUserOrderList;
    /**
     * Maps order status codes 0 to 5 to display strings. The map is public and static, so it is
     * shared by every instance.
     */
    public static Map<Long, Integer> orderStatusMap = new HashMap<Long, Integer>();
    
    static {
        orderStatusMap.put(0l, R.string.order_create_success);
        orderStatusMap.put(1l, R.string.order_processing);
        orderStatusMap.put(2l, R.string.order_complete);
        orderStatusMap.put(3l, R.string.order_canceled);
        orderStatusMap.put(4l, R.string.wait_pay);
        orderStatusMap.put(5l, R.string.wait_delivery);
    }
    
    public MyOrderAdapter(Context context) {
        super(context);
    }

    public void setUserOrderList(List<UserOrderResponse> userOrderList) {
        mUserOrderList = userOrderList;
        // Redraws right away, so callers only need to pass the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserOrderList == null ? 0 : mUserOrderList.size();
    }

    @Override
    public UserOrderResponse getItem(int position) {
        return mUserOrderList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_order, null);
            holder = new ViewHolder();
            holder.mProductImage = (ImageView)convertView.findViewById(R.id.iv_product_image);
            holder.mProductNameView = (TextView)convertView.findViewById(R.id.tv_product_name);
            holder.mOrderTimeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.mOrderStateView = (TextView)convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        bindData(holder, getItem(position));
        return convertView;
    }

    private void bindData(ViewHolder holder, UserOrderResponse item) {
        if (item != null) {
            // Loads the row image from the first URL in the item's original picture list.
            PicassoUtilDelegate.loadImage(mContext, item.getPictureUrlOriginal().get(0), holder.mProductImage);
            holder.mProductNameView.setText(item.getName());
            holder.mOrderTimeView.setText(item.getCreateTime());
            // A null status clears the text, so a recycled row does not show the previous order's
            // status.
            if(item.getOrderStatus() != null) {
                // The status code selects the resource id from orderStatusMap, for example 4 gives
                // R.string.wait_pay.
                holder.mOrderStateView.setText(mContext.getResources().getString(orderStatusMap.get(item.getOrderStatus()).intValue()));
            } else {
                holder.mOrderStateView.setText("");
            }
        }
    }

    private static class ViewHolder {
        private ImageView mProductImage;
        private TextView mProductNameView;
        private TextView mOrderTimeView;
        private TextView mOrderStateView;
    }
}
