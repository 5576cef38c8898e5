/*
 * Drives a product's detail, booking, sharing and consult screens under Robolectric against a
 * local backend whose Store the test reads to check what each tap wrote. Requests are answered
 * asynchronously, so every step that waits on a reply goes through idleUntil, which runs the main
 * looper while it polls a condition. The detail helper fetches the same product reply the screens
 * use, and book opens the fill-order screen and submits it once its replies have arrived. Rows the
 * tests add to the Store (cart line, favourite, coupon) are removed before the test ends.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.ConsultType;
import com.melrador.model.product.HttpProductDetailRequest;
import com.melrador.model.product.HttpProductMoreInformationRsponse;
import com.melrador.ui.activity.BookFailedActivity;
import com.melrador.ui.activity.BookSuccessActivity;
import com.melrador.ui.activity.ProductConsultActivity;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.activity.SingleFillOrderActivity;
import com.melrador.ui.activity.image.ImageZoomActivity;
import com.melrador.ui.activity.order.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.Store;

/**
 * A product's detail on ProductDetailActivity, added to the favourites and the cart and booked on
 * SingleFillOrderActivity (the order is made in the store and its pay screen opens; without an address
 * nothing is sent; cash coupons that cover it open BookSuccess, a count beyond the stock BookFailed), its pictures
 * zoomed and its share window, and a consult on ProductConsultActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ProductBookingJobTest {

    /** ProductDetailActivity.requestPageData's request and reply. */
    private static HttpProductMoreInformationRsponse detail(long productId) throws Exception {
        // The callback runs on another turn of the looper, so the reply is held in an
        // AtomicReference that the polling loop below can read.
        AtomicReference<HttpProductMoreInformationRsponse> reply = new AtomicReference<>();
        HttpProductDetailRequest request = new HttpProductDetailRequest();
        request.setProductId(productId);
        HttpRequestManager.sendRequest(HttpRequestURL.SINGLE_DETAIL, request, new HttpRequestCallBack<HttpProductMoreInformationRsponse>() {
            @Override
            public void onRequestSuccess(HttpProductMoreInformationRsponse data, boolean isCache) {
                reply.set(data);
            }

            // A failed request sets nothing, so idleUntil gives up after its polls and this helper
            // returns null.
            @Override
            public void onRequestFailed(Long errorCode, Object errorMessage) {
            }
        }, HttpProductMoreInformationRsponse.class);
        idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    private static SingleFillOrderActivity book(Intent intent) throws Exception {
        // setup() runs create, start, resume and makes the activity visible, which sends the
        // screen's own requests.
        SingleFillOrderActivity activity = Robolectric.buildActivity(SingleFillOrderActivity.class, intent).setup().get();
        // A condition that is never true makes idleUntil run all its polls, so the address and
        // balance replies are in before the submit tap reads them.
        idleUntil(() -> false);
        activity.findViewById(R.id.bt_submit_order).performClick();
        return activity;
    }

    @Test
    public void productDetailIsFavouredCartedAndBookedIntoAnOrderThatOpensItsPayScreen() throws Exception {
        Store store = ShopTestSupport.store();
        ShopTestSupport.signIn("13800000001");
        // a tab tapped while the detail's reply is still on its way (the screen is resumed; the looper has not run)
        ActivityController<ProductDetailActivity> opened = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productId", 2004L)).create().start().postCreate(null).resume();
        opened.get().findViewById(R.id.tab_user_consult).performClick();
        ProductDetailActivity screen = opened.visible().get();
        ViewPager header = screen.findViewById(R.id.pager_view);
        // The header's adapter is set only once the detail reply is handled, so its presence marks
        // that the reply was applied.
        idleUntil(() -> header.getAdapter() != null);
        assertEquals(2, header.getAdapter().getCount());
        // the detail tab lists the suit holding the product
        assertEquals(1, ((GridView) screen.findViewById(R.id.gv_include_suit)).getAdapter().getCount());
        // a tap on the header's picture opens the zoom screen on the two pictures it lists
        header.getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the later peek calls
        // see only activities started after this one.
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, zoom.getStringArrayListExtra("extra_string_list").size());
        // The zoom screen is built from the exact intent the header tap produced, so its pager
        // count must match the two pictures passed in the extra.
        ImageZoomActivity zoomScreen = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        assertEquals(2, ((ViewPager) zoomScreen.findViewById(R.id.my_pager)).getAdapter().getCount());
        // the share control opens the share window once the share model came; without QQ it only closes
        idleUntil(() -> screen.findViewById(R.id.right_img).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.right_img).performClick();
        // The share window is taken from the application's shadow as the most recent popup, so it
        // must be read right after the tap that opens it.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.iv_qq).performClick();
        idleUntil(() -> !share.isShowing());
        assertFalse(share.isShowing());
        // After the QQ tap closes the window no activity is queued, so peek returns null.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        screen.findViewById(R.id.tv_collect).performClick();
        screen.findViewById(R.id.bt_add_to_cart).performClick();
        // The favourite and cart taps send two separate requests, so the test waits until both
        // rows are in the Store.
        idleUntil(() -> store.find("cart", "productId", "2004") != null && store.find("favourites", "targetId", "2004") != null);
        assertEquals("13800000001", store.find("cart", "productId", "2004").get("mobile").getAsString());
        assertEquals("13800000001", store.find("favourites", "targetId", "2004").get("mobile").getAsString());

        screen.findViewById(R.id.bt_book).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The intent started by the book button goes straight into book(), which opens the
        // fill-order screen with it and submits.
        SingleFillOrderActivity activity = book(shadowOf(screen).getNextStartedActivity());
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen's string extra is the order number, and the test uses it to find the
        // stored order. For product 2004 the order price is 5299.
        JsonObject order = store.find("orders", "orderNum", pay.getStringExtra("extra_string"));
        assertEquals(5299.0, order.get("orderPrice").getAsDouble(), 0.001);
        assertEquals("13800000001", order.get("mobile").getAsString());

        // a second tap takes it out of the favourites; the cart is left as seeded for the cart's test
        screen.findViewById(R.id.tv_collect).performClick();
        // The second favourite tap is a toggle and removes the row. Once the Store shows it gone,
        // the favourites are back as they were before the test.
        idleUntil(() -> store.find("favourites", "targetId", "2004") == null);
        assertNull(store.find("favourites", "targetId", "2004"));
        // The cart line this test added is removed so the Store's cart holds only what it held
        // before.
        store.collection("cart").remove(store.find("cart", "productId", "2004"));
    }

    @Test
    public void withoutAnAddressNoOrderIsSentAndAnEmptyConsultCantBeSent() throws Exception {
        Store store = ShopTestSupport.store();
        ShopTestSupport.signIn("13800000003");
        // The order count is taken first, so the assertion after the refused booking can show that
        // no order was added.
        int orders = store.collection("orders").size();
        // The product extra comes from a real detail reply, so the fill-order screen gets the same
        // object the detail screen would pass.
        SingleFillOrderActivity booking = book(new Intent().putExtra("product", detail(2001).getProductInfomation()).putExtra("productId", 2001L));
        // This runs the looper through all its polls so that a toast or a queued activity from the
        // submit would be in place before the asserts.
        idleUntil(() -> false);
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(booking).peekNextStartedActivity());
        assertEquals(orders, store.collection("orders").size());

        Intent intent = new Intent().putExtra("type", ConsultType.PRODUCT_CONSULT).putExtra("extra_long", 2001L);
        ProductConsultActivity consult = Robolectric.buildActivity(ProductConsultActivity.class, intent).setup().get();
        ((EditText) consult.findViewById(R.id.et_content)).setText("  ");
        // Content made only of spaces leaves the send control disabled, so an empty consult cannot
        // be sent.
        assertFalse(consult.findViewById(R.id.right_text).isEnabled());
        ((EditText) consult.findViewById(R.id.et_content)).setText("能送货上楼吗？");
        consult.findViewById(R.id.right_text).performClick();
        // Sending a consult finishes the screen once the reply arrives, and that is what the loop
        // waits for.
        idleUntil(consult::isFinishing);
        assertTrue(consult.isFinishing());
        // The consult count is read from a new detail request, so it reflects what the backend
        // stored after the send.
        assertEquals(3, detail(2001).getConsultCount().intValue());
    }

    @Test
    public void aBookingTheCouponsCoverIsDoneAndOneBeyondTheStockFails() throws Exception {
        Store store = ShopTestSupport.store();
        ShopTestSupport.signIn("13800000001");
        // The coupon belongs to the signed-in mobile with 3000 to spend, and it is removed in the
        // finally block even if an assertion fails.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("mobile", "13800000001");
        coupon.addProperty("couponId", 590);
        coupon.addProperty("totalMoney", 3000.0);
        store.add("coupons", coupon);
        // The same intent is used for the covered booking and for the over-stock booking, so both
        // start from one table.
        Intent table = new Intent().putExtra("product", detail(2002).getProductInfomation()).putExtra("productId", 2002L);
        try {
            SingleFillOrderActivity paid = Robolectric.buildActivity(SingleFillOrderActivity.class, table).setup().get();
            // Both the coupon balance and the address reply must arrive before the coupon switch
            // and the submit can work.
            idleUntil(() -> ((TextView) paid.findViewById(R.id.tv_coupon_money)).length() > 0 // the balance came
                    && paid.findViewById(R.id.address_exist).getVisibility() == View.VISIBLE);
            paid.findViewById(R.id.iv_select_btn).performClick();
            // With the coupon on, one table at 2599 is fully covered by the 3000 balance, so the
            // amount to pay is 0.00.
            assertEquals("¥0.00", ((TextView) paid.findViewById(R.id.tv_should_pay)).getText().toString());
            paid.findViewById(R.id.plus).performClick(); // two tables: the 3000 coupon no longer covers them
            // Two tables cost 5198; 5198 minus 3000 leaves 2198 to pay.
            assertEquals("¥2198.00", ((TextView) paid.findViewById(R.id.tv_should_pay)).getText().toString());
            paid.findViewById(R.id.minus).performClick();
            assertEquals("¥0.00", ((TextView) paid.findViewById(R.id.tv_should_pay)).getText().toString());
            // Because the coupon covers the whole amount, submitting opens the success screen
            // instead of the pay screen.
            paid.findViewById(R.id.bt_submit_order).performClick();
            idleUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
            Intent success = shadowOf(paid).getNextStartedActivity();
            assertEquals(BookSuccessActivity.class.getName(), success.getComponent().getClassName());
            JsonObject order = store.find("orders", "orderNum", success.getStringExtra("orderId"));
            // The coupon paid the full 2599 of one table.
            assertEquals(2599.0, order.get("couponPay").getAsDouble(), 0.001);
            BookSuccessActivity done = Robolectric.buildActivity(BookSuccessActivity.class, success).setup().get();
            assertEquals("订单支付成功", ((TextView) done.findViewById(R.id.tv_order_tips)).getText().toString());
            assertEquals(View.GONE, done.findViewById(R.id.bt_pay).getVisibility());
            done.findViewById(R.id.tv_to_myorder).performClick(); // the order list
            // The link to the order list passes 1 in the int extra.
            assertEquals(1, shadowOf(done).getNextStartedActivity().getIntExtra("extra_int_rn", 0));
        } finally {
            store.collection("coupons").remove(coupon);
        }

        // four tables where three are in stock: the stand-in refuses the order and BookFailed leads back to it
        int orders = store.collection("orders").size();
        // A new screen on the same intent starts again at one table, and with no coupon row left
        // nothing covers the price.
        SingleFillOrderActivity over = Robolectric.buildActivity(SingleFillOrderActivity.class, table).setup().get();
        idleUntil(() -> over.findViewById(R.id.address_exist).getVisibility() == View.VISIBLE);
        // Three taps from one table give four, one more than the three in stock.
        for (int i = 0; i < 3; i++) {
            over.findViewById(R.id.plus).performClick();
        }
        over.findViewById(R.id.bt_submit_order).performClick();
        idleUntil(() -> shadowOf(over).peekNextStartedActivity() != null);
        Intent failed = shadowOf(over).getNextStartedActivity();
        assertEquals(BookFailedActivity.class.getName(), failed.getComponent().getClassName());
        // The refused order adds no row to the orders.
        assertEquals(orders, store.collection("orders").size());
        BookFailedActivity back = Robolectric.buildActivity(BookFailedActivity.class, failed).setup().get();
        back.findViewById(R.id.bt_back_to_order).performClick();
        // The back button on the failure screen only finishes it, which returns to the fill-order
        // screen.
        assertTrue(back.isFinishing());
    }
}
