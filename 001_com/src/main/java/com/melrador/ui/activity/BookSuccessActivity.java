/*
 * Confirmation screen after a booking is submitted, offering payment and the order list. The order
 * id and an already-paid flag come from the launching intent; when the order is paid, the pay
 * button is hidden and the tip text says so. Pay opens PayActivity for this order, while the
 * title-bar back text and the back key simply finish.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.order.PayActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提交预订成功界面
 */
@Page(name = "提交预订成功")
public class BookSuccessActivity extends com.melrador.ui.BaseActivity implements
        View.OnClickListener {

    /**
     * Intent key for the order id this screen is launched with.
     */
    public static final String ORDER_ID = "orderId";
    private TextView mOrderTips;
    private Button mPayBtn;
    private Button mToMyOrder;
    private String orderId;

    /**
     * Set from "extra_boolean"; the default false keeps the pay button visible.
     */
    private boolean allpayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_success);
        Intent intent = getIntent();
        if (null != intent) {
            orderId = intent.getStringExtra(ORDER_ID);
            allpayed = intent.getBooleanExtra("extra_boolean", false);
        }
        init();
        setTitleContent(R.string.book_success);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes directly; both back paths on this screen use finish() rather than
            // gaFinish.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        mPayBtn = findViewById(R.id.bt_pay);
        mOrderTips = findViewById(R.id.tv_order_tips);
        mToMyOrder = findViewById(R.id.tv_to_myorder);
        if(allpayed){
            mPayBtn.setVisibility(View.GONE);
            mOrderTips.setText(R.string.order_pay_success);
        }
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mToMyOrder.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A null view is still reported to analytics before returning, so no tracking call is
        // skipped.
        if(v == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // One Intent is built per click, and only the pay and order-list cases start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_pay:
                intent.setClass(BookSuccessActivity.this,
                        PayActivity.class);
                // The order id goes to PayActivity under "extra_string"; it is null if the
                // launching intent had no orderId.
                intent.putExtra("extra_string", orderId);
                startActivity(intent);
                break;

            // The order list, as the pay screens open it.
            case R.id.tv_to_myorder:
                intent.setClass(BookSuccessActivity.this, ReactNativeActivity.class);
                intent.putExtra("extra_int_rn", 1);
                startActivity(intent);
                break;

            case R.id.left_text:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
