/*
 * Seeds two unread coupons for account 13800000002 in the backend's Store, signs that account in,
 * opens the cash-coupon screen and polls the main looper until the balance shows and the stored
 * coupons read as read. The coupons are Gson objects that the Store keeps and the server updates,
 * so the final assertions read the server-side state directly. The expected balance is the
 * coupons' sum: 200 + 50.5 = 250.5.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.http.core.HttpResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/** My cash coupons: the list and the balance from the backend, and the unread ones marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class CashCouponActivityTest {

    /**
     * Starts the backend before any screen is built, so the first request from the app has a
     * server to reach.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        // The test body calls start() again only to reach the store, so its seeds and checks
        // depend on that call reaching the server the screens talk to.
        BackendServer.start();
    }

    /**
     * Polls at most 100 times, sleeping 50 ms and then running queued main-looper work, which
     * gives about 5 s of wall time. On timeout it returns silently, and the assertions that follow
     * report the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds one coupon owned by the number the test signs in as, with isRead "0". It returns the
     * object store.add gives back, and the test later reads isRead from that object.
     */
    private static JsonObject coupon(Store store, long id, String name, double money) {
        JsonObject c = new JsonObject();
        c.addProperty("mobile", "13800000002");
        c.addProperty("couponId", id);
        c.addProperty("couponName", name);
        c.addProperty("totalMoney", money);
        c.addProperty("isRead", "0");
        c.addProperty("createTime", "2024-05-01");
        // Returning the stored object rather than the local one lets the test watch the server's
        // mark-read write.
        return store.add("coupons", c);
    }

    @Test
    public void userSeesTheirCouponsAndBalanceAndTheNewOnesAreMarkedRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store store = BackendServer.start().store();
        JsonObject first = coupon(store, 501, "新人券", 200);
        JsonObject second = coupon(store, 502, "满减券", 50.5);
        UserInfoModel user = new UserInfoModel();
        // The access token comes from the Store's own login answer, so the screen's requests are
        // accepted as this account.
        user.setAccessToken(store.login(store.account("13800000002")).get("accessToken").getAsString());
        UserResource.saveUserInfo(user);

        CashCouponActivity activity = Robolectric.buildActivity(CashCouponActivity.class,
                new Intent(app, CashCouponActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_all_cash);
        TextView balance = activity.findViewById(R.id.tv_cash_remain);
        // The wait needs both the balance text and the second coupon's read flag, so it covers the
        // list request as well as the mark-read write.
        idleUntil(() -> balance.getText().length() > 0 && "1".equals(second.get("isRead").getAsString()));

        // Both seeded coupons are listed, and no empty page is shown.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty_page).getVisibility());
        // 200 + 50.5 from the seeds, shown with the yuan sign and one decimal.
        assertEquals("¥250.5", balance.getText().toString());
        assertEquals("1", first.get("isRead").getAsString());
        assertEquals("1", second.get("isRead").getAsString());
    }
}
