/*
 * Walks the suit and space screens as a user would. No activity is launched by the framework: each
 * screen is built from the intent that the previous one recorded through
 * shadowOf(...).getNextStartedActivity(). Activity results are passed back by hand with
 * receiveResult. The first test filters MultiSuitActivity and opens a suit's detail, including its
 * header images, rooms, spaces and recommendations. It then books the suit through
 * PartBookActivity and the GarbageActivity bin, fills the order and reaches PayActivity to check
 * the charged amount. After that it opens a space from MoreSpaceActivity, driving its lifecycle
 * step by step. The second test opens a house type's suits from PreMultiSuitActivity.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.activity.GarbageActivity;
import com.melrador.ui.activity.HouseImageActivity;
import com.melrador.ui.activity.MoreSpaceActivity;
import com.melrador.ui.activity.MultiSuitActivity;
import com.melrador.ui.activity.PartBookActivity;
import com.melrador.ui.activity.PreMultiSuitActivity;
import com.melrador.ui.activity.SpaceDetailActivity;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.activity.order.FillOrderActivity;
import com.melrador.ui.activity.order.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Store;

/**
 * Suits filtered on MultiSuitActivity's menu open their detail, whose header shows the suit's images and whose
 * tabs list its spaces and recommendations, and whose booking (PartBook, a room through GarbageActivity and back)
 * becomes an order; the spaces of MoreSpaceActivity open theirs the same way; a house type's
 * suits on PreMultiSuitActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class SuitsAndSpacesJobTest {

    /** The pages of the detail's auto-scrolling header once the stand-in's detail is in. */
    private static int headerImages(android.app.Activity detail) throws Exception {
        // The pager gets its adapter only once the detail response has been handled, so the count
        // is read after polling for it. Any activity whose layout has R.id.pager_view works here,
        // including the space and house screens.
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.pager_view);
        idleUntil(() -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    /** The recommended items listed once the recommendation tab is tapped. */
    private static int recommended(android.app.Activity detail) throws Exception {
        // Tapping the tab may be what inflates its lists, so the poll below first checks that
        // lv_maybe_like exists. The value returned is the sum over lv_maybe_like and
        // lv_house_same; for example, 1 means one item across both lists.
        detail.findViewById(R.id.tab_recommend_suit).performClick();
        idleUntil(() -> detail.findViewById(R.id.lv_maybe_like) != null
                && ((ListView) detail.findViewById(R.id.lv_maybe_like)).getAdapter().getCount()
                + ((ListView) detail.findViewById(R.id.lv_house_same)).getAdapter().getCount() > 0);
        return ((ListView) detail.findViewById(R.id.lv_maybe_like)).getAdapter().getCount()
                + ((ListView) detail.findViewById(R.id.lv_house_same)).getAdapter().getCount();
    }

    @Test
    public void filteredSuitsAndSpacesOpenTheirDetails() throws Exception {
        // The store is kept because a coupon record is added to it and removed again later in this
        // test.
        Store store = ShopTestSupport.store();
        // Booking and ordering run as a signed-in user. The coupon added later carries the same
        // mobile number.
        ShopTestSupport.signIn("13800000001");
        MultiSuitActivity suits = Robolectric.buildActivity(MultiSuitActivity.class).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) suits.findViewById(R.id.lv_multi_suit)).getRefreshableView();
        // The pull-to-refresh list counts its header views, so every count here subtracts
        // getHeaderViewsCount. Two seeded suits show before filtering.
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        // 风格 → 北欧 leaves the one Nordic suit
        ((android.view.ViewGroup) suits.findViewById(R.id.menu_container)).getChildAt(0).findViewById(R.id.menu_root).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu_items);
        menu.performItemClick(null, 1, 1);
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() == 1);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        // the screen counts the pull-to-refresh header as position 0
        list.performItemClick(null, 1, 1);
        // The click only records an intent. Building SuitDetailActivity from that intent passes
        // compositeProductId 3001 to it as a real launch would.
        Intent detail = shadowOf(suits).getNextStartedActivity();
        assertEquals(SuitDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3001L, detail.getLongExtra("compositeProductId", 0));
        SuitDetailActivity suit = Robolectric.buildActivity(SuitDetailActivity.class, detail).setup().get();
        // The suit has two header images.
        assertEquals(2, headerImages(suit));
        // a tap on the header's image lists the suit's rooms on HouseImageActivity
        ((android.view.ViewGroup) suit.findViewById(R.id.pager_view)).getChildAt(0).performClick();
        // The started intent is used to build HouseImageActivity.
        Intent rooms = shadowOf(suit).getNextStartedActivity();
        assertEquals(HouseImageActivity.class.getName(), rooms.getComponent().getClassName());
        HouseImageActivity images = Robolectric.buildActivity(HouseImageActivity.class, rooms).setup().get();
        // HouseImageActivity lists two rooms, matching the two entries in the suit's own space
        // list checked next.
        assertEquals(2, ((ListView) images.findViewById(R.id.lv_all_img)).getAdapter().getCount());
        assertEquals(2, ((ListView) suit.findViewById(R.id.lv_space)).getAdapter().getCount());
        assertEquals(1, recommended(suit));

        // booking the suit: a room removed goes to the bin, comes back from GarbageActivity, and the booking becomes an order at the suit's price
        suit.findViewById(R.id.bt_part_book).performClick();
        // PartBookActivity is built from the intent recorded by the bt_part_book click.
        Intent part = shadowOf(suit).getNextStartedActivity();
        PartBookActivity book = Robolectric.buildActivity(PartBookActivity.class, part).setup().get();
        View submit = book.findViewById(R.id.bt_submit_order);
        ListView bookRooms = book.findViewById(R.id.lv_part_content);
        // getView builds a fresh row for position 0 instead of reading a laid-out child. Clicking
        // its tv_delete_space control removes the adapter's first room.
        bookRooms.getAdapter().getView(0, null, bookRooms).findViewById(R.id.tv_delete_space).performClick();
        // right_img opens GarbageActivity, which holds the removed rooms.
        book.findViewById(R.id.right_img).performClick();
        Intent bin = shadowOf(book).getNextStartedActivity();
        GarbageActivity garbage = Robolectric.buildActivity(GarbageActivity.class, bin).setup().get();
        ListView binRooms = garbage.findViewById(R.id.lv_part_content);
        // Recovering the first row of the bin sets GarbageActivity's result.
        binRooms.getAdapter().getView(0, null, binRooms).findViewById(R.id.btn_recover).performClick();
        // Robolectric does not pass results between activities built this way, so the bin's result
        // code and intent are handed to the booking screen by hand. Afterwards the booking list is
        // back to two rooms.
        shadowOf(book).receiveResult(bin, shadowOf(garbage).getResultCode(), shadowOf(garbage).getResultIntent());
        assertEquals(2, bookRooms.getAdapter().getCount());
        submit.performClick();
        // Submitting starts FillOrderActivity only after a network round trip. peek waits for the
        // intent without consuming it, so getNextStartedActivity can still take it below.
        idleUntil(() -> shadowOf(book).peekNextStartedActivity() != null);
        // a coupon balance that covers the suit, switched on and off again: the order still goes to paying
        JsonObject coupon = new JsonObject();
        coupon.addProperty("mobile", "13800000001");
        coupon.addProperty("totalMoney", 13000.0);
        store.add("coupons", coupon);
        FillOrderActivity order = Robolectric.buildActivity(FillOrderActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // The poll waits until both the address block is visible and the coupon amount is filled
        // in. Only then is the record removed, so later requests find no coupon.
        idleUntil(() -> order.findViewById(R.id.address_exist).getVisibility() == View.VISIBLE
                && ((TextView) order.findViewById(R.id.tv_coupon_money)).length() > 0);
        store.collection("coupons").remove(coupon);
        // Two taps switch the coupon on and then off again. The order is therefore submitted with
        // no deduction, and PayActivity must show the full price.
        order.findViewById(R.id.iv_select_btn).performClick();
        order.findViewById(R.id.iv_select_btn).performClick();
        order.findViewById(R.id.bt_submit_order).performClick();
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent paying = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), paying.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, paying).setup().get();
        TextView asked = pay.findViewById(R.id.tv_order_money);
        idleUntil(() -> asked.length() > 0);
        // The amount is the suit's full price, formatted with a currency sign, thousands grouping
        // and two decimals.
        assertEquals("¥12,999.00", asked.getText().toString());

        MoreSpaceActivity spaces = Robolectric.buildActivity(MoreSpaceActivity.class).setup().get();
        ListView spaceList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) spaces.findViewById(R.id.lv_multi_suit)).getRefreshableView();
        // Three spaces are listed after the refresh header.
        idleUntil(() -> spaceList.getCount() - spaceList.getHeaderViewsCount() == 3);
        // With the refresh header at position 0, position 2 is the second space, whose id 4002
        // must be in the started intent.
        spaceList.performItemClick(null, 2, 2);
        Intent space = shadowOf(spaces).getNextStartedActivity();
        assertEquals(SpaceDetailActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(4002L, space.getLongExtra("extra_long", 0));
        // Only create() runs here. The tab click below lands before start and resume, while the
        // space's details are still on their way.
        org.robolectric.android.controller.ActivityController<SpaceDetailActivity> opening = Robolectric.buildActivity(SpaceDetailActivity.class, space).create();
        opening.get().findViewById(R.id.tab_suit_detail).performClick(); // tapped before the details arrive
        // The remaining lifecycle steps run in the same order that setup() would use.
        SpaceDetailActivity room = opening.start().postCreate(null).resume().visible().get();
        assertEquals(2, headerImages(room));
        assertEquals(1, recommended(room));
        // the consult tab's reply comes after the page was left
        room.findViewById(R.id.tab_user_consult).performClick();
        // One idle pass sends the consult tab's request. The activity is then destroyed before the
        // reply is handled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        opening.pause().stop().destroy();
        // The never-true condition keeps the looper idling after destroy, so the late reply is
        // delivered to a destroyed activity. The test passes as long as nothing throws.
        idleUntil(() -> false);
    }

    @Test
    public void aHouseTypesSuitsOpenFromPreMultiSuit() throws Exception {
        ShopTestSupport.store();
        // The house type is passed under the activity's own extra key,
        // PreMultiSuitActivity.INTENT_CONSTANT_HOUSEID.
        Intent intent = new Intent().putExtra(PreMultiSuitActivity.INTENT_CONSTANT_HOUSEID, 6001L);
        PreMultiSuitActivity house = Robolectric.buildActivity(PreMultiSuitActivity.class, intent).setup().get();
        // PreMultiSuitActivity shares the pager id, so headerImages works here too.
        assertEquals(2, headerImages(house));
        ListView list = house.findViewById(R.id.lv_multi_suit);
        // Two suits are listed for house 6001, and position 1 must open suit 3002.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(3002L, shadowOf(house).getNextStartedActivity().getLongExtra("compositeProductId", 0));
    }
}
