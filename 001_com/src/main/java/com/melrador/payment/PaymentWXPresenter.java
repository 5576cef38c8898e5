package com.melrador.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.app.PreferenceManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.order.OrderPay;
import com.melrador.model.payment.UniversalPaymentRequest;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.PayArtGalleryAPI;
import com.melrador.retrofit.apis.PaymentAPI;
import com.melrador.util.DialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 付款管理器
 */
public class PaymentWXPresenter extends BasePaymentPresenter<OrderPay> {

    @Override
    public void onInitiate(AHPaymentInfo bean, Activity context) {
        super.onInitiate(bean, context);
        payType = "微信支付";
    }

    /**
     * 预提交订单，有些支付可能需要在后台返回支付信息后才能开始支付
     */
    @SuppressLint("CheckResult")
    @Override
    public void preSubmitOrder() {
        // The order type is compared as text. GALLERY_TYPE goes to PayArtGalleryAPI and every other
        // type goes to PaymentAPI; apart from that the two branches are identical.
        if (GALLERY_TYPE.equals(String.valueOf(mAHPaymentInfo.orderType))) {
            PayArtGalleryAPI api = RetrofitManager.create(PayArtGalleryAPI.class, HttpConfig.API_URL);
            String houseId = PreferenceManager.getPreferenceUtil().getString("shared_houseId_info", "");
            UniversalPaymentRequest request = new UniversalPaymentRequest(mAHPaymentInfo.orderId + "", mAHPaymentInfo.selectSum, 1);
            // A blank houseId sends the request without a house. Otherwise a second request
            // carrying houseId replaces it. The call runs on the io thread and its callbacks run
            // on the main thread, because they show toasts and dialogs.
            api.payWX(TextUtils.isEmpty(houseId) ? request : new UniversalPaymentRequest(mAHPaymentInfo.orderId + "", houseId, mAHPaymentInfo.selectSum, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                Log.d("tag", "preSubmitOrder: " + response);
                // A null response or a null obj is treated the same as a network error.
                if (response != null && response.obj != null) {
                    executePayment(response.obj);
                } else {
                    fail();
                }
            }, throwable -> {
                fail();
            });
        } else {
            PaymentAPI api = RetrofitManager.create(PaymentAPI.class, HttpConfig.API_URL);
            String houseId = PreferenceManager.getPreferenceUtil().getString("shared_houseId_info", "");
            UniversalPaymentRequest request = new UniversalPaymentRequest(mAHPaymentInfo.orderId + "", mAHPaymentInfo.selectSum, 1);
            api.payWX(TextUtils.isEmpty(houseId) ? request : new UniversalPaymentRequest(mAHPaymentInfo.orderId + "", houseId, mAHPaymentInfo.selectSum, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                Log.d("tag", "preSubmitOrder: " + response);
                if (response != null && response.obj != null) {
                    executePayment(response.obj);
                } else {
                    fail();
                }
            }, throwable -> {
                fail();
            });
        }
    }

    /**
     * Shows a toast, closes the pay dialog and reports the failure with an empty message.
     */
    private void fail() {
        Toast.makeText(mContext, R.string.pay_unknow, Toast.LENGTH_SHORT).show();
        DialogUtil.dismissDialogPay();
        onPayFailed("");
    }


    @Override
    public void executePayment(@NonNull OrderPay orderPay) {
        // The parameter is marked @NonNull but is still checked here.
        if (orderPay == null) {
            fail();
            return;
        }

        //如果订单号为空，把服务器返回的订单号记录
        if (TextUtils.isEmpty(mAHPaymentInfo.orderId) || TextUtils.equals(mAHPaymentInfo.orderId, "null")) {
            mAHPaymentInfo.orderId = orderPay.getOrderNum();
            PreferenceManager.getPreferenceUtil().put("shared_orderid_info", orderPay.getOrderNum());
            EventCenterManager.refreshHome();
        }


        IWXAPI api = WXAPIFactory.createWXAPI(mContext, orderPay.getAppid());
        // 微信支付所需的最低SDK版本
        boolean supportWX = api.getWXAppSupportAPI() >= 570425345;
        // The installed check comes before the version check. Both paths show a dialog that closes
        // after 2000 ms and return without calling fail().
        if (!api.isWXAppInstalled()) {
            final DialogUtil dialogUtil = new DialogUtil(mContext);
            dialogUtil.initDialog(R.string.wechat_not_installed);
            dialogUtil.showDialog();
            // new Handler() binds to the current looper. This runs on the main thread because of
            // observeOn in preSubmitOrder.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    dialogUtil.dismissDialog();
                }
            }, 2000);
            return;
        }
        if (!supportWX) {
            DialogUtil dialogUtil = new DialogUtil(mContext);
            dialogUtil.initDialog(R.string.order_pay_wechat_not_support);
            dialogUtil.showDialog();
            Handler h = new Handler();
            h.postDelayed(() -> {
                dialogUtil.dismissDialog();
            }, 2000);
            return;
        }
        PayReq payReq = new PayReq();

        api.registerApp(orderPay.getAppid());

        payReq.appId = orderPay.getAppid();
        payReq.partnerId = orderPay.getPartnerid();
        payReq.prepayId = orderPay.getPrepayid();
        payReq.nonceStr = orderPay.getNoncestr();
        payReq.timeStamp = orderPay.getTimestamp();
        payReq.packageValue = orderPay.getPackagestr();
        payReq.sign = orderPay.getSign();
        // extData is returned by WeChat in the pay response, which lets the result be matched to
        // this order.
        payReq.extData = String.valueOf(mAHPaymentInfo.orderId);

        // The pay result arrives later through the WeChat response callback, not here.
        api.sendReq(payReq);
    }
}
