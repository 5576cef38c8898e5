/*
 * Lists rooms, each row showing the room name with its total product count, a delete control and a
 * nested CustomerListView of the room's products. setRoomList replaces the list and redraws, and
 * getView reuses rows through a ViewHolder tag. setData builds a fresh PartSingleAdapter on every
 * bind, so the nested list shows only the bound room's products. A tap on the delete view hands
 * that row's Room to the DeleteSpaceListener. setBookType does not redraw, so it should be called
 * before setRoomList.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.ui.view.CustomerListView;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PartSpaceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Header mode: 2 hides the title and count line, and any other value shows them.
     */
    private int bookType;

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    private List<Room> mRoomList;
    private DeleteSpaceListener mDeleteSpaceListener;
    private PartProductAdapter.ProductDeleteListener mProductDeleteListener;
    private PartProductAdapter.ProductCountOperationListener mProductCountOperationListener;
    private String suitName;
    private boolean isDelete;// 是否是可以删除空间布品

    public PartSpaceAdapter(Context context, boolean isDelete) {
        mContext = context;
        this.isDelete = isDelete;
    }

    public void setDeleteSpaceListener(DeleteSpaceListener deleteSpaceListener) {
        this.mDeleteSpaceListener = deleteSpaceListener;
    }

    /** Kept for the cart; the rows' PartSingleAdapter has no delete or count controls to hand them to. */
    public void setProductOperationListener(PartProductAdapter.ProductDeleteListener listener) {
        mProductDeleteListener = listener;
    }

    public void setProductCountOperationListener(PartProductAdapter.ProductCountOperationListener listener) {
        mProductCountOperationListener = listener;
    }

    public void setRoomList(final List<Room> partList) {
        mRoomList = partList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRoomList == null ? 0 : mRoomList.size();
    }

    @Override
    public Room getItem(int i) {
        // Only called for positions below getCount, which is 0 until a list has been set.
        return mRoomList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Room partBean = getItem(position);
        if (partBean == null) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_part_space, null);
            holder = new ViewHolder();

            holder.mDeleteSpaceView = (TextView) convertView.findViewById(R.id.tv_delete_space);
            holder.mTypeView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mPartContentView = (CustomerListView) convertView.findViewById(R.id.lv_part_product);
            holder.mBottomView = convertView.findViewById(R.id.bottom_view);
            holder.mTitle = convertView.findViewById(R.id.layout_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, partBean);

        return convertView;
    }

    private void setData(ViewHolder holder, final Room room) {
        if (room.getName() != null) {
            if (bookType == 2) {
                holder.mTitle.setVisibility(View.GONE);
                holder.mBottomView.setVisibility(View.VISIBLE);
            } else {
                holder.mTitle.setVisibility(View.VISIBLE);
                holder.mTypeView.setVisibility(View.VISIBLE);
                holder.mBottomView.setVisibility(View.VISIBLE);
                // Sums getProductCount over the room's products. Counts of 2 and 3 give the room
                // name followed by (5件).
                int productNumber = 0;
                for (ProductSummary productSummary : room.getProductSummaryList()) {
                    productNumber += productSummary.getProductCount();
                }
                holder.mTypeView.setText(room.getName() + "  (" + productNumber + "件)");
            }
        } else {
            // A room with no name hides the name and bottom views. The title view's visibility is
            // not touched in this branch.
            holder.mTypeView.setVisibility(View.GONE);
            holder.mBottomView.setVisibility(View.GONE);
        }

        // A new child adapter per bind drops any products left over from the room this recycled
        // row showed before.
        PartSingleAdapter productAdapter = new PartSingleAdapter(mContext);
        holder.mPartContentView.setAdapter(productAdapter);

        if (!ListUtil.isEmpty(room.getProductSummaryList())) {
            // Clearing before appending keeps the child list to exactly this room's products. A
            // null or empty product list leaves the fresh adapter empty.
            productAdapter.setDataList(null);
            productAdapter.appendList(room.getProductSummaryList());
        }

        // The listener is set on every bind, so a recycled row's delete view reports the room it
        // shows now, not an earlier one.
        holder.mDeleteSpaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mDeleteSpaceListener != null) {
                    mDeleteSpaceListener.deleteSpace(room);
                }
                // The analytics call runs after the callback, whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Receives the Room whose delete view was tapped.
     */
    public interface DeleteSpaceListener {
        void deleteSpace(Room room);
    }

    private static class ViewHolder {
        TextView mDeleteSpaceView;
        private TextView mTypeView;
        private CustomerListView mPartContentView;
        private View mBottomView;
        private View mTitle;
    }
}
