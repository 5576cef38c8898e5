/*
 * Feeds order info already held in mAHPaymentInfo.ext straight to the base handler as an RQF_PAY
 * message, with no server request; the handler then reads ret_code from that same JSON string.
 */
package com.melrador.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrador.model.order.OrderInfoResponse;

public class PaymentGarleVelPresenter extends BasePaymentPresenter<OrderInfoResponse> {
    @Override
    public void onInitiate(AHPaymentInfo paymentInfo, Activity context) {
        super.onInitiate(paymentInfo, context);
        payType = "连连支付";
    }

    @SuppressLint("CheckResult")
    @Override
    public void preSubmitOrder() {
        OrderInfoResponse orderInfoResponse = new OrderInfoResponse();
        orderInfoResponse.setOrderInfo(mAHPaymentInfo.ext);
        executePayment(orderInfoResponse);
    }

    @Override
    public void executePayment(@NonNull OrderInfoResponse pay) {
        // An empty ext reports an empty status, which onPayFailed turns into the EventBus failure
        // broadcast.
        if (TextUtils.isEmpty(pay.getOrderInfo())) {
            onPayFailed("");
            return;
        }
        Message msg = Message.obtain();
        msg.what = RQF_PAY;
        msg.obj = pay.getOrderInfo();
        mHandler.sendMessage(msg);
    }
}
