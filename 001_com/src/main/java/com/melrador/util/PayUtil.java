/*
 * Runs an in-app payment for one order through two SDK flows. It gets signed pay parameters from
 * the server, then hands them either to the Alipay PayTask on a worker thread or to the WeChat
 * IWXAPI, and sends the outcome to a success or failure screen. Results from the worker thread,
 * and from a third channel parsed as JSON with ret_code, come back through a Handler that maps
 * each status code to a toast and to paySuccess or payFailed. The Activity, order id and pay type
 * are static fields that each constructor overwrites, so the static paySuccess and payFailed act
 * on whatever the latest constructor stored. Which screen follows, and which WeChat endpoint is
 * called, depends on the pay type string stored in shared preferences under
 * "shared_pref_prop_pay_type".
 */
package com.melrador.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.PayResult;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.HttpSubOrderRequest;
import com.melrador.model.order.OrderPay;
import com.melrador.model.order.PayInfoResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.activity.art.ArtTravelPaySuccessActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.order.PaySuccessActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.llpay.BaseHelper;
import com.draremex.NativeModule;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Instances hold per-payment data (amount, card holder fields, their own DialogUtil), while
 * Activity, order id and pay type live in static fields that all instances share.
 */
public class PayUtil {

    /** 请求支付失败 */
    public static final String FAILED_CODE = "请求支付失败";

    /** 2 = 支付失败 */
    public static final int PAY_FAILED = 2;

    /** 1 = 支付宝支付结果 */
    private static final int SDK_PAY_FLAG = 1;

    /** 2 = 检查支付宝账户 */
    private static final int SDK_CHECK_FLAG = 2;

    /** 3 = 连连支付 */
    private static final int RQF_PAY = 3;

    /** 产品类型（艺术品、艺术品出差） */
    public static final String PRODUCT_TYPE = "9";

    /**
     * When the stored pay type equals this value, paySuccess opens PaySuccessActivity and
     * requestWXSubPay uses the art WeChat endpoint.
     */
    public static final String ART_TYPE = "5";

    /** 出差 */
    public static final String TRAVEL_TYPE = "6";
    /**
     * ret_code that the RQF_PAY branch treats as a completed payment, leading to paySuccess.
     */
    public static final String RET_CODE_SUCCESS = "0000";
    /**
     * ret_code for a transaction still being handled; it only produces a toast when result_pay
     * also matches RESULT_PAY_PROCESSING, compared case-insensitively, and never calls paySuccess
     * or payFailed.
     */
    public static final String RET_CODE_PROCESS = "2008";
    public static final String RESULT_PAY_PROCESSING = "PROCESSING";

    /**
     * Amount sent with sub-order requests; it stays 0.0 when the two-argument constructor is used.
     */
    private double selectSum;

    private String orderInfo;

    /**
     * Key that sign passes to SignUtils; none of the constructors or setters in this class assign
     * it.
     */
    private String privateKey;

    /**
     * Static, so each new PayUtil replaces the order id that paySuccess, payFailed, payWX and
     * pending callbacks read.
     */
    private static String orderId;

    private DialogUtil dialogUtil;

    private String cardNumber;

    private String name;

    private String idCard;

    private int orderType;

    private static int payType;

    /**
     * Static Activity used for toasts, dialogs, preference reads and navigation from the static
     * methods; every constructor replaces it, and paySuccess and payFailed may finish it.
     */
    private static Activity mContext;

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Sets the shared static Activity and order id, then builds this instance's DialogUtil;
     * payType keeps whatever value an earlier constructor left.
     */
    public PayUtil(Activity context, String orderId) {
        mContext = context;
        this.orderId = orderId;
        dialogUtil = new DialogUtil(mContext);
    }

    /**
     * Chains to the two-argument constructor, so selectSum is set only after the static fields and
     * dialog exist.
     */
    public PayUtil(Activity context, String orderId, double selectSum) {
        this(context, orderId);
        this.selectSum = selectSum;
    }

    /**
     * Same setup as the shorter constructors, but it also replaces the static payType; it repeats
     * the field assignments instead of chaining to this(context, orderId).
     */
    public PayUtil(int type, Activity context, String orderId, double selectSum, int orderType) {
        payType = type;
        mContext = context;
        this.orderId = orderId;
        this.selectSum = selectSum;
        this.orderType = orderType;
        dialogUtil = new DialogUtil(mContext);
    }

    /**
     * 连连支付
     */
    public PayUtil(int type, Activity context, String orderId, double selectSum, int orderType,
                   String cardNumber, String name, String idCard) {
        payType = type;
        mContext = context;
        this.orderId = orderId;
        this.selectSum = selectSum;
        this.orderType = orderType;
        this.cardNumber = cardNumber;
        this.name = name;
        this.idCard = idCard;
        dialogUtil = new DialogUtil(mContext);
    }

    // 支付请求回调接口
    private static HttpRequestCallBack mCallBack = new HttpRequestCallBack() {

        @Override
        public void onRequestSuccess(Object response, boolean isCache) {
            Log.d("PayUtil", "请求成功");
        }

        @Override
        public void onRequestFailed(Long errorCode, Object e) {
            Log.d("PayUtil", "请求失败");
        }

    };

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * created this PayUtil. That moves payAli's worker-thread result back onto that thread before
     * any toast or navigation.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Drops the Alipay result when the Activity is gone or finishing, because the
                    // toasts and startActivity calls below need a live Activity.
                    if (mContext == null || mContext.isFinishing()) {
                        return;
                    }
                    try {
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultStatus = payResult.getResultStatus();
                        // Example: resultStatus "9000" shows the success toast and calls
                        // paySuccess("9000"). "8000" only toasts and leaves the outcome to the
                        // server. "6001" toasts, closes the pay dialog and calls
                        // payFailed("6001").
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(mContext, R.string.social_pay_success, Toast.LENGTH_SHORT).show();
                            paySuccess(resultStatus);
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(mContext, R.string.pay_dealing, Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(mContext, R.string.pay_not_finish, Toast.LENGTH_SHORT).show();
                                DialogUtil.dismissDialogPay();
                                payFailed(resultStatus);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        // Only Resources.NotFoundException is caught here; any other exception
                        // leaves handleMessage.
                        e.printStackTrace();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // The sender must put a Boolean in obj, since a null would throw
                    // NullPointerException on unboxing; false only shows a toast.
                    if (!(Boolean) msg.obj) {
                        Toast.makeText(mContext, R.string.no_alipay_accout, Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                case RQF_PAY: {
                    String jsonRes = (String) msg.obj;
                    // 解析结果
                    JSONObject objContent = BaseHelper.string2JSON(jsonRes);
                    // optString returns an empty string for a missing key. A response without
                    // ret_code therefore falls into the failure branch, and payFailed("") then
                    // takes its EventBus path.
                    String retCode = objContent.optString("ret_code");
                    String retMsg = objContent.optString("ret_msg");

                    // 成功
                    if (RET_CODE_SUCCESS.equals(retCode)) {
                        Toast.makeText(mContext, R.string.social_pay_success, Toast.LENGTH_SHORT).show();
                        paySuccess(retCode);

                    } else if (RET_CODE_PROCESS.equals(retCode)) {
                        // 交易处理中
                        String result = objContent.optString("result_pay");
                        if (RESULT_PAY_PROCESSING.equalsIgnoreCase(result)) {
                            Toast.makeText(mContext, R.string.pay_dealing, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // 其他返回值一律按支付失败处理
                        if (TextUtils.equals("1006", retCode)) {
                            Toast.makeText(mContext, R.string.pay_not_finish, Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals("7003", retCode)) {
                            Toast.makeText(mContext, R.string.pay_safety, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.social_pay_failed, Toast.LENGTH_SHORT).show();
                        }
                        payFailed(retCode);
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * Used only by requestWXData. A failure closes the pay dialog without calling payFailed, and a
     * null body is ignored.
     */
    @Deprecated
    HttpRequestCallBack<OrderPay> listener_wx = new HttpRequestCallBack<OrderPay>() {

        @Override
        public void onRequestSuccess(OrderPay response, boolean isCache) {
            if (response != null) {
                payWX(response);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object data) {
            DialogUtil.dismissDialogPay();
        }
    };

    /**
     * 获取微信支付数据
     */
    @Deprecated
    public void requestWXData() {
        // Sends the access token and order id to the whole-order WeChat endpoint; the response
        // goes to listener_wx.
        HttpOrderRequest httpRequest = new HttpOrderRequest();
        httpRequest.setAccessToken(UserResource.getAccessToken());
        httpRequest.setOrderId(orderId);
        HttpRequestManager.sendRequest(HttpRequestURL.PAY_WEIXIN_INFO, httpRequest,
                listener_wx, OrderPay.class);
    }

    /**
     * 获取支付宝支付数据（子订单）
     */
    @Deprecated
    public void requestAliSubPay() {
        // Sends order id and selectSum to the Alipay sub-order endpoint. A null response only
        // toasts, while any returned payInfo, even an empty one, goes to payAli, which handles an
        // empty value as failure.
        HttpSubOrderRequest httpRequest = new HttpSubOrderRequest();
        httpRequest.setOrderId(orderId);
        httpRequest.setSelectSum(selectSum);
        HttpRequestManager.sendRequest(
                new HttpRequestURL(HttpConfig.API_URL + "artorder/getSubOrderforAlipayReform",
                        1, false), httpRequest,
                new HttpRequestCallBack<PayInfoResponse>() {

                    @Override
                    public void onRequestSuccess(PayInfoResponse response, boolean isCache) {
                        if (response == null) {
                            Toast.makeText(mContext, R.string.pay_unknow, Toast.LENGTH_SHORT).show();
                        } else {
                            String payInfo = response.getPayInfo();
                            payAli(payInfo);
                        }
                    }

                    @Override
                    public void onRequestFailed(Long errorCode, Object e) {
                        // Closes the pay dialog and calls payFailed("") before any message is
                        // shown. A non-empty String error is shown as-is; anything else falls back
                        // to the generic unknown-result text.
                        try {
                            DialogUtil.dismissDialogPay();
                            payFailed("");
                            if (e != null && e instanceof String && !TextUtils.isEmpty(String.valueOf(e))) {
                                ToastHelper.showToast(String.valueOf(e));
                            } else {
                                Toast.makeText(mContext, R.string.pay_unknow, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, PayInfoResponse.class);
    }

    /**
     * 获取微信支付数据（子订单）
     */
    @Deprecated
    public void requestWXSubPay() {
        HttpSubOrderRequest httpRequest = new HttpSubOrderRequest();
        httpRequest.setOrderId(orderId);
        httpRequest.setSelectSum(selectSum);
        HttpRequestURL url;
        // The stored pay type picks the endpoint: "5" or "9" use the art endpoint, "6" the travel
        // endpoint, and a null, empty or other value the default sub-order endpoint.
        if (!TextUtils.isEmpty(
                SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            if (SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext)
                    .equals(ART_TYPE) || SharedPreferenceUtils
                    .getSharedPreferences("shared_pref_prop_pay_type", mContext).equals(PRODUCT_TYPE)) {
                url = HttpRequestURL.GET_ART_WX_SUB_PAY_INFO;
            } else if (SharedPreferenceUtils
                    .getSharedPreferences("shared_pref_prop_pay_type", mContext).equals(TRAVEL_TYPE)) {
                url = HttpRequestURL.GET_ART_WX_SUB_PAY_TRAVEl_INFO;
            } else {
                url = HttpRequestURL.GET_WX_SUB_PAY_INFO;
            }
        } else {
            url = HttpRequestURL.GET_WX_SUB_PAY_INFO;
        }
        HttpRequestManager.sendRequest(url, httpRequest,
                new HttpRequestCallBack<OrderPay>() {

                    @Override
                    public void onRequestSuccess(OrderPay response, boolean isCache) {
                        // A null OrderPay is ignored without closing the pay dialog or reporting
                        // failure.
                        if (response != null) {
                            payWX(response);
                        }
                    }

                    @Override
                    public void onRequestFailed(Long errorCode, Object data) {
                        Toast.makeText(mContext, R.string.pay_unknow, Toast.LENGTH_SHORT).show();
                        DialogUtil.dismissDialogPay();
                        payFailed("");
                    }
                }, OrderPay.class);
    }

    @Deprecated
    private void payWX(OrderPay resp) {
        // The app id from the server response both creates the API instance and registers the app
        // before the request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, resp.getAppid());
        // 微信客户端支持支付的最低 API 版本
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        // The installed check comes before the API-level check. In either failing case a notice is
        // shown and dismissed after 2000 ms, no pay request is sent, and payFailed is not called.
        if (!msgApi.isWXAppInstalled()) {
            final DialogUtil dialog = new DialogUtil(mContext);
            dialog.initDialog(R.string.wechat_not_installed);
            dialog.showDialog();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialog.dismissDialog();

                }
            }, 2000);
        } else {
            if (!isPaySupported) {
                final DialogUtil dialog = new DialogUtil(mContext);
                dialog.initDialog(R.string.order_pay_wechat_not_support);
                dialog.showDialog();
                new Handler().postDelayed(() -> dialog.dismissDialog(), 2000);
            } else {
                // Fields are copied one-to-one from the server's signed OrderPay. extData carries
                // the order id as text, so a null id is sent as "null".
                PayReq req = new PayReq();
                msgApi.registerApp(resp.getAppid());
                req.appId = resp.getAppid();
                req.partnerId = resp.getPartnerid();
                req.prepayId = resp.getPrepayid();
                req.nonceStr = resp.getNoncestr();
                req.timeStamp = resp.getTimestamp();
                req.packageValue = resp.getPackagestr();
                req.sign = resp.getSign();
                req.extData = orderId + "";
                msgApi.sendReq(req);
            }
        }
    }

    @Deprecated
    public static void paySuccess(String code) {

        // The stored pay type selects the screen. "5" and "6" open their success screens with the
        // order id under different extra keys and finish the current Activity. Any value other
        // than "5", "6" or "9" does nothing.
        if (ART_TYPE
                .equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            Intent intent = new Intent(mContext, PaySuccessActivity.class);
            intent.putExtra("extra_long", orderId);
            mContext.startActivity(intent);
            mContext.finish();
        } else if (TRAVEL_TYPE
                .equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            Intent intent = new Intent(mContext, ArtTravelPaySuccessActivity.class);
            intent.putExtra("extra_string", orderId);
            mContext.startActivity(intent);
            mContext.finish();
        } else if (PRODUCT_TYPE
                .equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {// 艺术品、出差，rn处理
            requestCode(code);
            // For type "9" the React Native container opens with screen code 7 and the result
            // flags. The "gradeId" preference must hold a decimal integer, or Integer.parseInt
            // throws NumberFormatException before startActivity. HomeActivity stays open; any
            // other Activity is finished, then the pay dialog is closed and NativeModule.popToTop
            // runs.
            Intent intent = new Intent(mContext, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 7);
            intent.putExtra("isSuccess", true);
            intent.putExtra("payResultMessage", "订单支付成功");
            intent.putExtra("orderId", orderId);
            intent.putExtra("gradeId", Integer.parseInt(
                    SharedPreferenceUtils.getSharedPreferences("gradeId", mContext)));
            mContext.startActivity(intent);
            if (!(mContext instanceof HomeActivity)) {
                mContext.finish();
            }
            DialogUtil.dismissDialogPay();
            NativeModule.popToTop();
        }

    }

    private static void requestCode(String code) {
    }

    /**
     * Returns a fixed RSA sign-type fragment, quotes included, whatever the instance state.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Deprecated
    public static void payFailed(String code) {
        // Only pay type "9" with a non-empty code reaches the React Native failure screen. There,
        // codes "6001", "-2" and "1006" return early with no screen and no event. Every other
        // case, including an empty code under type "9", posts an EventMessage with what PAY_FAILED
        // and obj FAILED_CODE to the default EventBus.
        if (PRODUCT_TYPE
                .equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))
                && !TextUtils.isEmpty(code)) {
            requestCode(code);
            if (TextUtils.equals("6001", code) || TextUtils.equals("-2", code)) {
                return;
            } else if (TextUtils.equals("1006", code)) {
                return;
            }
            Intent intent = new Intent(mContext, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 7);
            intent.putExtra("isSuccess", false);
            intent.putExtra("payResultMessage", "订单支付失败");
            intent.putExtra("orderId", orderId);
            mContext.startActivity(intent);
            if (!(mContext instanceof HomeActivity)) {
                mContext.finish();
            }
            DialogUtil.dismissDialogPay();
            NativeModule.popToTop();
        } else {
            EventMessage msg = EventMessage.obtainMessage();
            msg.what = PAY_FAILED;
            msg.obj = FAILED_CODE;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    @Deprecated
    public void payAli(final String payInfo) {
        // A null or empty payInfo goes straight to the failure path without starting the SDK.
        if (TextUtils.isEmpty(payInfo)) {
            try {
                DialogUtil.dismissDialogPay();
                payFailed("");
                Toast.makeText(mContext, R.string.pay_unknow, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, so it runs on this new thread
                // and passes its result string to mHandler as an SDK_PAY_FLAG message.
                PayTask alipay = new PayTask(mContext);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content   待签名订单信息
     */
    public String sign(String content) {
        // Delegates to SignUtils with the privateKey field as the key.
        return SignUtils.sign(content, privateKey);
    }

    /**
     * Prepares the WeChat pay dialog on this instance's DialogUtil before showing it; other paths
     * in this class close the pay dialog through the static DialogUtil.dismissDialogPay.
     */
    public void showDialog() {
        dialogUtil.initWixinPayDialog();
        dialogUtil.showPayDialog();
    }

}
