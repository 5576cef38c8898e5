/*
 * Drives the art shop's screens under Robolectric against a local backend that is started once for
 * the class. Each scenario signs a user in, then builds an activity and clicks its views. It polls
 * the main looper with idleUntil until a view shows the expected answer. Later screens are built
 * from the intents that earlier ones queued, so screens are chained by intent and not by real
 * navigation. State carries across steps through the backend's store: an order left unpaid still
 * marks its artwork sold out, and cart lines read back from the store are compared with the badge.
 */
package com.melrador.content;

import static com.melrador.content.Calls.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.model.home.ArtSpaceItem;
import com.melrador.model.home.ArtWork;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrador.ui.activity.CommonImageBrowserActivity;
import com.melrador.ui.activity.art.ArtCategoryActivity;
import com.melrador.ui.activity.art.ArtFillOrderActivity;
import com.melrador.ui.activity.art.ArtSearchActivity;
import com.melrador.ui.activity.art.ArtTravelDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.ui.activity.art.ArtTravelOrderActivity;
import com.melrador.ui.activity.art.ArtTravelPaySuccessActivity;
import com.melrador.ui.activity.art.ArtistActivity;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.activity.art.ArtWorkListActivity;
import com.melrador.ui.activity.art.ArtWorkNewListActivity;
import com.melrador.ui.activity.image.ImagePagerActivity;
import com.melrador.ui.activity.order.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The art shop as a person uses it: search, an artwork's detail with its comments,
 * its pictures in ImagePager and a comment's in CommonImageBrowser, bought through
 * the order form and PayActivity (Alipay's stand-in leaves it unpaid) until sold out, one put in the cart from its detail, and a culture
 * trip ordered with coins (its codes) or without (to pay). The lists and filters go through
 * ArtWorkNewList's screen (sorted by price, then only those payable with coins, then a price range
 * from its filter popup), a space from a type's tab of ArtWorkList's, a category through ArtCategory's
 * and an artist through Artist's (from the detail).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ArtShopJobTest {

    /**
     * The backend has to be up before any screen makes its first request. signIn and the cart
     * check reach it again through start().
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void searchesFindArtworksAndBecomeHotWords() throws Exception {
        // Saves this phone's session as the current user before any screen is built.
        Calls.signIn("13800000001");
        // setup() runs create, start and resume, so the search field exists before text is typed
        // into it.
        ArtSearchActivity search = Robolectric.buildActivity(ArtSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("远山");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_art_work);
        // Waits for at least one row beyond the headers and footers. idleUntil gives up quietly
        // after 100 rounds of 50 ms, so if nothing arrives it is the assertion below that fails.
        idleUntil(() -> found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        // The adapter's count includes the list's header and footer views, so they are subtracted
        // to get the results alone.
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // Position headers+1 is the second result, and its started intent carries id 8002.
        // getNextStartedActivity also takes that intent off the queue.
        found.performItemClick(null, found.getHeaderViewsCount() + 1, 0);
        assertEquals("8002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_string"));
        // the same search by the Enter key of a keyboard, which sends a key down and a key up
        View field = search.findViewById(R.id.et_search);
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        // A condition that never holds makes idleUntil run all 100 rounds, about five seconds.
        // This lets any late answer to the Enter search land first. Two rows then means the
        // results were replaced, not added to.
        idleUntil(() -> false);
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());

        // A fresh search screen loads its hot words, and the word just searched must be listed
        // first.
        ArtSearchActivity again = Robolectric.buildActivity(ArtSearchActivity.class).setup().get();
        AdapterView<?> hot = again.findViewById(R.id.gv_art_hunt);
        idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        assertEquals("远山", hot.getAdapter().getItem(0));
    }

    @Test
    public void artworksAreListedAndFilteredAndTheirArtistShown() throws Exception {
        Calls.signIn("13800000001");
        // the list screen: all three, dearest first, then only those payable with coins
        ArtWorkNewListActivity works = Robolectric.buildActivity(ArtWorkNewListActivity.class).setup().get();
        // The pull-to-refresh widget wraps the real ListView, whose counts include its header and
        // footer.
        ListView list = ((PullToRefreshListView) works.findViewById(R.id.lv_art_work)).getRefreshableView();
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Sorts by total price. The wait also requires 8002 at the top, because the count is
        // already three before the re-sorted answer arrives.
        works.findViewById(R.id.ll_total_price).performClick();
        idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 3 + list.getHeaderViewsCount()
                && "8002".equals(((ArtWork) list.getItemAtPosition(list.getHeaderViewsCount())).getArtWorkId()));
        assertEquals("8002", ((ArtWork) list.getItemAtPosition(list.getHeaderViewsCount())).getArtWorkId());
        // The coins-only filter leaves two works, with 8001 first.
        works.findViewById(R.id.tv_free_convertibility).performClick();
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("8001", ((ArtWork) list.getItemAtPosition(list.getHeaderViewsCount())).getArtWorkId());

        // the popup's price range, confirmed (the storage it keeps the choice in there and allowed): of those, the one under 1000 yuan
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        works.findViewById(R.id.ll_only_select).performClick();
        // The popup is reached through the application's shadow, as the latest popup window shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> prices = popup.findViewById(R.id.art_price).findViewById(R.id.art_select_gv);
        // The adapter builds the first cell so its label can be checked and the same view passed
        // as the clicked one.
        View cheap = prices.getAdapter().getView(0, null, prices);
        assertEquals("1000元以下", ((TextView) cheap.findViewById(R.id.tv_art_pop)).getText().toString());
        prices.performItemClick(cheap, 0, 0);
        popup.findViewById(R.id.tv_confirm).performClick();
        // Confirming applies the price range on top of the coins filter, which leaves one work.
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("猫与书", ((ArtWork) list.getItemAtPosition(list.getHeaderViewsCount())).getName());

        // the oil paintings' tab of the space list, its bedroom chosen
        ArtWorkListActivity spaces = Robolectric.buildActivity(ArtWorkListActivity.class).setup().get();
        ViewPager tabs = spaces.findViewById(R.id.view_pager);
        idleUntil(() -> tabs.getAdapter() != null);
        // The first tab's fragment view holds its own list and its row of spaces.
        View oilTab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView();
        ListView shown = ((PullToRefreshListView) oilTab.findViewById(R.id.lv_art_work)).getRefreshableView();
        // Before any space is chosen, the tab lists two works.
        idleUntil(() -> shown.getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount() == 2);
        AdapterView<?> rooms = oilTab.findViewById(R.id.hlv_space);
        assertEquals("卧室", ((ArtSpaceItem) rooms.getAdapter().getItem(2)).getSpaceName());
        // Clicking index 2, the bedroom, narrows the list to the single work 8002.
        rooms.performItemClick(null, 2, 0);
        idleUntil(() -> shown.getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount() == 1);
        assertEquals("8002", ((ArtWork) shown.getItemAtPosition(shown.getHeaderViewsCount())).getArtWorkId());

        // a category as the shop's adapters open it: only the oil paintings, all on one page
        ArtCategoryActivity oils = Robolectric.buildActivity(ArtCategoryActivity.class,
                new Intent().putExtra("extra_int", 1).putExtra("extra_string", "油画")).setup().get();
        AdapterView<?> grid = oils.findViewById(R.id.gv_ai_work);
        // Index 0 is polled because the grid answers null there until the works are in.
        idleUntil(() -> grid.getAdapter().getItem(0) != null);
        assertEquals("8001", ((ArtWork) grid.getAdapter().getItem(0)).getArtWorkId());
        // A null at index 2 means no third work is listed.
        assertNull(grid.getAdapter().getItem(2));
        // two sort orders tapped before the first answer: only the last order's page is listed
        oils.findViewById(R.id.tv_price_up).performClick();
        oils.findViewById(R.id.tv_price_down).performClick();
        idleUntil(() -> grid.getAdapter().getItem(0) != null);
        // Waits the full five seconds so both answers have landed. Index 2 still being null shows
        // the pages were not stacked.
        idleUntil(() -> false);
        assertNull(grid.getAdapter().getItem(2));

        // the artist, opened from an artwork's detail
        ArtWorkDetailActivity work = detail("8001");
        // Tapping the artist block queues an intent, and ArtistActivity is built here from it.
        work.findViewById(R.id.artist_layout).performClick();
        ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        TextView count = artist.findViewById(R.id.tv_artist_work);
        // The works count text stays empty until the artist's data arrives.
        idleUntil(() -> count.length() > 0);
        assertEquals("全部作品  2件", count.getText().toString());
    }

    @Test
    public void anArtworkShowsItsCommentsIsBoughtUntilSoldOutAndGoesInACart() throws Exception {
        Calls.signIn("13800000001");
        ArtWorkDetailActivity commented = detail("8001");
        ListView comments = commented.findViewById(R.id.lv_art_work_comment);
        // The detail of 8001 carries two comments once loaded.
        idleUntil(() -> comments.getAdapter().getCount() > 0);
        assertEquals(2, comments.getAdapter().getCount());
        // Tapping the head image opens the pager over the artwork's two pictures.
        commented.findViewById(R.id.iv_head_img).performClick();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(commented).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        // getView(1, ...) builds the second comment's row. Its image grid opens the browser with
        // that comment's single picture.
        AdapterView<?> commentImages = comments.getAdapter().getView(1, null, comments).findViewById(R.id.gv_art_work_comment);
        commentImages.performItemClick(null, 0, 0);
        CommonImageBrowserActivity browser = Robolectric.buildActivity(CommonImageBrowserActivity.class, shadowOf(commented).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.view_pager)).getAdapter().getCount());

        ArtWorkDetailActivity last = detail("8002");
        // 8002's price, its two space labels and its coin figure are joined by spaces into one
        // string. Here 680000 coins is 6800 × 100.
        assertEquals("¥6,800 客厅 卧室 680000艾积分", ((TextView) last.findViewById(R.id.tv_price)).getText() + " "
                + ((TextView) last.findViewById(R.id.label_space_1)).getText() + " " + ((TextView) last.findViewById(R.id.label_space_2)).getText()
                + " " + ((TextView) last.findViewById(R.id.tv_aijiabi_count)).getText());
        last.findViewById(R.id.btn_book).performClick();
        // peek waits for the next screen without removing its intent, which is then taken by
        // getNextStartedActivity below.
        idleUntil(() -> shadowOf(last).peekNextStartedActivity() != null);
        ArtFillOrderActivity fill = Robolectric.buildActivity(ArtFillOrderActivity.class, shadowOf(last).getNextStartedActivity()).setup().get();
        // Both the consignee phone and the coin amount must be filled before the coin switch is
        // touched.
        idleUntil(() -> ((TextView) fill.findViewById(R.id.tv_consignee_phone)).length() > 0
                && ((TextView) fill.findViewById(R.id.tv_coin_money)).length() > 0);
        fill.findViewById(R.id.iv_select_btn).performClick(); // no coins: all 6800 through Alipay
        fill.findViewById(R.id.btn_submit_order).performClick();
        idleUntil(() -> shadowOf(fill).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(fill).getNextStartedActivity()).setup().get();
        idleUntil(() -> ((TextView) pay.findViewById(R.id.tv_order_money)).length() > 0);
        // PayActivity shows the order amount with two decimals.
        assertEquals("¥6,800.00", ((TextView) pay.findViewById(R.id.tv_order_money)).getText().toString());
        // Choosing Alipay here ends with the unfinished-payment toast, so the order stays unpaid.
        pay.findViewById(R.id.iv_alipay_select).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

        // Booking 8002 again is refused as sold out, even though the first order was never paid.
        last.findViewById(R.id.btn_book).performClick();
        idleUntil(() -> "该艺术品已售罄".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该艺术品已售罄", ShadowToast.getTextOfLatestToast());

        // another buyer puts a print in the cart from its detail: a line in the store, and the badge shows it
        Calls.signIn("13800000003");
        ArtWorkDetailActivity print = detail("8003");
        TextView badge = print.findViewById(R.id.right_hint_img);
        print.findViewById(R.id.btn_shopping_cart).performClick();
        // start() is called again here only to reach the store that holds the cart lines.
        backend.Store store = BackendServer.start().store();
        // Waits for the stored line for 8003, then for the badge to equal this phone's summed
        // amounts and be visible.
        idleUntil(() -> store.find("cart", "productId", "8003") != null
                && String.valueOf(cartCount(store, "13800000003")).equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        // The line stored for 8003 belongs to the phone that is signed in.
        assertEquals("13800000003", store.find("cart", "productId", "8003").get("mobile").getAsString());
        assertEquals(String.valueOf(cartCount(store, "13800000003")), badge.getText().toString()); // the user's lines, the print's among them
    }

    /** The pieces in a user's cart, as the store holds them. */
    private static int cartCount(backend.Store store, String mobile) {
        // Adds up the amount of every cart line whose mobile equals the given phone. For example,
        // lines with amounts 1 and 2 give 3, and a phone with no lines gives 0.
        int count = 0;
        for (com.google.gson.JsonElement line : store.collection("cart")) {
            if (mobile.equals(line.getAsJsonObject().get("mobile").getAsString())) {
                count += line.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return count;
    }

    private static ArtWorkDetailActivity detail(String id) throws InterruptedException {
        // Opens an artwork's detail with its id under extra_string. It then waits until the title
        // is shown, as the sign that the artwork's data has loaded. After five seconds it returns
        // even if the title is still empty.
        ArtWorkDetailActivity detail = Robolectric.buildActivity(ArtWorkDetailActivity.class,
                new Intent().putExtra("extra_string", id)).setup().get();
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_art_work_title)).length() > 0);
        return detail;
    }

    @Test
    public void aCultureTripPaidWithCoinsGivesItsCodesAndAnUnpaidOneGoesToPay() throws Exception {
        Calls.signIn("13800000001");
        // Paying everything in coins leads to the pay-success screen, which lists one code.
        Intent paid = travelOrder(true);
        ArtTravelPaySuccessActivity success = Robolectric.buildActivity(ArtTravelPaySuccessActivity.class, paid).setup().get();
        ListView codes = ((PullToRefreshListView) success.findViewById(R.id.lv_code)).getRefreshableView();
        idleUntil(() -> codes.getAdapter().getCount() > codes.getHeaderViewsCount() + codes.getFooterViewsCount());
        assertEquals(1, codes.getAdapter().getCount() - codes.getHeaderViewsCount() - codes.getFooterViewsCount());
        // Without coins, the submitted order's next screen is PayActivity.
        assertEquals(PayActivity.class.getName(), travelOrder(false).getComponent().getClassName());
    }

    /** Detail → order (paid all with coins, confirmed in the dialog, when asked) → the screen it opens. */
    private static Intent travelOrder(boolean coins) throws InterruptedException {
        // The trip's id goes in under extra_int.
        ArtTravelDetailActivity trip = Robolectric.buildActivity(ArtTravelDetailActivity.class, new Intent().putExtra("extra_int", 9001)).setup().get();
        idleUntil(() -> ((TextView) trip.findViewById(R.id.tv_art_travel_name)).length() > 0); // the trip's detail is in
        // The click happens inside the polled condition. Each round clicks only once the button is
        // enabled, and the wait ends when a screen has been started, so a click that starts
        // nothing is simply repeated.
        idleUntil(() -> ((TextView) trip.findViewById(R.id.art_travel_bt)).isEnabled() && trip.findViewById(R.id.art_travel_bt).performClick()
                && shadowOf(trip).peekNextStartedActivity() != null);
        ArtTravelOrderActivity order = Robolectric.buildActivity(ArtTravelOrderActivity.class, shadowOf(trip).getNextStartedActivity()).setup().get();
        // The coin amount being shown means the order screen has its figures in.
        idleUntil(() -> ((TextView) order.findViewById(R.id.tv_coin_money)).length() > 0);
        if (coins) {
            // Turns coin payment on.
            order.findViewById(R.id.iv_select_btn).performClick();
        }
        order.findViewById(R.id.btn_submit_order).performClick();
        if (coins) {
            // Paying with coins brings up a confirm dialog, and its right button goes ahead with
            // the order.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        }
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        // Returns the intent of the screen that the submit started, for the caller to check or to
        // build.
        return shadowOf(order).getNextStartedActivity();
    }
}
