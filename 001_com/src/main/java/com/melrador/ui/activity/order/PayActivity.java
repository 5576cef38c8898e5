/*
 * Lets the user pay an order with Alipay or WeChat Pay. onCreate reads the order id, order type
 * and source page from the intent, saves the order type to shared preferences, where
 * PayRecordActivity reads it back, picks the amount endpoint from the order type and requests the
 * amount. resListener turns a positive amount into paymentInfo and shows the order number and
 * price. Tapping an icon sets payType and enables the confirm button, which passes payType and
 * paymentInfo to PaymentSimpleFactory and then stays unclickable until a matching PAY_FAILED event
 * arrives. The back text and the back key open an exit dialog, and its right button leaves the
 * screen.
 */
package com.melrador.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderPayRequest;
import com.melrador.model.order.HttpOrderPayResponse;
import com.melrador.payment.AHPaymentInfo;
import com.melrador.payment.BasePaymentPresenter;
import com.melrador.payment.IPaymentPresenter;
import com.melrador.payment.PaymentSimpleFactory;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.DialogUtil;
import com.melrador.util.EventMessage;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付界面（选择支付方式）
 * 传参：
 * extra_string:  orderId
 * extra_int:     订单类型
 * extra_int_2:   来源页面，为 0 时退出后打开支付记录的 RN 页面
 *
 * @ClassName: PayActivity
 */
@Page(name = "选择支付方式")
public class PayActivity extends BaseActivity implements CustomButtonDialog.OnClick {
    //该activity所属订单类型
    public final static String SHARED_PREF_PROPERTY_PAYTYPE = "shared_pref_prop_pay_type";
    // 支付方式为支付宝
    private static final int TYPE_ALIPAY = 1;
    // 支付方式为微信支付
    private static final int TYPE_WXPAY = 2;
    // 订单编号
    private TextView mOrderNum;
    // 待支付金额
    private TextView mOrderPrice;
    // 支付宝前的勾
    private ImageView mAlipaySeletor;
    // 微信前的勾
    private ImageView mWxpaySeletor;
    // 立即支付
    private Button mConfirmBtn;
    // 拆支付
    private TextView mSplitTip;
    private String orderId;// 获取订单的id号
    /**
     * Exit confirmation dialog; this activity is its OnClick listener, so the dialog's buttons
     * call clickLeft and clickRight below.
     */
    private CustomButtonDialog mCustomButtonDialog;
    /**
     * Stays null until a success response with a positive price arrives; while it is null, the
     * confirm handler requests again instead of paying.
     */
    private AHPaymentInfo paymentInfo;
    private int orderType;
    // 打点
    private GATracker tracker;
    private double shouldPay;
    IPaymentPresenter mPaymentPresenter;
    private int pageFrom = 0;// 来源页面
    private int payType; // 0 代表未选择，1代表支付宝，2代表微信
    /**
     * Set once in onCreate from orderType and reused by every requestData call, including retries
     * from the confirm button.
     */
    private HttpRequestURL payUrl;
    /*
      * 监听网络交互
      */
    HttpRequestCallBack<HttpOrderPayResponse> resListener = new HttpRequestCallBack<HttpOrderPayResponse>() {

        @Override
        public void onRequestSuccess(HttpOrderPayResponse result, boolean fromId) {
            // A null result or a price of zero or less changes nothing, so paymentInfo keeps its
            // old value and the texts are left as they are.
            if (result != null && result.getOrderPrice() > 0) {
                paymentInfo = new AHPaymentInfo(orderId, result.getOrderPrice(), orderType, "");
                // 两位小数的
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.setMinimumFractionDigits(2);
                String strOrderPrice = df.format(result.getOrderPrice());
                SpannableStringBuilder orderPriceSpan = StringUtil
                        .setSpan(PayActivity.this, getString(R.string.yuan, strOrderPrice), 0, 1,
                                getResources().getColor(R.color.home_orange), 15);
                mOrderPrice.setText(orderPriceSpan);

                mOrderNum.setText(result.getOrderNum());
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object msg) {
            // Only the message is shown and paymentInfo is not touched, so if it was null, a later
            // confirm tap requests again.
            if (msg != null) {
                Toast.makeText(PayActivity.this, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // 获取订单的id号
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("extra_string");
            // Both ints default to 0 when absent; a pageFrom of 0 makes clickRight open
            // ReactNativeActivity before finishing.
            orderType = intent.getIntExtra("extra_int", 0);
            pageFrom = intent.getIntExtra("extra_int_2", 0);
            // Stored as a decimal string, so type 5 becomes "5", the value PayRecordActivity
            // compares against; nothing is saved when there is no intent.
            saveOrderType();//存储订单类型
        }
        // Order types 5, 6 and 17 use GET_ART_PAY_MONEY; any other value, including the default 0,
        // uses GET_PAY_MONEY.
        if (orderType == 5 || orderType == 6 || orderType == 17) {
            payUrl = HttpRequestURL.GET_ART_PAY_MONEY;
        } else {
            payUrl = HttpRequestURL.GET_PAY_MONEY;
        }
        init();// 初始化
        setTitleContent(R.string.pay_order);// title bar设定为pay_order
        // Runs after init() and setTitleContent; the success callback writes to mOrderPrice and
        // mOrderNum, which initView looks up.
        requestData();// 请求信息
    }

    private void saveOrderType() {
        SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_PAYTYPE,
                String.valueOf(orderType), this);
    }

    private void requestData() {
        HttpOrderPayRequest mOrderPayRequest = new HttpOrderPayRequest();
        mOrderPayRequest.setOrderId(orderId);
        // resListener is one shared callback, so each response, first or retried, overwrites
        // paymentInfo and the shown texts.
        HttpRequestManager.sendRequest(payUrl, mOrderPayRequest, resListener,
                HttpOrderPayResponse.class);
    }

    @Override
    public void initView() {
        dismissLoading();// 先不显示loading,再request data
        mOrderNum = (TextView) findViewById(R.id.tv_order_number);
        mOrderPrice = (TextView) findViewById(R.id.tv_order_money);
        mSplitTip = (TextView) findViewById(R.id.tv_split_payment_tips);
        mAlipaySeletor = (ImageView) findViewById(R.id.iv_alipay_select);
        mWxpaySeletor = (ImageView) findViewById(R.id.iv_wxpay_select);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm_pay);
        // 隐藏拆支付入口
        mSplitTip.setVisibility(View.GONE);
        mCustomButtonDialog = new CustomButtonDialog(this);
        mCustomButtonDialog.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener() {
        // 退出并提示
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Order type 6 passes an empty second text instead of R.string.save_product;
                // onKeyDown makes the same choice for the back key.
                if (orderType == 6) {
                    mCustomButtonDialog.setTextToView(R.string.confirm_go_pay, "",
                            R.string.continue_pay, R.string.confirm_go_out);
                } else {
                    mCustomButtonDialog.setTextToView(R.string.confirm_go_pay,
                            R.string.save_product, R.string.continue_pay, R.string.confirm_go_out);
                }
                mCustomButtonDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击 选择支付宝
        mAlipaySeletor.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each icon sets payType, ticks itself, unticks the other and enables confirm, so
                // payType matches the ticked icon.
                payType = TYPE_ALIPAY;
                // 支付宝前的勾选中
                mAlipaySeletor.setImageResource(R.drawable.icon_pay_selected);
                // 微信前的勾未选中
                mWxpaySeletor.setImageResource(R.drawable.icon_pay_default);
                // 确认按钮能点击
                mConfirmBtn.setEnabled(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击 选择微信
        mWxpaySeletor.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                payType = TYPE_WXPAY;
                // 支付宝前的勾未选中
                mAlipaySeletor.setImageResource(R.drawable.icon_pay_default);
                // 微信前的勾选中
                mWxpaySeletor.setImageResource(R.drawable.icon_pay_selected);
                // 确认按钮能点击
                mConfirmBtn.setEnabled(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击 确认支付
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A new tracker is built on every confirm tap; it is only used for the
                // sendEventTracker calls in the switch.
                tracker = new GATracker(PayActivity.this);
                //点击按钮后暂时不让点击，支付请求失败后重置为可点
                mConfirmBtn.setClickable(false);
                // payType stays 0 until one of the two icons is tapped, and then no payment is
                // created and the button is clickable again.
                if (payType == 0) {
                    mConfirmBtn.setClickable(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The amount has not arrived yet or was not positive, so the request is sent again
                // and the user has to tap confirm once more.
                if (paymentInfo == null) {
                    mConfirmBtn.setClickable(true);
                    requestData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                // payType can only be 1 or 2 here, because only the two icon handlers set it and 0
                // has already returned, so the map always gets a type.
                switch (payType) {
                    case TYPE_ALIPAY:
                        tracker.sendEventTracker("按钮点击", "选择支付", "支付宝支付", 0L);
                        map.put("type", "支付宝支付");
                        break;
                    case TYPE_WXPAY:
                        tracker.sendEventTracker("按钮点击", "选择支付", "微信支付", 0L);
                        map.put("type", "微信支付");
                        break;
                }
                map.put("eventName", "选择支付");
                // The same map, holding type and eventName, is sent both here and to
                // AnalyticsManager below.
                GATracker.trackEvent("action_select_pay", map);
                //创建支付
                mPaymentPresenter = PaymentSimpleFactory.producePaymentPresenter(payType, PayActivity.this, paymentInfo);
                // The button is left unclickable after this; only handleEventMsg makes it
                // clickable again, after a matching payment failure.
                PaymentSimpleFactory.executePayment(mPaymentPresenter);
                AnalyticsManager.onClickEvent("event_product_pay_type", "艾商城-支付", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 拆分支付
        mSplitTip.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens split payment for the same order and finishes, so returning from there
                // does not come back to this screen.
                Intent intent = new Intent(PayActivity.this, SplitPaymentActivity.class);
                intent.putExtra("extra_string", orderId);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DialogUtil.dismissDialogPay();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not finish the
        // activity; the user leaves through the dialog's right button instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (orderType == 6) {
                mCustomButtonDialog.setTextToView(R.string.confirm_go_pay, "",
                        R.string.continue_pay, R.string.confirm_go_out);
            } else {
                mCustomButtonDialog.setTextToView(R.string.confirm_go_pay,
                        R.string.save_product, R.string.continue_pay, R.string.confirm_go_out);
            }
            mCustomButtonDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Continue paying: nothing is done here, so the activity stays open.
     */
    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {
        // A pageFrom of 0, which is also the default when the extra is missing, opens
        // ReactNativeActivity with extra_int_rn 1 before this screen finishes; any other value
        // just finishes.
        if (pageFrom == 0) {
            Intent intent = new Intent();
            intent.setClass(this, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 1);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only after a confirm tap has reached PaymentSimpleFactory, hence
        // the null check.
        if (null != mPaymentPresenter) {
            mPaymentPresenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(EventMessage msg) {
        // Only a PAY_FAILED message carrying exactly "请求支付失败" makes the confirm button clickable
        // again. msg.obj must be non-null for equals to be called.
        if (msg.what == BasePaymentPresenter.PAY_FAILED && msg.obj.equals("请求支付失败")) {
            mConfirmBtn.setClickable(true);
        }
        // recycle is called for every message received here, whether or not it was a matching
        // failure.
        msg.recycle();
    }
}
