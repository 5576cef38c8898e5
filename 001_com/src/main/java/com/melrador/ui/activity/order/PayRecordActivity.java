/*
 * Lists the payment records of one order. onCreate reads the order id from the intent and sends
 * the request, and the endpoint depends on the order type that PayActivity saved to shared
 * preferences. A non-null response either fills PayRecordAdapter or, when it holds no records,
 * shows the no-result view instead of the list. A failed request shows the no-result view only if
 * nothing is listed yet. The left title text closes the screen.
 */
package com.melrador.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.HttpSubOrderPayInfoResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PayRecordAdapter;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 
 * 支付详情
 * @ClassName: PayRecordActivity
 */
public class PayRecordActivity extends BaseActivity {
	// 支付记录列表
	private ListView mListView;
	// 支付记录 adapter
	private PayRecordAdapter mPayRecordAdapter;
	// 无数据
	private View mNoResult;
	// 对应的单的id
	private String orderId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        // 对应的单的id
        Intent intent = getIntent();
        if (null != intent) {
        	orderId = intent.getStringExtra("extra_string");
        }
        init();// 初始化
        setTitleContent(R.string.pay_record);// title bar设定为pay_record
        requestData();
    }
    
    /**
     * 
     * 查看支付详情
     * @return void
     */
    private void requestData() {
        // 请求支付记录
    	HttpOrderRequest request = new HttpOrderRequest();
    	request.setOrderId(orderId);
    	HttpRequestURL mHttpRequestURL;
    	// This preference holds whichever order type PayActivity saved last under this key; it is
    	// not a value tied to this orderId.
    	String type = SharedPreferenceUtils.getSharedPreferences(PayActivity.SHARED_PREF_PROPERTY_PAYTYPE, this);
        if (!TextUtils.isEmpty(type)) {
            // Only the exact string "5" selects GET_ART_PAY_RECORD; an empty or missing value, and
            // every other type, uses GET_PAY_RECORD.
            if ("5".equals(type)) {
                // 艺术品订单支付
                mHttpRequestURL = HttpRequestURL.GET_ART_PAY_RECORD;
            } else {
                // 普通订单支付
                mHttpRequestURL = HttpRequestURL.GET_PAY_RECORD;
            }
        } else {
            // 普通订单支付
            mHttpRequestURL = HttpRequestURL.GET_PAY_RECORD;
        }
        HttpRequestManager.sendRequest(mHttpRequestURL, request,
        		new HttpRequestCallBack<HttpSubOrderPayInfoResponse>() {

                    @Override
                    public void onRequestSuccess(
                            HttpSubOrderPayInfoResponse orderList, boolean fromCache) {
                        if (null != orderList) {
                            setData(orderList);
                        }
                    }

                    @Override
                    public void onRequestFailed(Long errorCode, Object msg) {
                        dismissLoading();
                        // Records already listed stay visible after a failed request; only an
                        // empty adapter is swapped for the no-result view.
                        if (mPayRecordAdapter.getCount() == 0) {
                            mListView.setVisibility(View.GONE);
                            mNoResult.setVisibility(View.VISIBLE);
                        }
                    }
                }, HttpSubOrderPayInfoResponse.class);
    }

    /**
     * 
     * 显示支付记录详情
     * @param response_
     * @return void
     */
    private void setData(HttpSubOrderPayInfoResponse response_) {
    	mPayRecordAdapter.setDataList(null);
        // Either branch leaves exactly one of the list and the no-result view visible.
        if (null != response_.getOrderPayRecord() && !response_.getOrderPayRecord().isEmpty()) {
            mListView.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
            mPayRecordAdapter.appendList(response_.getOrderPayRecord());
        } else {
            mListView.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }
        // The loading view is dismissed here, after a non-null response has been shown, or on failure.
        dismissLoading();
    }

    @Override
    public void initView() {
        mNoResult = findViewById(R.id.layout_no_result);
        mListView = (ListView) findViewById(R.id.lv_pay_record);
        // setData and the failure callback both use this adapter, so it must exist before any
        // response arrives.
        mPayRecordAdapter = new PayRecordAdapter(this);
        mListView.setAdapter(mPayRecordAdapter);
    }

    @Override
    public void setOnClickListener() {
        // 返回
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
