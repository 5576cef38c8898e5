/*
 * Binds one row per Room: a title, a divider and a nested product list. Each bind creates a fresh
 * PartContentAdapter for the room's products, which also builds that adapter's dialogs and popup
 * again. The delete flag given to the constructor picks the inner adapter's state, delete or
 * resume. The two listeners are handed to every inner adapter as it is created.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.product.Room;
import com.melrador.ui.view.CustomerListView;

import java.util.List;

/**
 * 家具配件列表适配器,一级列表
 */
public class PartFrameAdapter extends BaseAdapter {

    private Context mContext;
    private List<Room> mRoomList;
    private PartContentAdapter.ProductOperationListener mProductOperationListener;
    private PartContentAdapter.ProductCountOperationListener mProductCountOperationListener;
    /**
     * True makes the inner lists use STATE_DELETE. False makes them use STATE_RESUME, where the
     * operation icon first opens the confirm dialog.
     */
    private boolean isDelete;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public PartFrameAdapter(Context context, boolean isDelete) {
        mContext = context;
        this.isDelete = isDelete;
    }

    /**
     * 为内部产品Item列表项注册操作回调
     *
     * @param productOperationListener 回调
     */
    public void setProductOperationListener(PartContentAdapter.ProductOperationListener productOperationListener) {
        // Stored only and not pushed to rows already bound. Rows pick it up on their next bind, so
        // set it before setting data.
        mProductOperationListener = productOperationListener;
    }

    /**
     * 为内部产品Item列表项注册操作回调
     *
     * @param productOperationListener 回调
     */
    public void setProductCountOperationListener(PartContentAdapter.ProductCountOperationListener productOperationListener) {
        // Rows pick up this listener only on their next bind, the same as the operation listener.
        mProductCountOperationListener = productOperationListener;
    }


    /**
     * 设置数据
     *
     * @param roomList 产品列表
     */
    public void setmRoomList(List<Room> roomList) {
        mRoomList = roomList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null room list counts as empty, so getItem is never called before data is set.
        return mRoomList == null ? 0 : mRoomList.size();
    }

    @Override
    public Room getItem(int position) {
        return mRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Room room = getItem(position);
        if (room == null) {
            // A null room yields no row view.
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_part_frame, null);
            holder = new ViewHolder();
            holder.mTypeView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mPartContentView = (CustomerListView) convertView.findViewById(R.id.lv_part_product);
            holder.mBottomView = convertView.findViewById(R.id.bottom_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, room);
        return convertView;
    }

    private void setData(ViewHolder holder, Room room) {
        // A room without a name hides both its title and its bottom divider, so the group has no
        // header.
        if (room.getName() == null) {
            holder.mTypeView.setVisibility(View.GONE);
            holder.mBottomView.setVisibility(View.GONE);
        } else {
            holder.mTypeView.setVisibility(View.VISIBLE);
            holder.mBottomView.setVisibility(View.VISIBLE);
            holder.mTypeView.setText(room.getName());
        }
        // Replaces any adapter a recycled row had, so old rows keep no product state or listeners.
        PartContentAdapter adapter = new PartContentAdapter(mContext, isDelete ? PartContentAdapter.STATE_DELETE : PartContentAdapter.STATE_RESUME);
        holder.mPartContentView.setAdapter(adapter);
        // The adapter is attached before its list is set. A null product list gives an empty inner
        // list.
        adapter.setProductList(room.getProductSummaryList());
        // Only non-null listeners are passed on, so an inner adapter otherwise keeps no listener.
        if (mProductOperationListener != null) {
            adapter.setProductOperationListener(mProductOperationListener);
        }
        if (mProductCountOperationListener != null) {
            adapter.setProductCountOperationListener(mProductCountOperationListener);
        }
    }

    /**
     * Holds one room row's views for reuse.
     */
    private static class ViewHolder {
        private TextView mTypeView;
        private View mBottomView;
        private CustomerListView mPartContentView;
    }
}
