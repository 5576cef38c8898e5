/*
 * Shows the rooms of a suit as a list. The Room list arrives serialized in the launching intent
 * under "extra_serial" and is handed to a SuitFrameAdapter bound to the ListView. The left title
 * text closes the screen.
 */
package com.melrador.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.product.Room;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.SuitFrameAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 商品列表
 */
@Page(name = "商品列表")
public class OrderProductListActivity extends BaseActivity {
    // 套装的商品列表以及 右边的报价等 listview
    private ListView mProductList;
    // suit detail adapter
    private SuitFrameAdapter mSuitFrameAdapter;
    private List<Room> mRoomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_list);
        Intent intent = getIntent();
        if(intent != null) {
            // Unchecked cast of the serialized extra; if the extra is missing, mRoomList stays
            // null and the adapter gets no rooms.
            mRoomList = (List<Room>) intent.getSerializableExtra("extra_serial");
        }
        // initView reads mRoomList, so the extra is read before init() is called.
        init();// 初始化
        setTitleContent(R.string.product_list);// title bar设定为product_list
    }

    @Override
    public void initView() {
        dismissLoading();// 不显示loading
        mProductList = (ListView) findViewById(R.id.lv_product_list);
        // 套装的商品列表
        mSuitFrameAdapter = new SuitFrameAdapter(this);
        mProductList.setAdapter(mSuitFrameAdapter);
        // A null list is simply not passed on, and the list view is left with whatever the new
        // adapter holds.
        if(mRoomList != null) {
            mSuitFrameAdapter.setRoomList(mRoomList);
        }
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                // The click is reported to Sensors Data after finish() has already been called.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
