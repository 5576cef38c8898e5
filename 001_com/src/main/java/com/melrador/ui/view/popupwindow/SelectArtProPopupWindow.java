/*
 * Shows a full-screen multi-select filter panel with three grids (type, price and room), all built
 * from one ProductFilterArtResponse. Each grid's adapter draws its cells from a list in that
 * response. Each grid's click listener toggles both the cell button's selected state and the
 * matching bean's select flag, so the beans hold the user's choices for the caller to read back
 * through getProductFiltrateInfo. Reset and confirm clicks go to the caller's listener. The caller
 * can swap data with setProductFiltrateInfo and then calls notifyAllData to redraw. show places
 * the window below an anchor view and sizes it differently from Android 7.0 on.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.home.PriceBean;
import com.melrador.model.home.ProductFilterArtResponse;
import com.melrador.model.home.RoomBean;
import com.melrador.model.home.TypeBean;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.util.AbsListAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 艺术品筛选PopupWindow
 */

public class SelectArtProPopupWindow extends PopupWindow {

    /**
     * Used to inflate grid cells and to convert dp for the show offset.
     */
    private Context mContext;

    private View mInflateView;

    /**
     * Source of the three lists. The listeners and getView read it on every call, so replacing it
     * changes what later clicks toggle and what cells show.
     */
    private ProductFilterArtResponse mProductFiltrateInfo;

    private TypeAdapter mTypeAdapter;

    private PriceAdapter mPriceAdapter;

    private RoomAdapter mRoomAdapter;

    private TextView mReset;

    private TextView mConfirm;

    /**
     * Returns the live response whose beans carry the current select flags, not a snapshot of
     * them.
     */
    public ProductFilterArtResponse getProductFiltrateInfo() {
        return mProductFiltrateInfo;
    }

    /**
     * Swaps the reference and gives the adapters the new lists, which the click listeners and
     * getView also read from. Call notifyAllData to redraw.
     */
    public void setProductFiltrateInfo(ProductFilterArtResponse productFiltrateInfo) {
        this.mProductFiltrateInfo = productFiltrateInfo;
        mTypeAdapter.setDataList(productFiltrateInfo.getTypeInfo().getTypeList());
        mPriceAdapter.setDataList(productFiltrateInfo.getPriceInfo().getPriceList());
        mRoomAdapter.setDataList(productFiltrateInfo.getRoomInfo().getRoomList());
    }

    /**
     * productFiltrateInfo and its type, price and room infos must be non-null, because titles and
     * lists are read at once. itemsOnClick is shared by reset and confirm, so the caller tells
     * them apart by view id.
     */
    public SelectArtProPopupWindow(final Context context, ProductFilterArtResponse productFiltrateInfo,
                                   final View.OnClickListener itemsOnClick) {
        super(context);
        this.mContext = context;
        this.mProductFiltrateInfo = productFiltrateInfo;
        //添加页面布局
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        mInflateView = inflater.inflate(R.layout.art_select_info, null);

        //获取布局中所有控件
        View artType = mInflateView.findViewById(R.id.art_type);
        View artPrice = mInflateView.findViewById(R.id.art_price);
        View artRoom = mInflateView.findViewById(R.id.art_room);

        ((TextView) artType.findViewById(R.id.art_title)).setText(productFiltrateInfo.getTypeInfo().getTypeName());
        ((TextView) artPrice.findViewById(R.id.art_title)).setText(productFiltrateInfo.getPriceInfo().getPriceName());
        ((TextView) artRoom.findViewById(R.id.art_title)).setText(productFiltrateInfo.getRoomInfo().getRoomName());

        // Each section reuses the same sub-layout, so the title and grid ids are looked up inside
        // that section's view rather than from the root.
        CustomerGridView typeGv = (CustomerGridView) artType.findViewById(R.id.art_select_gv);
        CustomerGridView priceGv = (CustomerGridView) artPrice.findViewById(R.id.art_select_gv);
        CustomerGridView roomGv = (CustomerGridView) artRoom.findViewById(R.id.art_select_gv);

        mTypeAdapter = new TypeAdapter(mContext);
        typeGv.setAdapter(mTypeAdapter);
        // Instance field initialisers run right after super(context) and before this body, so the
        // listener fields are already non-null here.
        typeGv.setOnItemClickListener(mTypeListener);
        mTypeAdapter.setDataList(mProductFiltrateInfo.getTypeInfo().getTypeList());

        mPriceAdapter = new PriceAdapter(mContext);
        priceGv.setAdapter(mPriceAdapter);
        priceGv.setOnItemClickListener(mPriceListener);
        mPriceAdapter.setDataList(mProductFiltrateInfo.getPriceInfo().getPriceList());

        mRoomAdapter = new RoomAdapter(mContext);
        roomGv.setAdapter(mRoomAdapter);
        roomGv.setOnItemClickListener(mRoomListener);
        mRoomAdapter.setDataList(mProductFiltrateInfo.getRoomInfo().getRoomList());

        //重置
        mReset = (TextView) mInflateView.findViewById(R.id.tv_reset);
        mReset.setOnClickListener(itemsOnClick);
        //确认
        mConfirm = (TextView) mInflateView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(itemsOnClick);

        // 设置PopupWindow的View
        this.setContentView(mInflateView);
        // Called last, once mInflateView is inflated and set as content, because its touch
        // listener looks up art_total inside that view.
        init();
    }


    /**
     * Toggles one type cell. The button's selected state is flipped directly for instant feedback,
     * and the bean at the same position gets the same flag, so a later getView redraw (after
     * scrolling or notifyAllData) shows the same state. Other cells are left alone, so several can
     * be selected at once.
     */
    private AdapterView.OnItemClickListener mTypeListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            List<TypeBean> list = mProductFiltrateInfo.getTypeInfo().getTypeList();

            Button button = (Button) view.findViewById(R.id.tv_art_pop);
            if (!button.isSelected()) {
                //如果没有选中,点击后选中
                button.setSelected(true);
                list.get(position).setSelect(true);
            } else {
                button.setSelected(false);
                list.get(position).setSelect(false);
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }
    };

    /**
     * Same toggle as the type listener, applied to the price list.
     */
    private AdapterView.OnItemClickListener mPriceListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            List<PriceBean> list = mProductFiltrateInfo.getPriceInfo().getPriceList();

            Button button = (Button) view.findViewById(R.id.tv_art_pop);
            if (!button.isSelected()) {
                //如果没有选中,点击后选中
                button.setSelected(true);
                list.get(position).setSelect(true);
            } else {
                button.setSelected(false);
                list.get(position).setSelect(false);
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }
    };


    /**
     * Same toggle again, applied to the room list.
     */
    private AdapterView.OnItemClickListener mRoomListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            List<RoomBean> list = mProductFiltrateInfo.getRoomInfo().getRoomList();

            Button button = (Button) view.findViewById(R.id.tv_art_pop);
            if (!button.isSelected()) {
                //如果没有选中,点击后选中
                button.setSelected(true);
                list.get(position).setSelect(true);
            } else {
                button.setSelected(false);
                list.get(position).setSelect(false);
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }
    };

    /**
     * Redraws all three grids from the bean flags. Needed after setProductFiltrateInfo or after
     * any flag change made outside the click listeners.
     */
    public void notifyAllData() {
        mTypeAdapter.notifyDataSetChanged();

        mPriceAdapter.notifyDataSetChanged();

        mRoomAdapter.notifyDataSetChanged();
    }


    /**
     * Makes the window fill its parent, take focus and accept outside touches, then installs the
     * touch rule that closes it.
     */
    private void init() {
        //设置PopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        this.setTouchable(true);
        //设置PopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
        //设置点击弹窗外隐藏自身
        this.setOutsideTouchable(true);
        // 更新视图的状态
        this.update();
        // Closes the window when a finger lifts below the art_total block, measured in the content
        // view's own coordinates. For example, with art_total 800 px tall, lifting at y 900
        // dismisses and lifting at y 500 does nothing. Returning true consumes every touch that
        // reaches the root.
        mInflateView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mInflateView.findViewById(R.id.art_total).getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }

                return true;
            }
        });

    }

    /**
     * Draws type cells. The label comes from the response's type list, and the selected state
     * comes from the adapter's own item at that position.
     */
    private class TypeAdapter extends AbsListAdapter<TypeBean> {

        public TypeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            // Cells are recycled. A new cell is inflated and its button cached in a MyViewHolder
            // tag only when convertView is null; otherwise the cached holder is reused. Text and
            // selection are both overwritten each time, so no stale state carries over.
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = View.inflate(mContext, R.layout.item_filtrate, null);
                viewHolder.mTextView = (Button) convertView.findViewById(R.id.tv_art_pop);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            TypeBean data = mProductFiltrateInfo.getTypeInfo().getTypeList().get(position);

            viewHolder.mTextView.setSelected(getItem(position).isSelect());
            viewHolder.mTextView.setText(data.getFilterName());
            return convertView;
        }
    }

    /**
     * Draws price cells the same way as TypeAdapter, from the price list.
     */
    private class PriceAdapter extends AbsListAdapter<PriceBean> {

        public PriceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = View.inflate(mContext, R.layout.item_filtrate, null);
                viewHolder.mTextView = (Button) convertView.findViewById(R.id.tv_art_pop);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            PriceBean data = mProductFiltrateInfo.getPriceInfo().getPriceList().get(position);
            viewHolder.mTextView.setSelected(getItem(position).isSelect());
            viewHolder.mTextView.setText(data.getFilterName());
            return convertView;
        }
    }

    /**
     * Draws room cells the same way, from the room list.
     */
    private class RoomAdapter extends AbsListAdapter<RoomBean> {

        public RoomAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = View.inflate(mContext, R.layout.item_filtrate, null);
                viewHolder.mTextView = (Button) convertView.findViewById(R.id.tv_art_pop);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            RoomBean data = mProductFiltrateInfo.getRoomInfo().getRoomList().get(position);
            viewHolder.mTextView.setText(data.getFilterName());
            viewHolder.mTextView.setSelected(getItem(position).isSelect());
            return convertView;
        }
    }

    /**
     * Before Android 7.0 the window drops down from the anchor. From 7.0 on, the height is cut to
     * the space below the anchor's visible bottom; for example, a 1920 px screen and an anchor
     * bottom at 300 px give 1620 px. The window is then placed at a y offset of the anchor height
     * plus 46 dp plus the status bar height.
     */
    public void show(View relative) {

        //android 7.0及以上改用showAtLocation展示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAsDropDown(relative);
        } else {
            Rect visibleFrame = new Rect();
            //获取锚点View的可视区域
            relative.getGlobalVisibleRect(visibleFrame);
            DisplayMetrics metrics = relative.getResources().getDisplayMetrics();
            //显示区域高度=屏幕高度-锚点View底部位置
            int height = metrics.heightPixels - visibleFrame.bottom;
            //设置PopupWindow高度
            setHeight(height);
            showAtLocation(relative, Gravity.NO_GRAVITY, 0, relative.getHeight() + StringUtil.dip2px(mContext, 46) + DeviceUtils.getStatusBarHeight(mContext));
        }
    }


    /**
     * Caches the cell button so getView skips findViewById on recycled cells. It is shared by all
     * three adapters because they inflate the same item layout.
     */
    public static class MyViewHolder {

        Button mTextView;
    }
}
