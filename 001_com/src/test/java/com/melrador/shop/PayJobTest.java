/*
 * Exercises payment of an order from PayActivity through PaySuccessActivity, SplitPaymentActivity
 * and PayRecordActivity, all backed by the ShopTestSupport store. The pay() helper inserts a fresh
 * order of 2599.0 for the signed-in mobile and opens PayActivity on it. It checks the shown number
 * and amount, presses pay once with no method chosen, then picks the given method and pays. A
 * static answer field on PayTask sets the Alipay outcome, and a finally block restores it to
 * UNPAID so later code sees the default. Results are observed through the latest toast, dialog or
 * popup window, and through the subOrders written to the store.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.activity.order.PayActivity;
import com.melrador.ui.activity.order.PayRecordActivity;
import com.melrador.ui.activity.order.PaySuccessActivity;
import com.melrador.ui.activity.order.SplitPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * An order on PayActivity: its amount from the store; Alipay's stand-in leaves it unpaid, a paid Alipay opens PaySuccess;
 * without WeChat the app says so, and PayRecord lists the sub order once its pay window has passed; PaySuccess goes on
 * to SplitPayment, whose part of what remains Alipay's stand-in leaves unpaid; there an amount of one's own is entered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class PayJobTest {

    /**
     * Order numbers are "S" plus System.nanoTime(), so each call adds a distinct order and a
     * lookup by number finds only that one.
     */
    private static PayActivity pay(Store store, int channel) throws Exception {
        ShopTestSupport.signIn("13800000001");
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", "S" + System.nanoTime());
        order.addProperty("mobile", "13800000001");
        order.addProperty("orderType", 1);
        order.addProperty("title", "实木餐桌");
        // With couponPay at 0, the 2599.0 price must show as ¥2,599.00, with a grouping comma and
        // two decimals.
        order.addProperty("orderPrice", 2599.0);
        order.addProperty("couponPay", 0.0);
        store.add("orders", order);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent()
                .putExtra("extra_string", order.get("orderNum").getAsString()).putExtra("extra_int", 1)).setup().get();
        TextView number = pay.findViewById(R.id.tv_order_number);
        idleUntil(() -> number.length() > 0);
        assertEquals(order.get("orderNum").getAsString(), number.getText().toString());
        assertEquals("¥2,599.00", ((TextView) pay.findViewById(R.id.tv_order_money)).getText().toString());
        pay.findViewById(R.id.btn_confirm_pay).performClick(); // before a method is chosen: nothing is paid, the button still works
        assertTrue(pay.findViewById(R.id.btn_confirm_pay).isClickable());
        // channel is the view id of a method's select icon, such as R.id.iv_alipay_select.
        pay.findViewById(channel).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        return pay;
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUntilPaidAndTheRestIsPaidInParts() throws Exception {
        Store store = ShopTestSupport.store();
        PayActivity unpaid = pay(store, R.id.iv_alipay_select);
        // With the default answer, Alipay's result must yield the 支付未完成 toast and start no
        // activity.
        idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unpaid).peekNextStartedActivity());

        // Alipay as if the user paid: only a test sets the stand-in's answer
        ReflectionHelpers.setStaticField(PayTask.class, "answer", "resultStatus={9000};memo={};result={}");
        Intent result;
        try {
            PayActivity pay = pay(store, R.id.iv_alipay_select);
            idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
            result = shadowOf(pay).getNextStartedActivity();
            assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(((TextView) pay.findViewById(R.id.tv_order_number)).getText().toString(),
                    result.getStringExtra("extra_string"));
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the paid answer set for
            // the other tests in this process.
            ReflectionHelpers.setStaticField(PayTask.class, "answer", ReflectionHelpers.getStaticField(PayTask.class, "UNPAID"));
        }

        // no payment service tells the stand-in: all of it remains, and PaySuccess offers to go on paying
        PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, result).setup().get();
        idleUntil(() -> paid.findViewById(R.id.layout_pay_continue).getVisibility() == View.VISIBLE);
        assertEquals("¥2,599.00", ((TextView) paid.findViewById(R.id.tv_remain_pay)).getText().toString());
        paid.findViewById(R.id.btn_continue_pay).performClick();
        SplitPaymentActivity split = Robolectric.buildActivity(SplitPaymentActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        GridView parts = split.findViewById(R.id.lv_pay_money);
        idleUntil(() -> parts.getAdapter().getCount() > 0);
        assertEquals("剩余应付金额：¥2599.00", ((TextView) split.findViewById(R.id.tv_remain_pay)).getText().toString());
        // Grid position 1 is half of what remains: 2599.00 / 2 = 1299.5, shown as 1299.5元.
        View half = parts.getAdapter().getView(1, null, parts);
        assertEquals("1299.5元", ((TextView) half.findViewById(R.id.tv_payment)).getText().toString());
        half.performClick();
        split.findViewById(R.id.btn_confirm_pay).performClick();
        // The payment-method chooser is a popup window, and its first child is the first method
        // offered.
        ViewGroup channels = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShadowToast.reset(); // the first order's toast
        channels.getChildAt(0).performClick();
        // Waiting on both the stored 1299.5 sub order and the toast ensures both the store write
        // and the Alipay answer have happened before the checks.
        idleUntil(() -> store.find("subOrders", "payMoney", "1299.5") != null && "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The new sub order must belong to the order that PaySuccess was opened with.
        assertEquals(result.getStringExtra("extra_string"), store.find("subOrders", "payMoney", "1299.5").get("orderNum").getAsString());
    }

    @Test
    public void withoutWeChatTheAppSaysSoAndTheClosedPaymentIsRecorded() throws Exception {
        Store store = ShopTestSupport.store();
        PayActivity pay = pay(store, R.id.iv_wxpay_select);
        // The condition also requires tv_dialog, so a different dialog shown earlier does not end
        // the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog) != null);
        assertEquals("未安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString());
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // the pay window passes: the sub order made for WeChat is listed as closed
        String orderNum = ((TextView) pay.findViewById(R.id.tv_order_number)).getText().toString();
        // Setting createdAt to 0, the epoch, on the stored sub order is what moves its pay window
        // into the past.
        store.find("subOrders", "orderNum", orderNum).addProperty("createdAt", 0L);
        PayRecordActivity record = Robolectric.buildActivity(PayRecordActivity.class, new Intent().putExtra("extra_string", orderNum)).setup().get();
        ListView list = record.findViewById(R.id.lv_pay_record);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Exactly one record is listed: the WeChat attempt made one sub order for this order.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anAmountOfOnesOwnIsPaidOnSplitPayment() throws Exception {
        ShopTestSupport.signIn("13800000001");
        // Order O202005010001 is opened directly; this test inserts no order of its own.
        SplitPaymentActivity split = Robolectric.buildActivity(SplitPaymentActivity.class, new Intent().putExtra("extra_string", "O202005010001")).setup().get();
        idleUntil(() -> ((TextView) split.findViewById(R.id.tv_order_number)).length() > 0);
        TextView other = split.findViewById(R.id.tv_other_payment);
        for (String amount : new String[]{"0", "2000"}) { // nothing is taken for 0
            split.findViewById(R.id.layout_fill_payment).performClick(); // the field shows its placeholder: it asks for the amount
            Dialog input = ShadowDialog.getLatestDialog();
            assertTrue(input.isShowing());
            ((EditText) input.findViewById(R.id.et_payment)).setText(amount);
            input.findViewById(R.id.bt_confirm).performClick();
            // An amount of 0 leaves tv_other_payment at its placeholder 其他支付方式, while 2000 is
            // shown as typed.
            assertEquals(amount.equals("0") ? "其他支付方式" : "2000", other.getText().toString());
        }
        // Once 2000 has been entered, the pay button is enabled.
        assertTrue(split.findViewById(R.id.btn_confirm_pay).isEnabled());
        // a part of the grid, then one's own amount again: that amount is paid
        GridView parts = split.findViewById(R.id.lv_pay_money);
        // A grid part is chosen first, then tapping layout_fill_payment again switches back to the
        // entered 2000, which is the amount the sub order must carry.
        parts.getAdapter().getView(1, null, parts).performClick();
        split.findViewById(R.id.layout_fill_payment).performClick();
        split.findViewById(R.id.btn_confirm_pay).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The lookup is for payMoney "2000.0", the entered amount in the decimal form the store
        // holds it in.
        Store store = ShopTestSupport.store();
        idleUntil(() -> store.find("subOrders", "payMoney", "2000.0") != null);
        assertTrue(store.find("subOrders", "payMoney", "2000.0") != null);
    }
}
