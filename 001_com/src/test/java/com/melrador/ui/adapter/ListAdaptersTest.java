/*
 * Robolectric tests that drive five list adapters through their `getView` or
 * `onCreateViewHolder`/`onBindViewHolder` calls, then check the inflated rows and the model
 * objects behind them. Each test builds model items with a small factory helper, hands them to the
 * adapter and reads text, visibility, enabled state or colour back through the `text` helper or
 * `findViewById`. Expected strings come from the same activity's resources with the same format
 * arguments, so the assertions do not depend on the wording of the string resources.
 */
package com.melrador.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.model.city.City;
import com.melrador.model.inspiration.Case;
import com.melrador.model.order.OrderPayRecord;
import com.melrador.util.preference.SharedPreferenceUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list rows a user meets: the inspiration case list, the cart's check and quantity rules, the
 * goods list of an order with its custom-content box, an order's payment records and the city
 * choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * A real activity built through Robolectric's lifecycle `setup()` serves as the context for
     * every adapter and for resolving expected strings; JUnit makes a fresh test instance, and so
     * a fresh activity, for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Rows are inflated against this parent so they get layout params, but they are never attached
     * to it.
     */
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Casts the found view to `TextView`, so a wrong or missing id fails the test with an
     * exception rather than an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every case gets the same read count, and no test checks it.
     */
    private static Case aCase(String name, String style, String size, String designer) {
        Case c = new Case();
        c.setCaseName(name);
        c.setStyleName(style);
        c.setSize(size);
        c.setReadCount("12");
        c.setDesignerName(designer);
        return c;
    }

    @Test
    public void caseRowsShowEachCaseWithWholeSizesWithoutDecimals() {
        CaseAdapter adapter = new CaseAdapter(activity);
        adapter.setDataList(Arrays.asList(aCase("湖景三居", "北欧", "120.0", "林木"), aCase("小户型", "日式", "98.5", "周一")));

        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertEquals("湖景三居", text(first, R.id.tv_case_name));
        assertEquals("北欧", text(first, R.id.tv_case_style));
        assertEquals(activity.getString(R.string.size, 120L), text(first, R.id.tv_size));
        assertEquals(activity.getString(R.string.come_from, "林木"), text(first, R.id.tv_designer_name));
        View second = adapter.getView(1, null, parent);
        assertEquals("小户型", text(second, R.id.tv_case_name));
        assertEquals(activity.getString(R.string.size, 98.5), text(second, R.id.tv_size));
    }

    /**
     * `status` and `stock` drive the check and quantity rules. The price is fixed because no test
     * reads it.
     */
    private static ShoppingCartUnitItem goods(String name, int status, int stock, int amount) {
        ShoppingCartUnitItem item = new ShoppingCartUnitItem();
        item.setGoodsName(name);
        item.setGoodsPrice("99");
        item.setStatus(status);
        item.setGoodsStock(stock);
        item.setGoodsAmount(amount);
        return item;
    }

    @Test
    public void cartChecksOnlyGoodsOnSaleAndInStockAndStopsAddingAtTheStock() {
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(activity);
        // A one-element array lets the lambda count clicks while the captured variable stays
        // effectively final.
        final int[] selectClicks = {0};
        adapter.setOnClickSelect(() -> selectClicks[0]++);
        ShoppingCartUnitItem onSale = goods("挂画", 1, 3, 3);
        ShoppingCartUnitItem offSale = goods("台灯", 0, 3, 1);
        adapter.setDataList(Arrays.asList(onSale, offSale));

        View saleRow = adapter.getView(0, null, parent);
        View offRow = adapter.getView(1, null, parent);
        assertEquals("挂画", text(saleRow, R.id.tv_name));
        // Both clicks reach the select callback, giving a count of 2, even though only the on-sale
        // item ends up selected.
        saleRow.findViewById(R.id.iv_select).performClick();
        offRow.findViewById(R.id.iv_select).performClick();

        assertTrue(onSale.isSelect());
        assertFalse(offSale.isSelect());
        assertEquals(2, selectClicks[0]);
        // Amount 3 equals stock 3, so adding is disabled. Subtracting stays enabled while the
        // amount is above the lowest value.
        assertFalse(saleRow.findViewById(R.id.iv_add_count).isEnabled());
        assertTrue(saleRow.findViewById(R.id.iv_subtract_count).isEnabled());
        // Off-sale rows hide the quantity controls with `INVISIBLE`, so they keep their space,
        // rather than `GONE`.
        assertEquals(View.INVISIBLE, offRow.findViewById(R.id.ll_change_count).getVisibility());
    }

    @Test
    public void skuRowsOfferCustomContentOnlyForSpecialGoodsAndKeepWhatIsTyped() {
        SkuListAdapter adapter = new SkuListAdapter(activity);
        ShoppingCartUnitItem special = goods("定制画", 1, 5, 2);
        // Flag 1 marks goods that take custom content. Flag 0 below marks plain goods.
        special.setSpecialFlag(1);
        ShoppingCartUnitItem plain = goods("挂钟", 1, 5, 1);
        plain.setSpecialFlag(0);
        adapter.setDataList(Arrays.asList(special, plain));

        // Each position gets its own holder, so the two rows do not share views.
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals("定制画", text(first.itemView, R.id.tv_name));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.ll_custom).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.ll_custom).getVisibility());

        // The click only flips `isCustom` on the model. The content box shows only after the row
        // is bound again.
        first.itemView.findViewById(R.id.iv_select).performClick();
        adapter.onBindViewHolder(first, 0);
        assertTrue(special.isCustom());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.ll_content).getVisibility());
        ((EditText) first.itemView.findViewById(R.id.et_content)).setText("刻字:家");
        assertEquals("刻字:家", adapter.getContents().get(0));
    }

    /**
     * The creation time is fixed because no assertion reads it.
     */
    private static OrderPayRecord payment(int type, double money, String status) {
        OrderPayRecord record = new OrderPayRecord();
        record.setPayType(type);
        record.setPayMoney(money);
        record.setSubOrderStatus(status);
        record.setCreateTime("2026-01-02 10:00");
        return record;
    }

    @Test
    public void paymentRecordsShowChannelAmountAndATellingStatus() {
        PayRecordAdapter adapter = new PayRecordAdapter(activity);
        // Pay types 0 and 1 select different channel strings. Statuses `"1"`, `"2"` and `"0"` are
        // expected to map to the success, failed and deny texts.
        adapter.setDataList(Arrays.asList(payment(0, 12.5, "1"), payment(1, 100, "2"), payment(1, 8, "0")));

        View paid = adapter.getView(0, null, parent);
        View failed = adapter.getView(1, null, parent);
        View closed = adapter.getView(2, null, parent);
        // Amounts are shown with two decimals: 12.5 becomes `"12.50"` and 100 becomes `"100.00"`.
        assertEquals(activity.getString(R.string.pay_ali_record, "12.50"), text(paid, R.id.pay_money));
        assertEquals(activity.getString(R.string.pay_wx_record, "100.00"), text(failed, R.id.pay_money));
        assertEquals(activity.getString(R.string.pay_success), text(paid, R.id.pay_status));
        assertEquals(activity.getString(R.string.pay_failed), text(failed, R.id.pay_status));
        assertEquals(activity.getString(R.string.pay_deny), text(closed, R.id.pay_status));
        int paidColour = ((TextView) paid.findViewById(R.id.pay_status)).getCurrentTextColor();
        int failedColour = ((TextView) failed.findViewById(R.id.pay_status)).getCurrentTextColor();
        int closedColour = ((TextView) closed.findViewById(R.id.pay_status)).getCurrentTextColor();
        // Only requires the three status colours to differ pairwise. The actual colour values are
        // not fixed by the test.
        assertTrue(paidColour != failedColour && failedColour != closedColour && paidColour != closedColour);
    }

    private static City city(String name, String code) {
        City c = new City();
        c.setCityName(name);
        c.setCityCode(code);
        return c;
    }

    @Test
    public void cityListMarksTheSavedCityAndReportsTheTappedOne() {
        // The saved city name is written before the adapter is built and its rows are made, so the
        // row for that name can be marked.
        SharedPreferenceUtils.setSharedPreferences("shared_pref_prop_city_name", "南京", activity);
        ChooseCityAdapter adapter = new ChooseCityAdapter(activity);
        final List<Integer> picked = new ArrayList<>();
        // The listener records only the position it is given, so `picked` shows which row was
        // reported.
        adapter.setItemClickListener((p, v, position, id) -> picked.add(position));
        adapter.setCityList(Arrays.asList(city("上海", "310000"), city("南京", "210000")));

        View shanghai = adapter.getView(0, null, parent);
        View nanjing = adapter.getView(1, null, parent);
        assertEquals("上海", text(shanghai, R.id.tv_city_name));
        assertEquals(View.GONE, shanghai.findViewById(R.id.img_select_city).getVisibility());
        assertEquals(View.VISIBLE, nanjing.findViewById(R.id.img_select_city).getVisibility());

        // Clicking the whole row, not a child view, must report position 0.
        shanghai.performClick();
        assertEquals(Arrays.asList(0), picked);
    }
}
