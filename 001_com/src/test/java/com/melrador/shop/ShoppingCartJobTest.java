/*
 * Drives the shopping cart and the older room-grouped cart under Robolectric, checking the shown
 * totals against the lines and the local backend's Store after each tap. Count changes, deletes
 * and clears are sent as requests, so each step waits through idleUntil for the reply before it
 * asserts. The first test walks one cart from its list through count changes, select, delete and
 * settle to the art order screen. It then uses the older cart and the fill-order screen to book
 * the remaining table into an order. The second test adds an artwork from its detail screen and
 * finds its line under its room in the older cart.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.model.product.Room;
import com.melrador.ui.activity.CartActivity;
import com.melrador.ui.activity.FillOrderActivity;
import com.melrador.ui.activity.OrderProductListActivity;
import com.melrador.ui.activity.PayActivity;
import com.melrador.ui.activity.ShoppingCartActivity;
import com.melrador.ui.activity.art.ArtFillOrderActivity;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.adapter.ShoppingCartAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

/** The cart: its lines from the stand-in; plus, minus, remove and select change the list and the total; settle goes on; the older cart clears the lines off sale and lists an artwork's line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ShoppingCartJobTest {

    /**
     * The test relies on the cart seeded for mobile 13800000001, and later steps assume the line
     * order sofa, table, lamp.
     */
    @Test
    public void cartLinesChangeTheTotalAndSettleOpensTheOrder() throws Exception {
        Store store = ShopTestSupport.store();
        ShopTestSupport.signIn("13800000001");
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_cart);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter and the
        // cart adapter is unwrapped from it.
        ShoppingCartAdapter adapter = (ShoppingCartAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the total beside the settle button (the rows have a tv_price of their own)
        android.view.ViewGroup bar = (android.view.ViewGroup) activity.findViewById(R.id.clearing).getParent();
        // The bar is scanned for the child whose id is tv_price; if no child has that id, total
        // stays null.
        TextView total = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            total = bar.getChildAt(i).getId() == R.id.tv_price ? (TextView) bar.getChildAt(i) : total;
        }
        idleUntil(() -> adapter.getCount() == 3);
        // the sofa (1 × 3999), the table (2 × 2599), and the lamp that went off sale last
        List<ShoppingCartUnitItem> lines = adapter.getDataList();
        assertEquals("北欧布艺沙发", lines.get(0).getGoodsName());
        assertEquals(0, lines.get(2).getStatus());
        // Rows are built straight from the adapter, and their buttons act on the adapter's own
        // line objects held in lines.
        View sofa = adapter.getView(0, null, list);
        View table = adapter.getView(1, null, list);
        assertFalse("a count of one can't go lower", sofa.findViewById(R.id.iv_subtract_count).isEnabled());

        activity.findViewById(R.id.iv_all_select).performClick();
        // Selecting all counts the sofa at 3999 plus two tables at 5198, which is 9197; the lamp
        // off sale adds nothing.
        assertEquals("¥9,197", total.getText().toString().toString());
        table.findViewById(R.id.iv_add_count).performClick();
        idleUntil(() -> lines.get(1).getGoodsAmount() == 3);
        // Three tables make 7797, and with the sofa's 3999 the total is 11796. The Store's amount
        // for that line also changes to 3.
        assertEquals("¥11,796", total.getText().toString().toString());
        assertEquals(3, store.find("cart", "id", String.valueOf(lines.get(1).getRecordId())).get("amount").getAsInt());
        // at the stock of 3 the stand-in refuses one more: the amount stays
        table.findViewById(R.id.iv_add_count).performClick();
        // The loading footer hides when a reply is handled. The refused request changes no amount,
        // so the footer is the only sign to wait for.
        View loading = activity.findViewById(R.id.loading_footer_gif);
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(3, (int) lines.get(1).getGoodsAmount());
        table.findViewById(R.id.iv_subtract_count).performClick();
        idleUntil(() -> lines.get(1).getGoodsAmount() == 2);
        // two lines changed before either answer comes: each answer changes its own line
        sofa.findViewById(R.id.iv_add_count).performClick();
        table.findViewById(R.id.iv_subtract_count).performClick();
        // Each reply updates only its own line, even though both requests were sent before either
        // reply came back.
        idleUntil(() -> lines.get(0).getGoodsAmount() == 2 && lines.get(1).getGoodsAmount() == 1);
        assertEquals(2, (int) lines.get(0).getGoodsAmount());
        assertEquals(1, (int) lines.get(1).getGoodsAmount());
        sofa.findViewById(R.id.iv_subtract_count).performClick();
        idleUntil(() -> lines.get(0).getGoodsAmount() == 1);
        table.findViewById(R.id.iv_add_count).performClick();
        idleUntil(() -> lines.get(1).getGoodsAmount() == 2);
        sofa.findViewById(R.id.iv_select).performClick();
        // After the sofa is deselected, only the two tables count: 2 × 2599 = 5198.
        assertEquals("¥5,198", total.getText().toString().toString());

        // a long press and the dialog's delete remove the sofa's line
        Integer sofaId = lines.get(0).getRecordId();
        // The header views come before adapter rows, so position getHeaderViewsCount() is the
        // first adapter row, the sofa.
        list.getOnItemLongClickListener().onItemLongClick(list, sofa, list.getHeaderViewsCount(), 0);
        // clickRight triggers the delete in the confirm dialog opened by the long press.
        activity.clickRight();
        idleUntil(() -> adapter.getCount() == 2);
        assertNull(store.find("cart", "id", String.valueOf(sofaId)));
        assertEquals("结算（2）", ((TextView) activity.findViewById(R.id.clearing)).getText().toString());

        activity.findViewById(R.id.clearing).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtFillOrderActivity.class.getName(), next.getComponent().getClassName());
        // The art fill-order screen gets one line, the selected table, in its serializable list
        // extra.
        assertEquals(1, ((List<?>) next.getSerializableExtra("extra_serial_2")).size());
        ArtFillOrderActivity fillArt = Robolectric.buildActivity(ArtFillOrderActivity.class, next).setup().get();
        TextView artTotal = fillArt.findViewById(R.id.tv_total);
        // The total is filled from a reply, so its text being non-empty shows the screen has its
        // data.
        idleUntil(() -> artTotal.length() > 0);
        androidx.recyclerview.widget.RecyclerView skus = fillArt.findViewById(R.id.rl_list);
        idleUntil(() -> skus.getChildCount() == 1);
        assertEquals("¥2599 x2", ((TextView) skus.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        // the older cart: the table's room and the lamp among the lines off sale, which stop the booking until cleared
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        TextView book = cart.findViewById(R.id.bt_submit_order);
        // The older cart shows the count in its button label, and this waits for the value 3.
        idleUntil(() -> "确认预订（3）".equals(book.getText().toString()));
        idleUntil(() -> false); // the screen asks for its list on create and again on resume: both replies are in
        assertEquals("¥5198.00", ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(2, ((ListView) cart.findViewById(R.id.lv_cart_product)).getAdapter().getCount());
        book.performClick();
        // While lines off sale remain, the book tap starts no activity and opens a dialog, which
        // the cancel button dismisses.
        assertNull(shadowOf(cart).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancle).performClick();
        cart.findViewById(R.id.tv_clear_no_sale).performClick();
        // Confirming the clear deletes the off-sale line for product 2003 and hides the clear
        // link.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        idleUntil(() -> "确认预订（2）".equals(book.getText().toString()));
        assertNull(store.find("cart", "productId", "2003"));
        assertEquals(View.GONE, cart.findViewById(R.id.tv_clear_no_sale).getVisibility());
        book.performClick();
        idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent fill = shadowOf(cart).getNextStartedActivity();
        assertEquals(FillOrderActivity.class.getName(), fill.getComponent().getClassName());

        // the order screen lists its products, and submitting books the two tables into an order that goes to paying
        // the coupon switch tapped while the balance is still on its way (the screen is resumed; the looper has not run): still paid for
        ActivityController<FillOrderActivity> filling = Robolectric.buildActivity(FillOrderActivity.class, fill).create().start().postCreate(null).resume();
        filling.get().findViewById(R.id.iv_select_btn).performClick();
        FillOrderActivity order = filling.visible().get();
        idleUntil(() -> order.findViewById(R.id.address_exist).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.layout_product_list).performClick();
        // The product list row opens the product list screen, and getNextStartedActivity removes
        // that intent so the peek below sees only the pay screen.
        assertEquals(OrderProductListActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        order.findViewById(R.id.bt_submit_order).performClick();
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen carries the order number as a long extra, while the Store keys orders by
        // its string form.
        JsonObject booked = store.find("orders", "orderNum", String.valueOf(pay.getLongExtra("extra_long", 0)));
        assertEquals(5198.0, booked.get("orderPrice").getAsDouble(), 0.001);
        // The first line of the order holds the two tables, giving 2 × 2599 = 5198.
        assertEquals(2, booked.getAsJsonArray("lines").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void theOlderCartListsAnArtworkPutInTheCart() throws Exception {
        Store store = ShopTestSupport.store();
        ShopTestSupport.signIn("13800000003");
        // The artwork id is passed as a string extra, and the title text marks that the detail
        // reply has arrived.
        ArtWorkDetailActivity work = Robolectric.buildActivity(ArtWorkDetailActivity.class, new Intent().putExtra("extra_string", "8001")).setup().get();
        idleUntil(() -> ((TextView) work.findViewById(R.id.tv_art_work_title)).length() > 0);
        work.findViewById(R.id.btn_shopping_cart).performClick();
        // The cart button is disabled during the request, so the test waits for it to be enabled
        // again and for the line to be in the Store.
        idleUntil(() -> work.findViewById(R.id.btn_shopping_cart).isEnabled() && store.find("cart", "productId", "8001") != null);

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView rooms = cart.findViewById(R.id.lv_cart_product);
        idleUntil(() -> rooms.getAdapter().getCount() > 0);
        int row = 0;
        // Rooms are searched by name, so the test does not depend on where the painting room sits.
        // If no room has the name, getItem goes past the end.
        while (!"油画".equals(((Room) rooms.getAdapter().getItem(row)).getName())) {
            row++;
        }
        View paintings = rooms.getAdapter().getView(row, null, rooms);
        assertEquals("油画  (1件)", ((TextView) paintings.findViewById(R.id.tv_name)).getText().toString());
        ListView lines = paintings.findViewById(R.id.lv_part_product);
        assertEquals("晨雾远山", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_product_name)).getText().toString());
        // The artwork's line is removed so the Store's cart holds only what it held before.
        store.collection("cart").remove(store.find("cart", "productId", "8001"));
    }
}
