/*
 * Drives the singles grid and the search screen end to end under Robolectric, using the data that
 * ShopTestSupport.store() seeds at the start of each test. The lists fill asynchronously, so every
 * step taps a real view and then polls with idleUntil until the count the next assertion needs is
 * there. The first test narrows MoreSingleActivity's grid through its filter popup, then runs a
 * keyword search and opens its singles tab sorted by sales. The second checks the hot-word grid
 * and that tapping a word copies it into the search field.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.content.Calls;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.activity.MoreSingleActivity;
import com.melrador.ui.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Singles narrowed on MoreSingleActivity's filter menu; a search's results and its singles tab sorted by sales; the hot words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class SinglesAndSearchJobTest {

    @Test
    public void filteredSinglesAndSearchResults() throws Exception {
        ShopTestSupport.store();
        MoreSingleActivity singles = Robolectric.buildActivity(MoreSingleActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) singles.findViewById(R.id.gv_single_product)).getRefreshableView();
        // The grid starts with all four seeded singles. Waiting for that count first keeps the
        // filter from being applied before the initial load lands.
        idleUntil(() -> grid.getCount() == 4);
        assertEquals(4, grid.getCount());
        // 空间 → 客厅: the sofa and the lamp
        ((android.view.ViewGroup) singles.findViewById(R.id.menu_container)).getChildAt(0).findViewById(R.id.menu_root).performClick();
        // The filter menu opens in a popup window, not inside the activity's view tree, so its
        // list is reached through the application shadow's latest popup.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu_items);
        // Position 1 is the second entry of the popup's list. The test expects this choice to
        // leave exactly two items.
        menu.performItemClick(null, 1, 1);
        idleUntil(() -> grid.getCount() == 2);
        assertEquals(2, grid.getCount());
        assertEquals("复古落地灯", ((ProductSummary) grid.getAdapter().getItem(1)).getName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("实木");
        search.findViewById(R.id.tv_search).performClick();
        // The singles result list may not exist until the search response is handled, so the
        // condition checks for the view before reading its adapter.
        idleUntil(() -> search.findViewById(R.id.lv_search_single) != null
                && ((ListView) search.findViewById(R.id.lv_search_single)).getAdapter().getCount() == 2);
        // Only singles match this keyword, so the suit result section is hidden (GONE).
        assertEquals(View.GONE, search.findViewById(R.id.layout_result_suit).getVisibility());
        assertEquals(2, ((ListView) search.findViewById(R.id.lv_search_single)).getAdapter().getCount());
        // the singles tab, by sales: the bed (20 sold) before the table (12)
        search.findViewById(R.id.layout_single_search_more).performClick();
        // The condition is never true, so idleUntil idles for as long as it allows. This lets the
        // singles tab finish its first load before the sales sort is tapped.
        idleUntil(() -> false);
        search.findViewById(R.id.tv_sales_volume).performClick();
        GridView found = ((PullToRefreshGridView) search.findViewById(R.id.gv_single_product)).getRefreshableView();
        idleUntil(() -> found.getCount() == 2);
        // After the sales sort, position 0 must be the better seller of the two results.
        assertEquals("实木双人床", ((ProductSummary) found.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theHotWordsShowAndATappedOneIsSearched() throws Exception {
        ShopTestSupport.store();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView words = search.findViewById(R.id.gv_search_recommend_item);
        // The hot words arrive asynchronously. The grid has no child views until they are laid
        // out, so the test polls on getChildCount.
        idleUntil(() -> words.getChildCount() > 0);
        assertEquals("复古落地灯", ((TextView) words.getChildAt(0)).getText().toString()); // the best seller first
        // Calls.tap clicks the grid cell showing this text. The next assertion expects the word to
        // be copied into the search field.
        Calls.tap(words, "复古落地灯");
        assertEquals("复古落地灯", ((android.widget.EditText) search.findViewById(R.id.et_search)).getText().toString());
    }
}
