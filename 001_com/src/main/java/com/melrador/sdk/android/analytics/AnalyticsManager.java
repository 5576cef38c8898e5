/*
 * Fans analytics calls out to a set of clients through a process-wide instance. The static init
 * builds that instance, which writes the app id and collector URL into AnalyticsIpConfig, creates
 * and initializes two clients, installs the crash handler once and registers a page lifecycle
 * listener. Most tracking methods first hand every client the current default tracker props and
 * then forward the call. A static stack of page names is pushed by trackScreen and popped by
 * popStack, and the deprecated entity methods read it to fill in the source and local pages.
 */
package com.melrador.sdk.android.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melrador.constant.Config;
import com.melrador.sdk.android.analytics.clients.AiHomeAnalyticsClient;
import com.melrador.sdk.android.analytics.clients.IAnalyticsClient;
import com.melrador.sdk.android.analytics.clients.SensorsdataClient;
import com.melrador.sdk.android.analytics.entity.DefaultTrackerProps;
import com.melrador.sdk.android.analytics.entity.EventEntity;
import com.melrador.sdk.android.analytics.entity.PropertyBinder;
import com.melrador.sdk.android.analytics.exception.CustomUncaughtException;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.tracker.PageLifecycleListener;
import com.melrador.sdk.android.analytics.utils.StringUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class AnalyticsManager {
    /**
     * A HashSet, so clients receive each call in no guaranteed order.
     */
    private Set<IAnalyticsClient> mIAnalyticsClients;
    private static AnalyticsManager mAnalyticsManager;
    private static PropertyBinder mPropertyBinder;
    private Context mContext;
    private AnalyticsConfigOptions mConfigOptions;
    private Set<String> mExcludePaths;
    /**
     * Static and lazily created by getStack, so the page path is shared across manager instances
     * and survives a second init.
     */
    private static Stack<String> stack;
    private DefaultTrackerProps mDefaultTrackerProps;
    /**
     * Static guard so the crash handler is installed at most once per process even if init runs
     * again.
     */
    private static CustomUncaughtException uncaughtException;

    /**
     * init() replaces the client set created here.
     */
    private AnalyticsManager(Context context, AnalyticsConfigOptions options) {
        mIAnalyticsClients = new HashSet<>();
        mExcludePaths = new HashSet<>();
        mContext = context;
        mConfigOptions = options;
    }

    public Set<IAnalyticsClient> getIAnalyticsClients() {
        return mIAnalyticsClients;
    }

    public synchronized static AnalyticsManager getInstance() {
        // Returns null, after logging, when the static init has not run, so init must come first.
        if (mAnalyticsManager == null) {Log.e("AnalyticsManager","请先初始化 Analytics SDK");}
        return mAnalyticsManager;
    }

    public static AnalyticsManager init(Context context, AnalyticsConfigOptions options) {
        // Each call replaces the singleton; getInstance no longer returns the earlier instance,
        // which keeps its own clients.
        mAnalyticsManager = new AnalyticsManager(context, options);
        mAnalyticsManager.init();
        return mAnalyticsManager;
    }

    public void init() {
        addAppId(mConfigOptions.getAppId());
        addBaseUrl(getBaseURL(mConfigOptions.isDebug()));
        // Shares the options' set, so addExcludePath later also adds to the options object.
        setExcludePaths(mConfigOptions.getExcludePaths());
        // Re-running init() discards clients added through addClient and creates fresh ones.
        mIAnalyticsClients = new HashSet<>();
        mIAnalyticsClients.add(new AiHomeAnalyticsClient(mContext));
        mIAnalyticsClients.add(new SensorsdataClient(mContext));
        for (IAnalyticsClient client : mIAnalyticsClients) {
            client.init();
        }

        if (uncaughtException == null) {
            uncaughtException = new CustomUncaughtException(mContext,mConfigOptions.getBuildTime());
            uncaughtException.init();
        }

        // Each init registers another listener on the Application; a non-Application context
        // registers nothing.
        autoTrack(mContext);
    }

    public boolean isDebug() {
        // Without options, debug is assumed.
        if (mConfigOptions == null) return true;
        else return mConfigOptions.isDebug();
    }

    public Set<String> getExcludePaths() {
        return mExcludePaths;
    }

    public AnalyticsManager addExcludePath(String path) {
        // Recreates the set if setExcludePaths was given null.
        if (mExcludePaths == null) mExcludePaths = new HashSet<>();
        mExcludePaths.add(path);
        return this;
    }

    public void setExcludePaths(Set<String> excludePaths) {
        mExcludePaths = excludePaths;
    }

    /**
     * 栈不为空时弹出栈顶元素
     *
     * @return 是否弹出了元素
     */
    public static boolean popStack() {
        // Example: with pages [home, detail] the call removes detail and returns true; on an empty
        // stack it returns false and changes nothing.
        if (!getStack().isEmpty()) {
            getStack().pop();
            return true;
        }
        return false;
    }

    /**
     * 获取页面访问路径堆栈
     */
    public synchronized static Stack<String> getStack() {
        // Created on first use under the class lock.
        if (stack == null) stack = new Stack<>();
        return stack;
    }

    public AnalyticsManager autoTrack(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new PageLifecycleListener());
        }
        return this;
    }

    public AnalyticsManager addClient(IAnalyticsClient... client){
        // Clients added here are not init()ed and join the same set as the built-in ones.
        mIAnalyticsClients.addAll(Arrays.asList(client));
        return mAnalyticsManager;
    }

    public AnalyticsManager addBaseUrl(String baseUrl){
        // An empty value keeps whatever AnalyticsIpConfig.baseUrl already held and only logs.
        if (!TextUtils.isEmpty(baseUrl)) AnalyticsIpConfig.baseUrl = baseUrl;
        else Log.e("AnalyticsManager","请传入BaseUrl");
        return mAnalyticsManager;
    }

    public AnalyticsManager addAppId(String appId) {
        // Same rule as addBaseUrl: an empty id leaves APP_ID unchanged.
        if (!TextUtils.isEmpty(appId)) AnalyticsIpConfig.APP_ID = appId;
        else Log.e("AnalyticsManager", "appId 不能为空");
        return mAnalyticsManager;
    }

    @Deprecated
    public void trackScreen(EventEntity entity) {
        // addScreenProps runs inside the loop, so the same entity is rewritten once per client and
        // its timestamp refreshed each time; a page id filled on the first pass is kept on the
        // second.
        for (IAnalyticsClient client : mIAnalyticsClients) {
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.trackScreen(addScreenProps(entity));
        }
    }

    @Deprecated
    private EventEntity addScreenProps(EventEntity entity) {
        try {
            String mCurrentPageName = entity.getPageName();
            // Action type "0" marks a screen view; addEventProps uses "1".
            entity.setActionType(String.valueOf(0));
            // The source page comes from the shared stack with slashes stripped.
            entity.setFromPage(StringUtil.stack2FromPage(getStack()).replace("/", ""));
            entity.setCollectionTimestamp(System.currentTimeMillis());
            // A caller-supplied page id is kept; only an empty one is replaced by the current time
            // in milliseconds.
            if (TextUtils.isEmpty(entity.getPageId()))
                entity.setPageId(String.valueOf(System.currentTimeMillis()));
            entity.setDuration(entity.getDuration());
            String localPage = StringUtil.stack2String(getStack());
            // A null page name throws here, and the catch below returns the entity without a local
            // page set.
            entity.setPageName(mCurrentPageName.replace("/", ""));
            entity.setLocalPage(localPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Deprecated
    public void trackEvent(EventEntity entity) {
        for (IAnalyticsClient client : mIAnalyticsClients) {
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.trackEvent(addEventProps(entity));
        }
    }

    @Deprecated
    private EventEntity addEventProps(EventEntity entity) {
        entity.setActionType(String.valueOf(1));
        entity.setCollectionTimestamp(System.currentTimeMillis());
        return entity;
    }

    public AnalyticsManager setPropertyProvider(PropertyBinder binder) {
        // Stored statically so the static getPropertyBinder can return it without an instance.
        mPropertyBinder = binder;
        return mAnalyticsManager;
    }

    public AnalyticsManager setDefaultTrackerProps(DefaultTrackerProps trackerProps) {
        mDefaultTrackerProps = trackerProps;
        return mAnalyticsManager;
    }

    public DefaultTrackerProps getDefaultTrackerProps() {
        // Defaults to a provider returning an empty string, so the default never hands clients
        // null.
        if (mDefaultTrackerProps == null) mDefaultTrackerProps = () -> "";
        return mDefaultTrackerProps;
    }

    public static PropertyBinder getPropertyBinder() {
        // Without a provider, a binder built from five empty strings is installed and kept for
        // later calls.
        if (mPropertyBinder == null)
            mPropertyBinder = () -> PropertyBinder.ExtraProperty.getProperties("", "", "", "", "");
        return mPropertyBinder;
    }

    public boolean isEnableAutoTrack() {
        return mConfigOptions.isEnableAutoTrack();
    }

    public void login(String distinctId) {
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.login(distinctId);
        }
    }

    public void profileSet(Map<String, Object> properties) {
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.profileSet(properties);
        }
    }

    public void trackEvent(String eventName) {
        // The shorter overloads all funnel into the three-argument form, passing null for what
        // they lack, e.g. trackEvent("click", props) becomes ("click", null, props).
        trackEvent(eventName,null,null);
    }

    public void trackEvent(String eventName, Map<String, Object> properties) {
        trackEvent(eventName, null, properties);
    }

    public void trackEvent(String eventId, String category) {
        trackEvent(eventId, category, null);
    }

    public void trackEvent(String eventId, String category, Map<String, Object> properties) {
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.trackEvent(eventId, category, properties);
        }
    }

    public void trackPageEvent(String fromPage, String toPage, String event, Map<String, Object> properties) {
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            // Clients take (pageName, elementId, name): the click on fromPage, the element leading
            // to toPage, named event.
            client.trackPageEvent(fromPage,toPage,event,properties);
        }
    }

    public void trackScreen(String screenName) {
        trackScreen(screenName, null);
    }

    public void trackScreen(String screenName, Map<String, Object> properties) {
        // Both shorter overloads reach the three-argument form, with a null source page, and null
        // properties when none are given.
        trackScreen(null, screenName, properties);
    }

    public void trackScreen(String fromPage, String screenName, Map<String, Object> properties) {
        // Pushed before forwarding and never popped here, so the stack grows by one per screen
        // until popStack is called.
        getStack().push(screenName);
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.trackScreen(fromPage, screenName, properties);
        }
    }

    public void registerSuperProperties(Map<String, Object> propery) {
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.addDefaultTracker(getDefaultTrackerProps().getDefaultTrackerProps());
            client.registerSuperProperties(propery);
        }
    }

    public void logout() {
        // Logout and the super-property removals skip the default tracker refresh that the other
        // calls do.
        for (IAnalyticsClient client : mIAnalyticsClients) {
            client.logout();
        }
    }

    public void unregisterSuperProperty(String property) {
        for (IAnalyticsClient client : mIAnalyticsClients) {
            client.unregisterSuperProperty(property);
        }
    }

    public void clearSuperProperties() {
        for (IAnalyticsClient client : mIAnalyticsClients){
            client.clearSuperProperties();
        }
    }

    private String getBaseURL(boolean state) {
        // Debug and production both report to the collector on the server that
        // com.melrador.constant.Config names.
        return Config.API_URL + "app-collector/";
    }
}
