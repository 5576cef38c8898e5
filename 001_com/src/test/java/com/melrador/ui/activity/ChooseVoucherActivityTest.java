/*
 * Builds vouchers in memory and passes them to the choose-voucher screen as a serialized ArrayList
 * under "extra_serial". The test then checks the result the screen sets on confirm. With a list,
 * the result is RESULT_OK and carries the voucher flagged defaultSelect, not the first one in the
 * list. With no extra at all, the empty page shows, and confirming still yields a result intent
 * whose voucher extra is null. No backend is involved.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.model.coupon.Voucher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Choosing a voucher for an order: the order's default one comes back on confirm; none shows the empty page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ChooseVoucherActivityTest {

    /**
     * Every voucher here has a par value of 100, so only the id and the default flag tell them
     * apart in the result.
     */
    private static Voucher voucher(long id, String name, boolean byDefault) {
        Voucher v = new Voucher();
        v.setVoucherId(id);
        v.setVoucherName(name);
        v.setParValue(100d);
        v.setDefaultSelect(byDefault);
        return v;
    }

    @Test
    public void confirmReturnsTheDefaultVoucherAndNoVouchersShowTheEmptyPage() {
        List<Voucher> vouchers = new ArrayList<>();
        vouchers.add(voucher(1, "满减券", false));
        vouchers.add(voucher(2, "新人券", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseVoucherActivity.class)
                .putExtra("extra_serial", (Serializable) vouchers);
        ChooseVoucherActivity activity = Robolectric.buildActivity(ChooseVoucherActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty_page).getVisibility());

        // Confirm is clicked with no voucher tapped, so the default flag alone decides what is
        // returned.
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Id 2 is the second voucher, the one built with byDefault true, so the choice follows the
        // flag rather than list order.
        assertEquals(Long.valueOf(2), ((Voucher) shadow.getResultIntent().getSerializableExtra("extra_serial")).getVoucherId());

        // A second screen without the extra checks the empty case on a fresh instance.
        ChooseVoucherActivity empty = Robolectric.buildActivity(ChooseVoucherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseVoucherActivity.class)).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_empty_page).getVisibility());
        empty.findViewById(R.id.btn_confirm).performClick();
        // getResultIntent() is dereferenced directly, so confirming on an empty list must still
        // set a result intent, just one without a voucher.
        assertNull(shadowOf(empty).getResultIntent().getSerializableExtra("extra_serial"));
    }
}
