/*
 * Runs an Alipay payment: preSubmitOrder asks the server for signed pay info, and executePayment
 * hands it to the Alipay PayTask on a new thread. The result string goes to the base handler as
 * SDK_PAY_FLAG for parsing and routing. Gallery orders use PayArtGalleryAPI and all others
 * PaymentAPI; only the latter can adopt a server-issued order number. An empty answer or a request
 * error at any step ends in fail().
 */
package com.melrador.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.app.PreferenceManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.order.PayInfoResponse;
import com.melrador.model.payment.UniversalPaymentRequest;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.PayArtGalleryAPI;
import com.melrador.retrofit.apis.PaymentAPI;
import com.melrador.util.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PaymentAliPresenter extends BasePaymentPresenter<String> {

    @Override
    public void onInitiate(AHPaymentInfo paymentInfo, Activity context) {
        super.onInitiate(paymentInfo, context);
        payType = "支付宝支付";
    }

    @SuppressLint("CheckResult")
    @Override
    public void preSubmitOrder() {
        // orderType is compared as text, so an orderType of 10 matches GALLERY_TYPE "10".
        if (GALLERY_TYPE.equals(String.valueOf(mAHPaymentInfo.orderType))) {
            PayArtGalleryAPI payArtGalleryAPI = RetrofitManager.create(PayArtGalleryAPI.class, HttpConfig.API_URL);
            // An empty stored house id selects the request form without it; otherwise the
            // four-argument form includes it.
            String houseId = PreferenceManager.getPreferenceUtil().getString("shared_houseId_info", "");
            UniversalPaymentRequest request = new UniversalPaymentRequest("" + mAHPaymentInfo.orderId, mAHPaymentInfo.selectSum, 2);
            if (!TextUtils.isEmpty(houseId)) {
                request = new UniversalPaymentRequest("" + mAHPaymentInfo.orderId, houseId, mAHPaymentInfo.selectSum, 2);
            }
            // Network call on the IO scheduler, result on the main thread; a null response or a
            // null obj counts as failure.
            payArtGalleryAPI.payAli(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                Log.d("tag", "preSubmitOrder: " + response);
                if (response != null && response.obj != null) {
                    PayInfoResponse data = response.obj;
                    final String orderInfo = data.getPayInfo();
                    executePayment(orderInfo);
                } else {
                    fail();
                }
            }, error -> {
                error.printStackTrace();
                fail();
            });
        } else {
            PaymentAPI paymentAPI = RetrofitManager.create(PaymentAPI.class, HttpConfig.API_URL);
            String houseId = PreferenceManager.getPreferenceUtil().getString("shared_houseId_info", "");
            UniversalPaymentRequest request = new UniversalPaymentRequest("" + mAHPaymentInfo.orderId, mAHPaymentInfo.selectSum, 2);
            if (!TextUtils.isEmpty(houseId)) {
                request = new UniversalPaymentRequest("" + mAHPaymentInfo.orderId, houseId, mAHPaymentInfo.selectSum, 2);
            }
            paymentAPI.payAli(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                Log.d("tag", "preSubmitOrder: " + response);
                if (response != null && response.obj != null) {
                    PayInfoResponse data = response.obj;
                    final String orderInfo = data.getPayInfo();
                    // Orders created without an id (empty, or the text "null") take the server's
                    // order number. That number is also saved under "shared_orderid_info" and
                    // triggers a home refresh before paying.
                    if (TextUtils.isEmpty(mAHPaymentInfo.orderId) || TextUtils.equals(mAHPaymentInfo.orderId, "null")) {
                        mAHPaymentInfo.orderId = data.getOrderNum();
                        PreferenceManager.getPreferenceUtil().put("shared_orderid_info", data.getOrderNum());
                        EventCenterManager.refreshHome();
                    }
                    executePayment(orderInfo);
                } else {
                    fail();
                }
            }, error -> {
                error.printStackTrace();
                fail();
            });
        }
    }

    /**
     * Reports an empty status, which onPayFailed routes to the EventBus PAY_FAILED broadcast
     * whatever the pay type.
     */
    private void fail() {
        Toast.makeText(mContext, R.string.pay_unknow, Toast.LENGTH_SHORT).show();
        DialogUtil.dismissDialogPay();
        onPayFailed("");
    }

    @Override
    public void executePayment(@NonNull String pay) {
        // Empty pay info never reaches the SDK.
        if (TextUtils.isEmpty(pay)) {
            fail();
            return;
        }
        final String orderInfo = pay;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread; true asks the SDK to show its loading view.
                PayTask alipay = new PayTask(mContext);
                String result = alipay.pay(orderInfo, true);

                // Hands the raw result to mHandler, which parses it on the handler's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
