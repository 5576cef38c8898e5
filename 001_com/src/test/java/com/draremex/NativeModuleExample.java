package com.draremex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.Device;
import com.melrador.constant.Config;
import com.melrador.model.UserInfoModel;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.utils.UploadExecutor;
import com.melrador.ui.activity.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The React Native bridge's example (not a test): the JS side's part only, since no JS runs on the JVM.
 * Creates NativeModule ("NativeUtil") as ReactSharePackage does, on a ReactApplicationContext of the
 * running app with Home as the current activity, calls its @ReactMethods as a page would, and prints
 * what each hands back through its Callback or Promise and which screen it opens, with its extras.
 * Run: mvn -B test -Dtest=NativeModuleExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AiHomeApplication.class)
public class NativeModuleExample {
    private Application app;
    private int toasts;
    private Dialog lastDialog;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JsonObject account = BackendServer.start().store().account("13800000001");
        UserInfoModel user = new UserInfoModel();
        user.setMoblieNumber("13800000001");
        user.setNickName("小居");
        user.setAccessToken(BackendServer.start().store().login(account).get("accessToken").getAsString());
        UserResource.saveUserInfo(user);

        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath(); // a phone's (here empty) library folder
        // location is on, in 杭州, and the person allowed the app to use it when its start screen asked
        Device.locate(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Home's React Native engine thread finds no native library here
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + " ends: " + e));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(home);
        NativeModule m = (NativeModule) new ReactSharePackage().createNativeModules(context).get(0);
        System.out.println("module " + m.getName() + ", current activity " + home.getClass().getSimpleName());

        String[] jumps = {
                "{\"nodeId\":101}",
                "{\"articleId\":5}",
                "{}",
                Config.M_URL + "design?from=solution",
                "{\"productId\":\"A100\"}",
                "{\"productId\":7}",
                "{\"index\":0,\"openFrom\":\"案例\",\"imgListBeen\":[{\"imgUrl\":\"" + Config.UPLOAD_API_URL + "case/1.png\"}]}",
                "{\"dnaId\":\"12\",\"quotePriceId\":\"34\"}",
                "{\"videoUrl\":\"" + Config.UPLOAD_API_URL + "video/build.mp4\",\"videoTitle\":\"施工视频\",\"openFrom\":\"案例\"}",
                "{\"orderId\":\"O20200601\",\"localFrom\":\"order\",\"animationType\":\"1\"}",
                "{\"type\":2,\"sn\":\"MK20200601\",\"token\":\"mokan-5f3a9c\"}",
                "{\"productList\":[{\"productId\":\"A100\",\"goodsName\":\"挂画\",\"goodsAmount\":1,\"goodsPrice\":\"299\"}]}"};
        for (int type = 1; type <= jumps.length; type++) {
            int t = type;
            call("jumpNative(" + t + ", " + jumps[t - 1] + ")", () -> m.jumpNative(t, jumps[t - 1], cb("jumpNative")));
        }
        call("jumpNative(1, bad JSON)", () -> m.jumpNative(1, "{nodeId:", cb("jumpNative")));

        call("startPage(native://…page_id=1)", () -> m.startPage("native://video?page_id=1?name=施工&url=" + Config.UPLOAD_API_URL + "v.mp4"));
        call("startPage(native://…page_id=2)", () -> m.startPage("native://art?page_id=2?name=油画&id=3"));
        call("startPage(rn://mall/detail)", () -> m.startPage("rn://mall/detail?id=1"));
        call("startPage(http)", () -> m.startPage(Config.M_URL + "app/about"));
        call("skipToWebView", () -> m.skipToWebView(Config.M_URL + "design", false, JavaOnlyMap.of("page_name", "设计方案")));

        call("fetchToken", () -> m.fetchToken(cb("fetchToken")));
        call("getUserInfo", () -> m.getUserInfo("true", cb("getUserInfo")));
        call("updateUserInfo", () -> m.updateUserInfo("{\"nickName\":\"新昵称\",\"avatar\":\"\",\"mobile\":\"13800000001\",\"sex\":1}"));
        call("getUserInfo", () -> m.getUserInfo("true", cb("getUserInfo")));
        call("encrypt", () -> m.encrypt("13800000001", promise("encrypt")));
        call("decrypt", () -> m.decrypt("13800000001", promise("decrypt")));
        call("sign", () -> m.sign("{\"orderId\":\"O20200601\"}", promise("sign")));
        call("saveCache", () -> m.saveCache("draft", "客厅方案"));
        call("getCache", () -> m.getCache("draft", promise("getCache")));

        call("pay(isSpaceOrder 0)", () -> m.pay("O20200601", 1, 0, cb("pay")));
        call("pay(isSpaceOrder 1)", () -> m.pay("O20200601", 1, 1, cb("pay")));
        call("payOnline(Alipay)", () -> m.payOnline(1, "O20200601", 0.01, 1, "order", "", "", 0, ""));
        call("payResult", () -> m.payResult("O20200601", 1, "{}", "order", 0));

        String share = "{\"shareContent\":{\"url\":\"" + Config.UPLOAD_API_URL + "share.png\",\"title\":\"我的家\",\"desc\":\"方案\"},\"mUrl\":\"" + Config.M_URL + "design\"}";
        for (int type = 1; type <= 4; type++) {
            int t = type;
            call("share(" + t + ")", () -> m.share(t, share, cb("share")));
        }
        call("shareImage(missing file)", () -> m.shareImage("file:///nowhere.png", "wechat"));

        call("sendPageTracker", () -> m.sendPageTracker("home", "首页", 375, 667, "0", null));
        call("sendEventTracker", () -> m.sendEventTracker("首页", "click", "banner", "1"));
        call("onClickEvent", () -> m.onClickEvent("click_banner", "首页", "{\"from\":\"rn\"}"));
        call("onPageEvent", () -> m.onPageEvent("page_home", "首页", "{\"from\":\"rn\"}"));
        // the analytics SDK's periodic upload, run now: the events reach the collector's store
        UploadExecutor.getUploadExecutor(app).executeUploadEvent();
        for (JsonElement upload : BackendServer.start().store().collection("collectorUploads")) {
            for (JsonElement info : upload.getAsJsonObject().getAsJsonArray("statisticsInfos")) {
                JsonObject action = info.getAsJsonObject().getAsJsonObject("actionInfo");
                if (action != null) {
                    System.out.println("  collector: " + action.get("actionType") + " " + action.get("pageName") + " " + action.get("actionName") + " " + action.get("actionValue"));
                }
            }
        }

        call("getQRCode", () -> m.getQRCode("https://example.org/order/O20200601", 200, 200, promise("getQRCode")));
        call("isNetworkWifi", () -> m.isNetworkWifi(cb("isNetworkWifi")));
        call("getCurrentLocation", () -> m.getCurrentLocation(promise("getCurrentLocation")));

        UserResource.saveUserInfo(null);
        call("signed out: jumpNative(3)", () -> m.jumpNative(3, "{}", cb("jumpNative")));
        call("signed out: fetchToken", () -> m.fetchToken(cb("fetchToken")));
        Thread.setDefaultUncaughtExceptionHandler(jvm);
    }

    /** Calls a method as the bridge would, lets the main thread run, then prints the screens it opened. */
    private void call(String what, Runnable method) throws InterruptedException {
        System.out.println(what);
        try {
            method.run();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Throwable e) {
            System.out.println("  throws " + e);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            System.out.println("  dialog " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getSimpleName()));
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Bundle extras = next.getExtras();
            StringBuilder sb = new StringBuilder();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    sb.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
            System.out.println("  opens " + next.getComponent().getShortClassName() + sb);
        }
    }

    private static Callback cb(String what) {
        return args -> System.out.println("  " + what + " -> " + shorten(Arrays.toString(args)));
    }

    private static String shorten(String s) {
        return s.length() > 120 ? s.substring(0, 120) + "…" : s;
    }

    /** A promise that prints how it is settled. */
    private static Promise promise(String what) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    System.out.println("  " + what + " " + method.getName() + " " + shorten(Arrays.toString(args)));
                    return null;
                });
    }
}
