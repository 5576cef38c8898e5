/*
 * Builds a popup of text rows in code rather than from a layout. The first constructor offers
 * Alipay and WeChat rows. Each of these dismisses the popup and passes an AHPaymentInfo for the
 * given order and amount to PaymentSimpleFactory, which produces the matching payment presenter
 * and runs it. The second constructor shows only an Alipay row, wired to the caller's listener. In
 * both constructors a last row dismisses the popup, and addItem gives every row the same style.
 */
package com.alipay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.payment.AHPaymentInfo;
import com.melrador.payment.PaymentSimpleFactory;
import com.melrador.util.preference.SharedPreferenceUtils;

/**
 * 分次支付的支付方式弹窗:选择支付宝或微信后,按本次金额对订单发起支付
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(final Activity context, final Double amount, final String orderId) {
        super(context);
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setBackgroundColor(Color.WHITE);
        // 订单类型取最近一次支付页记下的类型
        String payType = SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_pay_type", context);
        // The stored type is parsed only when it is non-empty and all digits, because isDigitsOnly
        // also returns true for an empty string. Any other stored text gives orderType 0, and a
        // digit string too long for an int makes parseInt throw.
        final int orderType = TextUtils.isDigitsOnly(payType) && !TextUtils.isEmpty(payType) ? Integer.parseInt(payType) : 0;
        addItem(context, menuView, "支付宝支付", v -> pay(context, PaymentSimpleFactory.PAYMENT_ALI, orderId, amount, orderType));
        addItem(context, menuView, "微信支付", v -> pay(context, PaymentSimpleFactory.PAYMENT_WX, orderId, amount, orderType));
        addItem(context, menuView, "取消", v -> dismiss());
        // Full width and the rows' own height; setFocusable(true) lets the popup take focus so it
        // receives key events.
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /** 选择支付宝支付的弹窗：点击项交给调用方的监听（支付宝一项的 id 为 R.id.pay_alipay） */
    public SelectPicPopupWindow(final Activity context, final android.view.View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setBackgroundColor(Color.WHITE);
        addItem(context, menuView, "支付宝支付", itemsOnClick);
        // The id is set after addItem because the Alipay row is the first child added, index 0, so
        // the caller's listener can tell it apart by v.getId().
        menuView.getChildAt(0).setId(com.melrador.R.id.pay_alipay);
        addItem(context, menuView, "取消", v -> dismiss());
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private void addItem(Activity context, LinearLayout parent, String text, android.view.View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(0xFF333333);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // The padding is 14 dp converted to pixels: on a screen of density 3.0 that is 42 px on
        // each side.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 14);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void pay(Activity context, int paymentType, String orderId, Double amount, int orderType) {
        // Dismisses first, so the popup is already gone when the payment flow starts.
        dismiss();
        // A null amount is sent as 0, and the last argument is always an empty string.
        AHPaymentInfo paymentInfo = new AHPaymentInfo(orderId, amount == null ? 0 : amount, orderType, "");
        PaymentSimpleFactory.executePayment(PaymentSimpleFactory.producePaymentPresenter(paymentType, context, paymentInfo));
    }
}
