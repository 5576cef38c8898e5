/*
 * Takes an order id from the intent, asks the server for the amount due, and lets the user pay it
 * by Alipay or WeChat Pay through PayUtil. The price response builds payUtil and fills in the
 * order number and the formatted price. Tapping a pay method records payType and enables confirm.
 * Confirm then dispatches on payType, or re-requests the price while payUtil is still null. The
 * back key and the left title text both leave for the order-details web page, and the split tip
 * opens SplitPaymentActivity for the same order.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderPayRequest;
import com.melrador.model.order.HttpOrderPayResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.util.GATracker;
import com.melrador.util.PayUtil;
import com.melrador.util.StringUtil;

import java.text.DecimalFormat;

/**
 * 订单支付
 *
 */
public class PayActivity extends BaseActivity {

    private TextView mOrderNum;
    private TextView mOrderPrice;
    private TextView mSplitTip;
    private ImageView mAlipaySeletor, mWxpaySeletor;
    private Button mConfirmBtn;
    /**
     * Boxed Long read from "extra_long", with 0 as the default when the extra is absent; it is
     * sent as a string in the request and the detail link.
     */
    private Long orderId;
    /**
     * Stays 0 until a pay method is tapped, and 0 matches neither TYPE constant.
     */
    private int payType;
    private double shouldPay;
    private PayUtil payUtil;

    private static final int TYPE_ALIPAY = 1;
    private static final int TYPE_WXPAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Intent intent = getIntent();
        if(null != intent){
            orderId = intent.getLongExtra("extra_long", 0);
        }

        init();
        setTitleContent(R.string.pay_order);
        requestData();
    }

    /**
     * This asks for the amount due. payUtil is only built once a positive price arrives, and until
     * then confirm asks for it again.
     */
    private void requestData() {
        HttpOrderPayRequest request = new HttpOrderPayRequest();
        request.setOrderId(String.valueOf(orderId));
        HttpRequestManager.sendRequest(HttpRequestURL.GET_PAY_MONEY, request, resListener, HttpOrderPayResponse.class);
    }

    @Override
    public void initView() {
        dismissLoading();
        mOrderNum = (TextView) findViewById(R.id.tv_order_number);
        mOrderPrice =  (TextView) findViewById(R.id.tv_order_money);
        mSplitTip =  (TextView) findViewById(R.id.tv_split_payment_tips);
        mAlipaySeletor =  (ImageView) findViewById(R.id.iv_alipay_select);
        mWxpaySeletor =  (ImageView) findViewById(R.id.iv_wxpay_select);
        mConfirmBtn =  (Button) findViewById(R.id.btn_confirm_pay);

        // The tip is built from three HTML font runs: grey text around a blue, underlined phrase.
        // A tap anywhere on the view opens split payment.
        mSplitTip.setText(Html.fromHtml("<font color=\"#999999\">如果余额或银行限额不足以一次性付清订单，您可以选择订单</font>" +
                "<font color=\"#007aff\"><u>分笔支付</u></font>" +
                "<font color=\"#999999\">全部支付完成后，悦居将为您发货</font>"));
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toOrderDetail();
            }
        });

        mAlipaySeletor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                payType = TYPE_ALIPAY;
                mAlipaySeletor.setImageResource(R.drawable.icon_pay_selected);
                mWxpaySeletor.setImageResource(R.drawable.icon_pay_default);
                // Picking either method enables confirm and swaps the selected and default icons,
                // so only one shows as chosen.
                mConfirmBtn.setEnabled(true);
            }
        });

        mWxpaySeletor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                payType = TYPE_WXPAY;
                mAlipaySeletor.setImageResource(R.drawable.icon_pay_default);
                mWxpaySeletor.setImageResource(R.drawable.icon_pay_selected);
                mConfirmBtn.setEnabled(true);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // the payment amount has not been loaded yet
                if (payUtil == null) {
                    requestData();
                    return;
                }
                // With payType still 0, neither branch runs and the tap does nothing.
                if(payType == TYPE_ALIPAY) {
                    payUtil.requestAliSubPay();
                }else if(payType == TYPE_WXPAY){
                    // Only the WeChat branch also calls showDialog after starting the request.
                    payUtil.requestWXSubPay();
                    payUtil.showDialog();
                }
            }
        });

        mSplitTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayActivity.this, SplitPaymentActivity.class);
                intent.putExtra("extra_long", orderId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tracker hit is sent on every resume, not only on first display.
        new GATracker(this).sendTracker("/支付订单");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            toOrderDetail();
            // Returning true consumes the back key, so the default handling does not run and
            // leaving goes through toOrderDetail instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toOrderDetail() {
        Intent intent = new Intent(PayActivity.this, WebActivity.class);
        // The access token is read from user info at call time and appended to the order-details
        // link together with orderId.
        String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
        intent.putExtra("url", "https://m.shop.example/my/orderDetails?fromApp=1&orderId=" + orderId +
                "&accessToken=" + accessToken);
        intent.putExtra("start_anim", 1);
        startActivity(intent);
        // The detail page is started before this screen closes through gaFinish.
        gaFinish();
    }

    HttpRequestCallBack<HttpOrderPayResponse> resListener = new HttpRequestCallBack<HttpOrderPayResponse>() {
        public void onRequestSuccess(HttpOrderPayResponse responseObject, boolean isResponseNotChanged) {
            // The check is strictly greater than zero, so a price of 0.00 or a null response is
            // ignored like a failure, but without a toast.
            if(null != responseObject && responseObject.getOrderPrice() > 0.00){
                payUtil = new PayUtil(PayActivity.this, String.valueOf(orderId), responseObject.getOrderPrice());
                // Exactly two decimals are forced; for example, 199.5 formats as 199.50 and 88 as
                // 88.00, and the result is placed into the yuan string resource.
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.setMinimumFractionDigits(2);
                String orderpay = df.format(responseObject.getOrderPrice());
                SpannableStringBuilder stringBuilder = StringUtil.setSpan(PayActivity.this, getString(R.string.yuan, orderpay),
                        0, 1, getResources().getColor(R.color.home_orange), 15);
                mOrderPrice.setText(stringBuilder);
                mOrderNum.setText(responseObject.getOrderNum());
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object rawResponse) {
            // Failure only shows a toast and leaves payUtil as it was, so if no request has
            // succeeded yet, a later confirm tap asks again.
            Toast.makeText(PayActivity.this, "获取支付金额失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

}
