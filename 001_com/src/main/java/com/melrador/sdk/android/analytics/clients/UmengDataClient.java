/*
 * Reports analytics to Umeng's MobclickAgent. init must run first: it sets the app id, the phone
 * device type and manual page mode. trackEvent sends custom events, and the two page methods end
 * the previous page before starting the new one, reading page order from the stack shared through
 * AnalyticsManager. The remaining interface methods are empty, so they record nothing for this
 * client.
 */
package com.melrador.sdk.android.analytics.clients;

import android.content.Context;

import com.melrador.sdk.android.analytics.AnalyticsManager;
import com.melrador.sdk.android.analytics.entity.EventEntity;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 友盟日志客户端
 */
public class UmengDataClient implements IAnalyticsClient {
    /**
     * Context from the constructor, passed to UMConfigure.init and to every onEventObject call.
     */
    private Context mContext;

    public UmengDataClient(Context context) {
        mContext = context;
    }


    @Override
    public void init() {
        UMConfigure.init(mContext, AnalyticsIpConfig.UMENG_APP_ID, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        // In manual mode, pages are recorded only through the explicit onPageEnd and onPageStart
        // calls in the page methods below.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMConfigure.setProcessEvent(true);

    }

    @Override
    public void login(String loginId) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void trackEvent(EventEntity event) {

    }

    @Override
    public void trackEvent(String eventName, String properties, Map<String, Object> superProperties) {
        try {
            // An empty map gets the properties string under the key title, which changes the
            // caller's map. A non-empty map is sent unchanged and properties is dropped. A null
            // map throws here, and the catch returns without sending.
            if (superProperties.isEmpty()) {
                superProperties.put("title",properties);
            }
            MobclickAgent.onEventObject(mContext, eventName, superProperties);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void registerSuperProperties(Map<String, Object> properties) {

    }

    @Override
    public void profileSet(Map<String, Object> properties) {

    }

    @Override
    public void unregisterSuperProperty(String superPropertyName) {

    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public void addDefaultTracker(Object tracker) {

    }

    @Override
    public void trackScreen(String eventName, String pageName, Map<String, Object> superProperties) {
        // The entry second from the top is taken as the page being left. For stack [A, B, C], size
        // 3 gives index 1, so B is ended and then pageName is started. With fewer than two
        // entries, only the start is sent.
        if (AnalyticsManager.getStack() != null && AnalyticsManager.getStack().size() >= 2) {
            String pre = AnalyticsManager.getStack().get(AnalyticsManager.getStack().size() - 2);
            try {
                MobclickAgent.onPageEnd(pre);
            } catch (Exception e) {
            }
        }
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Exception e) {
        }
    }

    @Override
    public void trackScreen(EventEntity event) {

    }

    @Override
    public void trackPageEvent(String pageName, String eventName, String properties, Map<String, Object> superProperties) {
        // Same page switch as trackScreen; eventName, properties and superProperties are not
        // passed to MobclickAgent.
        if (AnalyticsManager.getStack() != null && AnalyticsManager.getStack().size() >= 2) {
            String pre = AnalyticsManager.getStack().get(AnalyticsManager.getStack().size() - 2);
            try {
                MobclickAgent.onPageEnd(pre);
            } catch (Exception e) {
            }
        }
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Exception e) {
        }

    }
}
