package com.melrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.melrador.app.ActivityManager;
import com.melrador.model.cart.CartProductList;
import com.melrador.model.product.ProductSummary;
import com.melrador.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The manifest's Application: it registers every activity with ActivityManager and keeps the cart
 * on the phone while the server refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class AiHomeApplicationTest {

    @Test
    public void activitiesAreTrackedFromCreateToDestroy() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        ActivityManager manager = ActivityManager.getActivityManager();
        assertSame(activity, manager.currentActivity());
        assertTrue(manager.activityIsExist(Activity.class));

        manager.popAllActivity();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(manager.activityIsExist(Activity.class));
        assertNull(manager.currentActivity());
    }

    private static ProductSummary product(long id, int count) {
        return JSON.parseObject("{\"productId\":" + id + ",\"productCount\":" + count + "}", ProductSummary.class);
    }

    private static CartProductList storedCart() {
        String json = SharedPreferenceUtils.getSharedPreferences("shared_pref_cart_info", AiHomeApplication.getInstance());
        return JSON.parseObject(json, CartProductList.class);
    }

    @Test
    public void localCartAddsCountsPerProductAndRemoves() {
        AiHomeApplication app = AiHomeApplication.getInstance();
        app.saveCartData(Collections.singletonList(product(7, 1)), false);
        app.saveCartData(Arrays.asList(product(7, 2), product(8, 1)), false);

        List<ProductSummary> cart = storedCart().getProductSummaryList();
        assertEquals(2, cart.size());
        assertEquals(7L, (long) cart.get(0).getProductId());
        assertEquals(3, (int) cart.get(0).getProductCount());
        assertEquals(4, storedCart().getProductCount());

        app.saveCartData(Collections.singletonList(product(7, 1)), true);
        cart = storedCart().getProductSummaryList();
        assertEquals(1, cart.size());
        assertEquals(8L, (long) cart.get(0).getProductId());
    }
}
