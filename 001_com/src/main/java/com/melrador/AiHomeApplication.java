/*
 * Holds app-wide startup and state. onCreate stores the instance that getInstance hands out, then
 * starts services in this order: activity tracking, analytics, push, the live SDKs, a receiver for
 * login broadcasts, IM using the server from the active config, IM logging, the logger,
 * notification clicks, customer service, ARouter and React Native. The rest is state that other
 * classes read and write through getInstance: a lazily created OkHttpClient, a cart kept as JSON
 * in shared preferences, the floating window's message, parameters and type, an in-memory solution
 * cache and the static page-path stack.
 */
package com.melrador;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draremex.ReactSharePackage;
import com.melrador.app.EventCenterManager;
import com.melrador.log.LoggerManager;
import com.melrador.util.helper.CustomerServiceHelper;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.melrador.log.rn.LogCorePackage;
import com.melrador.app.ActivityManager;
import com.melrador.constant.Config;
import com.melrador.livecore.ImLite;
import com.melrador.livecore.Lite;
import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.window.Floating;
import com.melrador.receiver.UserLoginReceiver;
import com.melrador.imcore.IMCoreManager;
import com.melrador.imcore.ImCorePackage;
import com.melrador.payment.GarleVelPayPackage;
import com.melrador.imcore.IMOption;
import com.sylavia.imcore.log.ENV;
import com.sylavia.imcore.log.IMLog;
import com.melrador.model.config.ConfigEntity;
import com.melrador.resource.ConfigResource;
import com.melrador.model.UserInfoModel;
import com.melrador.model.cart.CartProductList;
import com.melrador.model.product.ProductSummary;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.reactnative.library.view.refresh.RefreshLayoutManager;
import com.melrador.reactnative.library.view.viewpager.ViewPagerManager;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.AnalyticsConfigOptions;
import com.melrador.service.analytice.SdkAnalyser;
import com.melrador.service.push.JPushClient;
import com.melrador.service.push.PushManager;
import com.melrador.util.EventUpdateFloatingMessage;
import com.melrador.util.SharedPreferenceUtils;
import com.sylavia.imagepicker.IhomeImagePickerModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import okhttp3.OkHttpClient;

/**
 * The app's Application: the shared HTTP client, the user, the render-progress floating
 * window's state, React Native's solution cache and the page-path breadcrumb.
 */
public class AiHomeApplication extends Application {

    /**
     * Shared-preference key under which saveCartData stores the whole cart as JSON.
     */
    private static final String SHARED_PREF_CART_INFO = "shared_pref_cart_info";

    /**
     * Set in onCreate; until then getInstance returns null.
     */
    private static AiHomeApplication sInstance;

    /**
     * 页面路径: the pages the user went through, for tracking.
     */
    public static Stack<String> stack = new Stack<>();

    /**
     * Created on the first getOkHttpClient call and reused after that.
     */
    private OkHttpClient mOkHttpClient;

    private EventUpdateFloatingMessage mEventUpdateFloatingMessage;
    private EventUpdateFloatingMessage.ParamBean mParamBean;
    /**
     * Starts at -1, the "none" value listed on getFloatingType.
     */
    private int mFloatingType = -1;
    private boolean mCurrentSolutionPage;

    /**
     * Held only in memory, so entries last only as long as the process.
     */
    private final Map<String, String> mSolutionCache = new HashMap<>();

    public static AiHomeApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance already returns this instance during every
        // initialiser call below.
        sInstance = this;
        // Registered first, so ActivityManager receives the lifecycle callbacks of every activity
        // created from here on.
        registerActivityLifecycleCallbacks(ActivityManager.getActivityManager());
        // 统计: the analytics SDK, and the analyser that hands app.AnalyticsManager's events to it
        AnalyticsConfigOptions analyticsOptions = new AnalyticsConfigOptions();
        analyticsOptions.setAppId(getPackageName());
        com.melrador.sdk.android.analytics.AnalyticsManager.init(this, analyticsOptions);
        com.melrador.app.AnalyticsManager.addAnalyser(new SdkAnalyser());
        // 推送
        PushManager.getInstance().addClient(new JPushClient(this)).init();
        // 直播: the live SDKs' app id, then the video engine, the IM groups and the floating window
        LiveOptions.newInstance().setContext(this).setAppId(Config.LIVE_APP_ID);
        Lite.sharedInstance().create(this);
        ImLite.sharedInstance().create(this);
        Floating.sharedInstance().create(this);
        // 直播登录: the live id and signature after the user's login (LoginActivity, NativeModule broadcast it)
        IntentFilter liveLogin = new IntentFilter("action.user.login");
        // The same receiver gets both the login action and the access-token fetch action.
        liveLogin.addAction("action.fetch.accessToken");
        // From API 33 the receiver's export status can be passed; RECEIVER_NOT_EXPORTED limits it
        // to broadcasts from this app, and older versions use the call without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new UserLoginReceiver(), liveLogin, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new UserLoginReceiver(), liveLogin);
        }
        // IM：服务器地址取自环境配置（imSocketServer / simbaPort）
        ConfigEntity imConfig = ConfigResource.getEnableConfigInfo();
        IMOption imOption = new IMOption();
        imOption.setIP(imConfig.getImSocketServer());
        // intValue narrows the configured port to the int that IMOption takes.
        imOption.setPort(imConfig.getSimbaPort().intValue());
        IMCoreManager.init(this, imOption);
        // IM 日志：写入日志文件，服务器下发上传命令时传到文件服务（Config）
        IMLog.INSTANCE.init(this, Config.IS_ONLINE ? ENV.PRD : ENV.SIT);
        // 日志 (Logan): its config and uploads go to the app's server
        LoggerManager.getInstance().initOption(new LoggerManager.Options(this, Config.API_URL, getPackageName()));
        // IM 通知栏点击
        EventCenterManager.pushBroadcast(this);
        // 客服
        CustomerServiceHelper.init(this);
        // 路由
        ARouter.init(this);
        // React Native 模块与热更新
        ReactNativeManager.init();
    }

    /**
     * The React Native packages every ReactInstanceManager is built with (ReactNativeLoader).
     */
    public List<ReactPackage> getRNPackages() {
        // A new list and new package instances are built on every call, so each caller gets its
        // own set.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new LogCorePackage());
        packages.add(new ImCorePackage());
        packages.add(new GarleVelPayPackage());
        packages.add(new ReactSharePackage());
        // the app's own media picker and views (RefreshLayout, ViewPager)
        packages.add(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.<NativeModule>singletonList(new IhomeImagePickerModule(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Arrays.<ViewManager>asList(new RefreshLayoutManager(), new ViewPagerManager());
            }
        });
        return packages;
    }

    /**
     * Takes the last page off the page path.
     *
     * @return whether there was one
     */
    public static boolean popStack() {
        // The check comes first because Stack.pop throws EmptyStackException on an empty stack.
        if (!stack.isEmpty()) {
            stack.pop();
            return true;
        }
        return false;
    }

    /**
     * synchronized so two threads calling at once cannot each create a client; the first client
     * created is kept for the life of the process.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * The user kept by UserResource; an empty model when nobody is logged in.
     */
    public UserInfoModel getUserInfo() {
        UserInfoModel userInfo = UserResource.getUserInfo();
        // Callers never get null and can read fields without checking; the empty model is not
        // saved.
        return userInfo == null ? new UserInfoModel() : userInfo;
    }

    public void saveUserInfo(UserInfoModel model) {
        UserResource.saveUserInfo(model);
    }

    /**
     * Keeps the cart on the phone while the server refuses it (not logged in): adds the products,
     * their counts summed per product, or with isRemove takes them out.
     */
    public void saveCartData(List<ProductSummary> products, boolean isRemove) {
        // The stored JSON is read back; a list starts empty when nothing is stored or the stored
        // cart has no list.
        String data = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_CART_INFO, this);
        CartProductList cart = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, CartProductList.class);
        List<ProductSummary> cached = cart == null || cart.getProductSummaryList() == null
                ? new ArrayList<>() : cart.getProductSummaryList();
        // Each incoming product is looked up in the cached list by product id. For example, with
        // cached [A×2], adding [A×1, B×3] gives [A×3, B×3] with a total of 6; removing [A] then
        // leaves [B×3] with a total of 3. Removing a product that is not cached changes nothing.
        for (ProductSummary product : products) {
            ProductSummary same = null;
            for (Iterator<ProductSummary> it = cached.iterator(); it.hasNext(); ) {
                ProductSummary item = it.next();
                // Objects.equals treats two null ids as equal, so a product without an id matches
                // a cached one without an id.
                if (Objects.equals(item.getProductId(), product.getProductId())) {
                    if (isRemove) {
                        // Removing through the iterator instead of the list keeps the loop from
                        // throwing ConcurrentModificationException.
                        it.remove();
                    } else {
                        same = item;
                    }
                    // Only the first cached entry with the id is merged or removed. Two entries
                    // for one id in products also merge: the first object is stored as it is and
                    // the second one's count is added onto it.
                    break;
                }
            }
            if (!isRemove) {
                if (same == null) {
                    cached.add(product);
                } else {
                    same.setProductCount(same.getProductCount() + product.getProductCount());
                }
            }
        }
        CartProductList saved = new CartProductList();
        saved.setProductSummaryList(cached);
        // The total is recounted from the whole list rather than adjusted, so it matches the list
        // after both additions and removals.
        int count = 0;
        for (ProductSummary item : cached) {
            count += item.getProductCount();
        }
        saved.setProductCount(count);
        // The whole cart is written back under the key, replacing the previous JSON.
        SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_CART_INFO, JSON.toJSONString(saved), this);
    }

    public EventUpdateFloatingMessage getEventUpdateFloatingMessage() {
        return mEventUpdateFloatingMessage;
    }

    public void setEventUpdateFloatingMessage(EventUpdateFloatingMessage message) {
        mEventUpdateFloatingMessage = message;
    }

    public EventUpdateFloatingMessage.ParamBean getParamBean() {
        return mParamBean;
    }

    public void setParamBean(EventUpdateFloatingMessage.ParamBean paramBean) {
        mParamBean = paramBean;
    }

    /**
     * -1 none, 2 hidden, 4 shown.
     */
    public int getFloatingType() {
        return mFloatingType;
    }

    public void setFloatingType(int floatingType) {
        mFloatingType = floatingType;
    }

    public boolean isCurrentSolutionPage() {
        return mCurrentSolutionPage;
    }

    public void setCurrentSolutionPage(boolean currentSolutionPage) {
        mCurrentSolutionPage = currentSolutionPage;
    }

    /**
     * React Native's in-memory cache of solution details, by id.
     */
    public String getSolutionCache(String id) {
        // Returns null for an id that has no cached entry.
        return mSolutionCache.get(id);
    }

    public void setSolutionCache(String id, String json) {
        mSolutionCache.put(id, json);
    }

    public void rmoveSolutionCache(String id) {
        mSolutionCache.remove(id);
    }
}
