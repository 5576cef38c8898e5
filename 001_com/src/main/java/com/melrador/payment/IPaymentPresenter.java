/*
 * Contract for a payment flow over payload type P: onInitiate, then preSubmitOrder feeding
 * executePayment, results via onPaySuccess or onPayFailed, onDestroy last.
 */
package com.melrador.payment;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface IPaymentPresenter<P> {

    void onInitiate(@NonNull AHPaymentInfo paymentInfo, Activity context);

    void preSubmitOrder();

    void executePayment(@NonNull P pay);

    void onPaySuccess(String status);

    void onPayFailed(String status);

    void onDestroy();

    void showDialog();

    AHPaymentInfo getPaymentInfo();
}
