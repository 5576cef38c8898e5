/*
 * Shows a dimmed list of product filter options below an anchor view and keeps a single selection.
 * A tap marks only that item, redraws the list, passes the item to the registered listener and
 * dismisses. getCurrentStatus reports whether any item in the adapter is selected. A touch
 * released below the list also dismisses, and show sizes and places the window one way below
 * Android N and another way from N on.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrador.R;
import com.melrador.model.home.product.ProductFilterInfo;
import com.melrador.ui.adapter.ProductFilterAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ProductPricePopupWindow extends PopupWindow {
    /**
     * Optional. While it is null, taps still update the selection and dismiss, but nothing is
     * reported.
     */
    private OnItemClickListener mOnItemClickListener;
    private final View mPopView;
    private Context mContext;
    private ProductFilterAdapter mProductFilterAdapter;
    private List<ProductFilterInfo> mProductFilterInfos;

    /**
     * Scans the adapter's list and stops at the first selected item; an empty list or no selection
     * gives false.
     */
    public boolean getCurrentStatus(){
        boolean isSelect = false;
        for (int i =0;i<mProductFilterAdapter.getDataList().size();i++){
            if (mProductFilterAdapter.getDataList().get(i).isSelect()){
                //如果有条目被选中
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the tapped item after its selection flag has been set to true.
     */
    public interface OnItemClickListener {
        void onItemClick(ProductFilterInfo productFilterInfo);
    }


    public ProductPricePopupWindow(Context context, List<ProductFilterInfo> productFilterInfos) {
        mContext = context;
        mProductFilterInfos = productFilterInfos;
        mPopView = LayoutInflater.from(context).inflate(R.layout.home_product_pop, null);
        ListView listView = mPopView.findViewById(R.id.lv_product);
        mProductFilterAdapter = new ProductFilterAdapter(context);
        listView.setAdapter(mProductFilterAdapter);
        // The given list is appended to the new adapter after the adapter is attached to the
        // ListView.
        mProductFilterAdapter.appendList(mProductFilterInfos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets every flag so only the tapped one is true: with 3 items and position 1, the
                // flags become false, true, false.
                for (int i =0;i<mProductFilterAdapter.getDataList().size();i++){
                    if (i ==position)
                        mProductFilterAdapter.getDataList().get(position).setSelect(true);
                    else
                        mProductFilterAdapter.getDataList().get(i).setSelect(false);
                }
                // Redraws the rows so the new selection shows.
                mProductFilterAdapter.notifyDataSetChanged();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(mProductFilterAdapter.getDataList().get(position));
                }
                // Dismisses after every item tap, once the listener has run.
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        setContentView(mPopView);
        init();
    }

    private void init(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // A lighter dim (alpha 0x60) than the 0xb0 used by the other popups.
        setBackgroundDrawable(new ColorDrawable(0x60000000));
        setOutsideTouchable(true);
        update();

        mPopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // height is the list's height and y is relative to mPopView. On release with a 600
                // px list, y 650 dismisses and y 300 does not.
                int height = mPopView.findViewById(R.id.lv_product).getHeight();
                int y = (int) arg1.getY();
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;//点击列表以外区域关闭弹窗，并消费触摸事件
            }
        });
    }

    /**
     * Below Android N it drops down under parent. From N on, the height is set to the space
     * between the parent's visible bottom and the screen bottom, and the window is placed at an
     * absolute offset.
     */
    public void show(View parent){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            showAsDropDown(parent);
        }else{
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            // For example, a screen height of 1920 and a visible bottom of 400 give a height of
            // 1520 px.
            int h = parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            // The y offset is the parent's height plus dip2px(44) plus the status bar height, e.g.
            // 120 + 132 + 72 = 324 px from the top, with x at 0.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, parent.getHeight() + StringUtil.dip2px(mContext,44)
                    + DeviceUtils.getStatusBarHeight(mContext));
        }
    }
}
