/*
 * Lists the products of one room. The caller sets the room id, initView creates the list view and
 * its SuitProductListAdapter, and initData sends the GET_SPACE_PRODUCT_LIST request for that id. A
 * successful response replaces the adapter contents with the room's product list; a failure leaves
 * the list as it was. Item clicks are only reported to SensorsDataAutoTrackHelper.
 */
package com.melrador.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpRoomProductListResponse;
import com.melrador.model.product.SuitRoom;
import com.melrador.model.space.SpaceDetailRequest;
import com.melrador.ui.BaseInPageFragment;
import com.melrador.ui.adapter.SuitProductListAdapter;
import com.melrador.ui.view.CustomerListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @description   room product list page
 */
@Deprecated
public class RoomProductListFragment extends BaseInPageFragment {
    /**
     * product list
     */
    private CustomerListView mProductList;

    /**
     * space id
     */
    private Long roomId;

    private SuitProductListAdapter mListAdapter;

    /**
     * Must be called before initData, which copies the id into the request; a null id is passed on
     * as it is.
     */
    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_product_list;
    }

    @Override
    public void initView(View contentView) {
        //可选择清单
        mProductList = (CustomerListView) contentView.findViewById(R.id.lv_product_list);
        mListAdapter = new SuitProductListAdapter(getActivity());
        mProductList.setAdapter(mListAdapter);
    }

    @Override
    public void setOnClickListener() {
        mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the click for tracking and does nothing else.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void initData() {
        SpaceDetailRequest requestParam = new SpaceDetailRequest();
        requestParam.setRoomId(roomId);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_SPACE_PRODUCT_LIST, requestParam, new HttpRequestCallBack<HttpRoomProductListResponse>() {
            @Override
            public void onRequestSuccess(HttpRoomProductListResponse result, boolean isCache) {
                // A null result is ignored; cached and fresh results both go through setData, so
                // each one replaces the list.
                if (null != result) {
                    setData(result.getRoomInfo());
                }
            }

            @Override
            public void onRequestFailed(Long errorCode, Object msg) {

            }
        }, HttpRoomProductListResponse.class);
    }

    /**
     * set data
     */
    private void setData(SuitRoom data) {
        //清空列表
        mListAdapter.setDataList(null);
        //可选择产品集合
        mListAdapter.appendList(data.getProductList());
    }
}
