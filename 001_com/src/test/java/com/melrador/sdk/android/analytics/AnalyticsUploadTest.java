package com.melrador.sdk.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.melrador.constant.Config;
import com.melrador.sdk.android.analytics.db.AnalyticsDaoManager;
import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.utils.UploadExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The analytics SDK started by the app: an event the app hands to com.melrador.app.AnalyticsManager
 * reaches it through its analyser, is stored, and the periodic upload sends it to the backend
 * stand-in's collector; a refused or failed upload keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private static final String VALUE = "{\"banner\":\"upload-test\"}";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** This test's event among the current session's stored events, or null. */
    private static EventMessage stored(AnalyticsDaoManager dao) {
        for (EventMessage message : dao.queryEventMessage(dao.getUuid(), 10)) {
            if (VALUE.equals(message.getActionValue())) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void anEventIsStoredAndThePeriodicUploadSendsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsDaoManager dao = AnalyticsDaoManager.getInstance(context);
        UploadExecutor uploads = UploadExecutor.getUploadExecutor(context);

        // events that earlier tests' screens left in this process's session go out first (ten a request)
        for (int i = 0; i < 100 && !dao.queryEventMessage(dao.getUuid(), 10).isEmpty(); i++) {
            uploads.executeUploadEvent();
        }
        com.melrador.app.AnalyticsManager.onClickEvent("click_banner", "首页", Collections.singletonMap("banner", "upload-test"));
        await(() -> stored(dao) != null);
        assertEquals(Integer.valueOf(1), stored(dao).getActionType());

        // refused by the collector (no app id), then a failed request: the event stays
        String appId = AnalyticsIpConfig.APP_ID;
        AnalyticsIpConfig.APP_ID = null;
        uploads.executeUploadEvent();
        assertNotNull(stored(dao));
        AnalyticsIpConfig.APP_ID = appId;
        String baseUrl = AnalyticsIpConfig.baseUrl;
        AnalyticsIpConfig.baseUrl = Config.API_URL + "no-collector/";
        uploads.executeUploadEvent();
        assertNotNull(stored(dao));
        AnalyticsIpConfig.baseUrl = baseUrl;

        uploads.executeUploadEvent();
        assertNull(stored(dao));
    }

    @Test
    public void aScreenIsStoredUnderThePageIdItIsGiven() throws Exception {
        AnalyticsDaoManager dao = AnalyticsDaoManager.getInstance(RuntimeEnvironment.getApplication());
        AnalyticsManager.getInstance().trackScreen(null, "page-id-test", Collections.singletonMap("pageId", "P42"));
        await(() -> dao.queryEventMessage(dao.getUuid(), 1000).stream().anyMatch(m -> "page-id-test".equals(m.getPageName())));
        assertTrue(dao.queryEventMessage(dao.getUuid(), 1000).stream()
                .anyMatch(m -> "page-id-test".equals(m.getPageName()) && "P42".equals(m.getPageId())));
    }
}
