/*
 * Shows the outcome of a payment, picking one of three views from the Intent extras: the order id,
 * two flags and an order type. Order type 17 shows the screen-sale success view with a share
 * button, and type 100 shows the paid-in-full layout. Any other type shows paid-in-full when
 * isAllPay is set, and otherwise fetches the order's split totals: the paid and remaining amounts
 * with a continue button, or paid-in-full when nothing remains. The complete button and back key
 * return to ReactNativeActivity with extra_int_rn set to 1, except for type 100, where they only
 * finish. Share fetches an invite code for the order and opens ScreenSaleShareDialog, and continue
 * opens SplitPaymentActivity for the same order.
 */
package com.melrador.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.http.HttpApiFactory;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.request.boe.BoeVoucherShareImageRequest;
import com.melrador.http.response.boe.BoeVoucherCodeResponse;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.HttpSubOrderPayResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.dialog.ScreenSaleShareDialog;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.GATracker;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;

/**
 * 支付成功页面
 */
@Page(name = "支付成功")
public class PaySuccessActivity extends BaseActivity {
    /**
     * Read from "extra_string" and reused by the share request, the balance request and the
     * continue button. It is null when the extra is absent.
     */
    private String orderId;
    private TextView mAlreadyPay;
    private TextView mRemainPay;
    private Button mContinueBtn;
    private GATracker tracker;
    private LinearLayout mPayOverLayout;
    private LinearLayout mPayContinueLayout;

    /**
     * When true, requestData uses the art endpoint whatever pay type is stored in preferences.
     */
    private boolean isArt = false;
    /**
     * When true in the general branch, no request is made: paid-in-full is shown at once and
     * EventCenterManager.artPaySuccess is fired.
     */
    private boolean isAllPay = false;

    private View vScreenSalePaySuccess;//屏幕销售支付成功 view

    private Handler mHandler = new Handler();

    private Button btnShare;//屏幕销售 购后分享

    /**
     * Key of the order-type extra. When it is absent, getIntExtra returns 0, which takes the
     * general branch in onCreate.
     */
    public static final String INTENT_ORDER_TYPE = "intent_order_type";

    private int mOrderType ;// 订单类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("extra_string");
            isArt = intent.getBooleanExtra("extra_boolean", false);
            isAllPay = intent.getBooleanExtra("extra_boolean_2", false);
            mOrderType = intent.getIntExtra(PaySuccessActivity.INTENT_ORDER_TYPE, 0);

        }
        // The layout fields are used right after this call, so the views in initView must be bound
        // by then.
        init();

        setTitleContent(R.string.pay_result);
        setLeftImageGone();
        // All result layouts start hidden so that exactly one branch below picks what is shown. On
        // the requestData path nothing appears until a non-null response arrives, and only a
        // message if the request fails.
        mPayOverLayout.setVisibility(View.GONE);
        mPayContinueLayout.setVisibility(View.GONE);

        vScreenSalePaySuccess.setVisibility(View.GONE);


        dismissLoading();
        // The order type is checked before isAllPay, so types 17 and 100 ignore that flag, make no
        // request and fire no event. For example, type 100 with isAllPay false still shows
        // paid-in-full.
        if(mOrderType == 17 ){
            vScreenSalePaySuccess.setVisibility(View.VISIBLE);

        }else if(mOrderType == 100){
            mPayOverLayout.setVisibility(View.VISIBLE);

        }else {
            if (isAllPay) {
                mPayOverLayout.setVisibility(View.VISIBLE);
                EventCenterManager.artPaySuccess();
            } else {
                requestData();
            }
        }

    }


    /**
     * 请求分享图片
     */
    private void requestShareImage() {
        BoeVoucherShareImageRequest boeVoucherShareImageRequest = new BoeVoucherShareImageRequest();
        boeVoucherShareImageRequest.setOrderId(orderId);
        // The result is observed with this activity as owner, so the callbacks are tied to the
        // activity's lifecycle.
        HttpApiFactory.getOrderApi().getInviteCode(boeVoucherShareImageRequest).observe(this, new HttpReqeustCallback<BoeVoucherCodeResponse>() {
            @Override
            public void onStart() {
                // Each of the three outcomes below dismisses this loading dialog before showing a
                // toast or the share dialog.
                showLoadingDialog();
            }

            @Override
            public void onRespose(BoeVoucherCodeResponse boeVoucherCodeResponse) {
                dismissLoadingDialog();
                if (boeVoucherCodeResponse != null) {
                    // Only code 1 goes on to read the invite code. Any other code shows the
                    // server's msg as a toast.
                    if (boeVoucherCodeResponse.getCode()== 1) {
                        // A success code alone is not enough: obj must be present and its invite
                        // code non-empty, or the generic failure toast is shown.
                        if (boeVoucherCodeResponse.getObj() != null && !TextUtils.isEmpty(boeVoucherCodeResponse.getObj().getInviteCode())) {
                            ScreenSaleShareDialog.show(PaySuccessActivity.this, boeVoucherCodeResponse.getObj().getInviteCode());
                        } else {
                            ToastHelper.showToast("加载分享数据失败");
                        }
                    } else {
                        ToastHelper.showToast(boeVoucherCodeResponse.getMsg());
                    }
                } else {
                    ToastHelper.showToast("加载分享数据失败");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                dismissLoadingDialog();
                ToastHelper.showToast("加载分享数据失败");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        setRightText(R.string.complete);
        mRightText.setTextColor(getResources().getColor(R.color.look_detail_bg));
        mPayOverLayout = (LinearLayout) findViewById(R.id.layout_pay_over);
        mPayContinueLayout = (LinearLayout) findViewById(R.id.layout_pay_continue);
        mAlreadyPay = (TextView) findViewById(R.id.tv_already_pay);
        mRemainPay = (TextView) findViewById(R.id.tv_remain_pay);
        mContinueBtn = (Button) findViewById(R.id.btn_continue_pay);

        vScreenSalePaySuccess = findViewById(R.id.layout_screen_sale_pay_success);
        btnShare = findViewById(R.id.btn_share);

    }

    @Override
    public void setOnClickListener() {
        // Unlike the right button, this one ignores the order type. CLEAR_TOP brings an existing
        // ReactNativeActivity forward and removes the activities stacked above it.
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PaySuccessActivity.this, ReactNativeActivity.class);
                intent.putExtra("extra_int_rn", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Order type 100 only closes this page, so the caller underneath is shown again.
                if (mOrderType != 100) {
                    Intent intent = new Intent();
                    intent.setClass(PaySuccessActivity.this, ReactNativeActivity.class);
                    intent.putExtra("extra_int_rn", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This page is finished, so backing out of SplitPaymentActivity does not return
                // here.
                Intent intent = new Intent(PaySuccessActivity.this, SplitPaymentActivity.class);
                intent.putExtra("extra_string", orderId);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //屏幕销售 分享
        btnShare.setOnClickListener(v -> {
            // Each tap sends a new invite-code request. No request is de-duplicated while another
            // is loading.
            onShareAction();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void onShareAction() {
        requestShareImage();
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the complete button, but it starts ReactNativeActivity without CLEAR_TOP.
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOrderType != 100) {
                Intent intent = new Intent();
                intent.setClass(PaySuccessActivity.this, ReactNativeActivity.class);
                intent.putExtra("extra_int_rn", 1);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求界面数据
     */
    private void requestData() {
        HttpOrderRequest httpOrderRequest = new HttpOrderRequest();
        httpOrderRequest.setOrderId(orderId);
        // Endpoint choice: the stored pay type "5" picks the art endpoint, any other non-empty
        // value picks the general one, and isArt overrides both. For example, a stored "2" with
        // isArt true uses art, and an empty store with isArt false uses general.
        HttpRequestURL url = HttpRequestURL.GET_SPLIT_BASE_INFO;
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", this))) {
            url = SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", this).equals("5") ? HttpRequestURL.GET_ART_SPLIT_BASE_INFO
                    : HttpRequestURL.GET_SPLIT_BASE_INFO;
        }
        url = isArt ? HttpRequestURL.GET_ART_SPLIT_BASE_INFO : url;
        HttpRequestManager.sendRequest(url, httpOrderRequest,
              new HttpRequestCallBack<HttpSubOrderPayResponse>() {
                  @Override
                  public void onRequestSuccess(HttpSubOrderPayResponse response, boolean isMock) {
                      if (response != null) {
                          // The default constructor uses the locale's pattern, grouping included,
                          // and is forced to exactly two decimals. For example, 1234.5 shows as
                          // "1,234.50" in an en-US locale.
                          DecimalFormat df = new DecimalFormat();
                          df.setMinimumFractionDigits(2);
                          df.setMaximumFractionDigits(2);
                          // Only a positive remainder offers continue. A remainder of 0, or a
                          // negative one, counts as paid in full.
                          if (response.getRemainPay() > 0) {
                              mPayContinueLayout.setVisibility(View.VISIBLE);
                              mRemainPay.setText(getString(R.string.yuan, df.format(response.getRemainPay())));
                              mAlreadyPay.setText(getString(R.string.yuan, df.format(response.getAlreadyPay())));
                          } else {
                              mPayOverLayout.setVisibility(View.VISIBLE);
                          }
                          dismissLoading();
                      }
                  }

                  @Override
                  public void onRequestFailed(Long errorCode, Object obj) {
                      dismissLoading();
                      ToastHelper.showToast("加载数据失败");
                  }
              }, HttpSubOrderPayResponse.class);
    }

}
