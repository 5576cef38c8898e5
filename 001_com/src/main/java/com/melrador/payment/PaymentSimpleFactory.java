package com.melrador.payment;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 持有当前的IPaymentPresenter，并把支付结果转交给它
 */
public class PaymentSimpleFactory {

    @interface AHPaymentType {
    }

    public final static int PAYMENT_ALI = 1;

    public final static int PAYMENT_WX = 2;

    public final static int PAYMENT_GARLEVEL = 3;

    /**
     * Only one presenter is held at a time. Producing a new one replaces it, so a late success or
     * failure result goes to the newest presenter.
     */
    private static IPaymentPresenter currentPresenter;

    /**
     * 生成presenter；未知类型直接返回未初始化的支付宝presenter
     */
    public static final IPaymentPresenter producePaymentPresenter(@AHPaymentType int aHPaymentType, @NonNull Activity activity, @NonNull AHPaymentInfo paymentInfo) {
        IPaymentPresenter presenter = null;
        switch (aHPaymentType) {
            case PAYMENT_ALI:
                presenter = new PaymentAliPresenter();
                break;
            case PAYMENT_WX:
                presenter = new PaymentWXPresenter();
                break;
            case PAYMENT_GARLEVEL:
                presenter = new PaymentGarleVelPresenter();
                break;
            default:
                // Unknown types return here without onInitiate and without becoming
                // currentPresenter, so pay results never reach this instance.
                return new PaymentAliPresenter();
        }
        presenter.onInitiate(paymentInfo, activity);
        // This is set only after onInitiate has returned.
        currentPresenter = presenter;
        return presenter;
    }

    /**
     * 执行支付动作
     */
    public static final void executePayment(@NonNull IPaymentPresenter iPaymentPresenter) {
        // For WeChat this only starts an asynchronous request, so the dialog below shows before
        // the server reply arrives.
        iPaymentPresenter.preSubmitOrder();
        iPaymentPresenter.showDialog();
    }

    public static final void onPaySuccess(String orderId) {
        try {
            if (currentPresenter != null) {
                currentPresenter.onPaySuccess(orderId);
            }
            // Cleared after delivery, so each result is delivered at most once. If the presenter's
            // handler throws, this line is skipped and the reference stays.
            currentPresenter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void onPayFailed(String errorMsg) {
        try {
            if (currentPresenter != null) {
                currentPresenter.onPayFailed(errorMsg);
            }
            currentPresenter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
