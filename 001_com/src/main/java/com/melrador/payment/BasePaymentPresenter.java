/*
 * Turns raw payment SDK results into navigation and analytics for each payment presenter.
 * Subclasses post a result string to mHandler, which parses it by message kind and calls
 * onPaySuccess or onPayFailed. Both log a GATracker event first, then route on the pay type string
 * stored under "shared_pref_prop_pay_type". The route leads to a native result screen, a React
 * Native screen or message, a NativeModule callback, or an EventBus failure event. onInitiate must
 * run before any other call because it sets mAHPaymentInfo, mContext and dialogUtil; onDestroy
 * clears the first two.
 */
package com.melrador.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alipay.PayResult;
import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;
import com.melrador.ui.activity.art.ArtTravelPaySuccessActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.order.PaySuccessActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.DialogUtil;
import com.melrador.util.EventMessage;
import com.melrador.util.GATracker;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.llpay.BaseHelper;
import com.draremex.NativeModule;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BasePaymentPresenter<P> implements IPaymentPresenter<P> {
    private static HttpRequestCallBack mCallBack = new HttpRequestCallBack() {
        @Override
        public void onRequestSuccess(Object object, boolean canRefresh) {
            Log.d("PayUtil", "请求成功");
        }

        @Override
        public void onRequestFailed(Long errorCode, Object object) {
            Log.d("PayUtil", "请求失败");
        }
    };

    public static final String RESULT_PAY_PROCESSING = "PROCESSING";// 支付结果
    public static final String RET_CODE_SUCCESS = "0000";// 成功
    public static final String RET_CODE_PROCESS = "2008";// 处理中
    /**
     * Pay type codes, compared as strings with the "shared_pref_prop_pay_type" preference; the
     * value "17" is routed the same way as ART_TYPE.
     */
    public static final String ART_TYPE = "5";
    public static final String GALLERY_TYPE = "10";
    public static final String PRODUCT_TYPE = "9";
    public static final String TRAVEL_TYPE = "6";

    /**
     * Values for Message.what on mHandler: SDK_PAY_FLAG carries the Alipay result String,
     * SDK_CHECK_FLAG a Boolean, and RQF_PAY a JSON String read for ret_code, ret_msg and
     * result_pay.
     */
    protected static final int SDK_PAY_FLAG = 1;
    protected static final int SDK_CHECK_FLAG = 2;
    public static final String FAILED_CODE = "请求支付失败";
    protected static final int RQF_PAY = 3;
    public static final int PAY_FAILED = 2;

    protected Activity mContext;

    @NonNull
    protected AHPaymentInfo mAHPaymentInfo;
    protected DialogUtil dialogUtil;
    /**
     * Method label set by each subclass in onInitiate and sent only as the "payType" analytics
     * parameter.
     */
    protected String payType = "";
    protected int orderType;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * results posted from the Alipay worker thread are handled there rather than on the worker.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Drop the result once the activity is gone or finishing, so no toast or
                    // startActivity runs against it.
                    if (mContext == null || mContext.isFinishing()) {
                        return;
                    }
                    try {
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastHelper.showToast(R.string.social_pay_success);
                            onPaySuccess(resultStatus);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastHelper.showToast(R.string.pay_dealing);
                        } else {
                            ToastHelper.showToast(R.string.pay_not_finish);
                            DialogUtil.dismissDialogPay();
                            onPayFailed(resultStatus);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case SDK_CHECK_FLAG: {
                    // obj must be a non-null Boolean, since it is unboxed here.
                    boolean IsExist = (Boolean) msg.obj;
                    if (!IsExist) {
                        ToastHelper.showToast(R.string.no_alipay_accout);
                    }
                }
                break;
                case RQF_PAY: {
                    if (mContext == null) {
                        return;
                    }
                    // optString gives "" for a missing key, so a payload without ret_code reaches
                    // the last else: social_pay_failed toast and onPayFailed(""), and the empty
                    // status then skips the product and gallery branches and posts the EventBus
                    // failure.
                    JSONObject result = BaseHelper.string2JSON((String) msg.obj);
                    String retCode = result.optString("ret_code");
                    String retMsg = result.optString("ret_msg");
                    if (RET_CODE_SUCCESS.equals(retCode)) {// 支付成功
                        ToastHelper.showToast(R.string.social_pay_success);
                        onPaySuccess(retCode);
                    } else {
                        // With code 2008 but a result_pay other than PROCESSING, nothing happens:
                        // no toast, no callback.
                        if (RET_CODE_PROCESS.equals(retCode)) {
                            String resultPay = result.optString("result_pay");
                            if (RESULT_PAY_PROCESSING.equalsIgnoreCase(resultPay)) {// 支付单处理中
                                ToastHelper.showToast(R.string.pay_dealing);
                            }
                        } else {// 支付失败
                            // Only the toast text depends on the code; each of these paths hands
                            // retCode to onPayFailed.
                            if (TextUtils.equals("1006", retCode)) {
                                ToastHelper.showToast(R.string.pay_not_finish);
                            } else if (TextUtils.equals("7003", retCode)) {
                                ToastHelper.showToast(R.string.pay_safety);
                            } else {
                                ToastHelper.showToast(R.string.social_pay_failed);
                            }
                            onPayFailed(retCode);
                        }
                    }

                }
                default:
                    break;
            }
        }
    };

    public BasePaymentPresenter() {

    }

    public BasePaymentPresenter(Activity context) {
        mContext = context;
    }

    private void requestCode(String code) {
        if (!TextUtils.isEmpty(code)) return;
    }

    /**
     * Reads the pay type preference afresh in each branch and takes the first match;
     * mAHPaymentInfo and mContext must still be set, so this cannot run after onDestroy.
     */
    @Override
    public void onPaySuccess(String status) {
        // Both flags are sent true, so success events are reported with isUserCancel set.
        payResultAction(true, true);
        // Types "5" and "17" raise the art pay success event and replace the current activity with
        // PaySuccessActivity carrying order id and type.
        if (ART_TYPE.equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext)) || String.valueOf(17).equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            EventCenterManager.artPaySuccess();
            Intent intent = new Intent(mContext, PaySuccessActivity.class);
            intent.putExtra("extra_string", mAHPaymentInfo.orderId);
            intent.putExtra("intent_order_type", mAHPaymentInfo.orderType);
            mContext.startActivity(intent);
            mContext.finish();
        } else if (TRAVEL_TYPE.equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            Intent intent = new Intent(mContext, ArtTravelPaySuccessActivity.class);
            intent.putExtra("extra_string", mAHPaymentInfo.orderId);
            mContext.startActivity(intent);
            mContext.finish();
        } else if (PRODUCT_TYPE.equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            requestCode(status);
            // Callers outside these five localFrom values get a React Native result screen
            // (extra_int_rn 7) and NativeModule.popToTop; for the five, the open React Native page
            // is told through a "payResult" message instead. localFrom must be non-null.
            if (!mAHPaymentInfo.localFrom.equals("MyDesignPage") && !mAHPaymentInfo.localFrom.equals("MyPlanRecordPage") && !mAHPaymentInfo.localFrom.equals("HomePage") && !mAHPaymentInfo.localFrom.equals("AddBankPage") && !mAHPaymentInfo.localFrom.equals("OrderList")) {
                Intent intent = new Intent(mContext, ReactNativeActivity.class);
                intent.putExtra("extra_int_rn", 7);
                intent.putExtra("isSuccess", true);
                intent.putExtra("payResultMessage", "订单支付成功");
                intent.putExtra("orderId", mAHPaymentInfo.orderId);
                // The "gradeId" preference must hold an integer string, or Integer.parseInt throws
                // before the screen starts.
                int gradeId = Integer.parseInt(SharedPreferenceUtils.getSharedPreferences("gradeId", mContext));
                intent.putExtra("gradeId", gradeId);
                mContext.startActivity(intent);
                // HomeActivity stays open underneath; any other host activity is finished.
                if (!(mContext instanceof HomeActivity))
                    mContext.finish();
                DialogUtil.dismissDialogPay();
                NativeModule.popToTop();
            } else {
                NativeEventMessage message = new NativeEventMessage();
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                // Sent as "MyDesignPage" whichever of the five values the caller had.
                jsonObject.put("localFrom", "MyDesignPage");
                jsonObject.put("isSuccess", true);
                jsonObject.put("payResultMessage", "订单支付成功");
                jsonObject.put("orderId", mAHPaymentInfo.orderId);
                int gradeId = Integer.parseInt(SharedPreferenceUtils.getSharedPreferences("gradeId", mContext));
                jsonObject.put("gradeId", gradeId);
                message.action = "payResult";
                message.data = jsonObject.toJSONString();
                ReactNativeMessageManager.getInstance().sendMessage(message);
                DialogUtil.dismissDialogPay();
            }
        } else if (GALLERY_TYPE.equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext))) {
            requestCode(status);
            NativeModule.getPayCallBack(mAHPaymentInfo.orderId, true);
            DialogUtil.dismissDialogPay();
        } else {
            NativeModule.getPayCallBack(mAHPaymentInfo.orderId, true);
            Intent intent = new Intent(mContext, PaySuccessActivity.class);
            intent.putExtra("extra_string", mAHPaymentInfo.orderId);
            intent.putExtra("intent_order_type", mAHPaymentInfo.orderType);
            mContext.startActivity(intent);
            mContext.finish();
        }
    }

    @Override
    public void onPayFailed(String status) {
        // These three codes count as user cancels for analytics and, in the product and gallery
        // branches, end the method with no navigation or dialog dismissal.
        boolean isUserCancel = TextUtils.equals("6001", status) || TextUtils.equals("-2", status) || TextUtils.equals("1006", status);
        payResultAction(false, isUserCancel);
        if (PRODUCT_TYPE.equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext)) && !TextUtils.isEmpty(status)) {
            requestCode(status);
            if (TextUtils.equals("6001", status) || TextUtils.equals("-2", status) || TextUtils.equals("1006", status)) {
                return;
            }
            // Same React Native screen as on success, with isSuccess false and no gradeId extra.
            Intent intent = new Intent(mContext, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 7);
            intent.putExtra("isSuccess", false);
            intent.putExtra("payResultMessage", "订单支付失败");
            intent.putExtra("orderId", mAHPaymentInfo.orderId);
            mContext.startActivity(intent);
            if (!(mContext instanceof HomeActivity))
                mContext.finish();
            DialogUtil.dismissDialogPay();
            NativeModule.popToTop();
        } else if (GALLERY_TYPE.equals(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", mContext)) && !TextUtils.isEmpty(status)) {
            requestCode(status);
            if (TextUtils.equals("6001", status) || TextUtils.equals("-2", status) || TextUtils.equals("1006", status)) {
                return;
            }
            NativeModule.getPayCallBack(mAHPaymentInfo.orderId, false);
            DialogUtil.dismissDialogPay();
        } else {
            // Art and travel types, unknown types and any empty status all end here, broadcasting
            // PAY_FAILED with FAILED_CODE on the default EventBus.
            EventMessage eventMessage = EventMessage.obtainMessage();
            eventMessage.what = PAY_FAILED;
            eventMessage.obj = FAILED_CODE;
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * Order fields are added only while mAHPaymentInfo is set, so a call after onDestroy still
     * sends payType and the two flags.
     */
    private void payResultAction(boolean isSuccess, boolean isUserCancel) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        if (mAHPaymentInfo != null) {
            params.put("orderId", mAHPaymentInfo.orderId);
            params.put("orderType", mAHPaymentInfo.orderType);
        }
        params.put("isSuccess", isSuccess);
        params.put("isUserCancel", isUserCancel);
        params.put("eventName", "支付结果");
        GATracker.trackEvent("action_pay_result", params);
    }

    /**
     * Needs the dialogUtil created in onInitiate.
     */
    @Override
    public void showDialog() {
        dialogUtil.initWixinPayDialog();
        dialogUtil.showPayDialog();
    }

    /**
     * Each call replaces the info, context and dialog helper; subclasses extend it to set payType.
     */
    @Override
    public void onInitiate(AHPaymentInfo paymentInfo, Activity context) {
        mAHPaymentInfo = paymentInfo;
        mContext = context;
        dialogUtil = new DialogUtil(context);
    }

    @Override
    public AHPaymentInfo getPaymentInfo() {
        return mAHPaymentInfo;
    }

    /**
     * After this, mHandler drops later SDK_PAY_FLAG and RQF_PAY results, since both branches check
     * mContext.
     */
    @Override
    public void onDestroy() {
        mContext = null;
        mAHPaymentInfo = null;
        mAHPaymentInfo = null;
    }
}
