/*
 * Shows the result after a payment for the order id passed in "extra_long". On start it requests
 * the order's split-payment info. It then shows either a continue-paying section with the paid and
 * remaining amounts, or a payment-complete section. Both title texts open the order-details web
 * page with the user's access token. The continue button opens SplitPaymentActivity for the same
 * order and closes this screen.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.HttpSubOrderPayResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.helper.ToastHelper;

import java.text.DecimalFormat;

public class PaySuccessActivity extends BaseActivity{

    private TextView mAlreadyPay;
    private TextView mRemainPay;
    private Button mContinueBtn;
    private LinearLayout mPayOverLayout;
    private LinearLayout mPayContinueLayout;
    /**
     * Boxed id read with 0 as the default, then turned into a string for the request and the
     * links.
     */
    private Long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        Intent intent = getIntent();
        if(null != intent){
            orderId = intent.getLongExtra("extra_long", 0);
        }

        /**
         * 设置标题栏
         */
        init();
        setTitleContent(R.string.pay_result);

        requestData();
    }

    @Override
    public void initView() {
        // The right title text is labelled complete and leads to the same page as the left one.
        setRightText(R.string.complete);
        mPayOverLayout = (LinearLayout) findViewById(R.id.layout_pay_over);
        mPayContinueLayout = (LinearLayout) findViewById(R.id.layout_pay_continue);
        mAlreadyPay = (TextView) findViewById(R.id.tv_already_pay);
        mRemainPay = (TextView) findViewById(R.id.tv_remain_pay);
        mContinueBtn = (Button) findViewById(R.id.btn_continue_pay);
    }

    @Override
    public void setOnClickListener() {
        // Unlike PayActivity, this path opens the details page without finishing, so this screen
        // stays on the back stack.
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The token is read at click time, so the link carries whatever token user info
                // holds at that moment.
                Intent intent = new Intent(PaySuccessActivity.this, WebActivity.class);
                String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
                intent.putExtra("url",
                        "https://m.shop.example/my/orderDetails?fromApp=1&orderId=" + orderId +
                                "&accessToken=" + accessToken);
                startActivity(intent);
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaySuccessActivity.this, WebActivity.class);
                String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
                intent.putExtra("url",
                        "https://m.shop.example/my/orderDetails?fromApp=1&orderId=" + orderId +
                                "&accessToken=" + accessToken);
                startActivity(intent);
            }
        });

        mContinueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, SplitPaymentActivity.class);
                intent.putExtra("extra_long", orderId);
                startActivity(intent);
                // Finishing here means that returning from split payment does not come back to
                // this result screen.
                PaySuccessActivity.this.finish();
            }
        });
    }

    private void requestData() {
        HttpOrderRequest request = new HttpOrderRequest();
        request.setOrderId(String.valueOf(orderId));
        // Split info decides which of the two layouts is shown. A failed request shows only a
        // message.
        HttpRequestManager.sendRequest(HttpRequestURL.GET_SPLIT_BASE_INFO, request, new HttpRequestCallBack<HttpSubOrderPayResponse>() {
            public void onRequestSuccess(HttpSubOrderPayResponse responseObject, boolean isResponseNotChanged) {
                // A null response makes neither section visible and shows no message.
                if (null != responseObject) {
                    DecimalFormat df = new DecimalFormat();
                    df.setMinimumFractionDigits(2);
                    df.setMaximumFractionDigits(2);
                    // Only a strictly positive remainder picks the continue section. For example,
                    // remainPay 300.5 and alreadyPay 200 show 300.50 and 200.00 through the yuan
                    // string, while remainPay 0 shows the finished section.
                    if (responseObject.getRemainPay() > 0.00) {
                        mPayContinueLayout.setVisibility(View.VISIBLE);
                        mRemainPay.setText(getString(R.string.yuan, df.format(responseObject.getRemainPay())));
                        // Only this branch fills the amount fields; the finished section gets no
                        // numbers.
                        mAlreadyPay.setText(getString(R.string.yuan, df.format(responseObject.getAlreadyPay())));
                    } else {
                        mPayOverLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRequestFailed(Long errorCode, Object rawResponse) {
                ToastHelper.showToast("加载数据失败");
            }

        }, HttpSubOrderPayResponse.class);
    }
}
