/*
 * Bridges React Native JavaScript to native Android features under the JS name "NativeUtil":
 * opening native screens, social sharing, payment, tracking, permissions, image compression,
 * string encryption and per-user caches. Most entry points resolve their Activity through
 * getCurrentTopActivity, which falls back to the app's ActivityManager when React Native reports
 * no current activity. Two callback patterns link the sides. JS registers a Callback through a
 * @ReactMethod, which keeps it in a static field; a static method of the same name later fires it
 * from native code. Separately, backCallBack is a one-shot callback fired by onHostResume when the
 * host screen returns to the foreground. The share flow stores the parsed payload in resp, loads a
 * thumbnail on a worker thread and hands it to MyHandler on the main looper, which calls
 * SNSShareManager; QQ results come back through shareResult.
 */
package com.draremex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.android.live.module.mokan.MokanLiveActivity;
import com.melrador.app.ActivityManager;
import com.melrador.app.EventCenterManager;
import com.melrador.app.PreferenceManager;
import com.melrador.http.HttpApiFactory;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.core.security.Base64Utils;
import com.melrador.http.core.security.MD5Helper;
import com.melrador.http.core.security.RSAUtils;
import com.melrador.http.request.boe.BoeVoucherShareImageRequest;
import com.melrador.http.response.boe.BoeVoucherCodeResponse;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.logic.http.sns.SNSShareManager;
import com.melrador.model.UpdateUserInfoMode;
import com.melrador.model.UserInfoModel;
import com.melrador.model.art.ShoppingCartUnitItem;
import com.melrador.model.home.product.RnJumpNativeBean;
import com.melrador.model.page.CacheStartPageList;
import com.melrador.model.page.HttpStartPageItem;
import com.melrador.model.share.TActivityResponse;
import com.melrador.payment.AHPaymentInfo;
import com.melrador.payment.PaymentSimpleFactory;
import com.melrador.repository.user.UserResource;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.analytics.AnalyticsManager;
import com.melrador.ui.activity.AllMessageActivity;
import com.melrador.ui.activity.AttestationActivity;
import com.melrador.ui.activity.art.ArtFillOrderActivity;
import com.melrador.ui.activity.art.ArtTravelDetailActivity;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.activity.art.ArticleDiscussActivity;
import com.melrador.ui.activity.common.video.VideoPlayActivity;
import com.melrador.ui.activity.container.ReactIMChatActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.dna.HomeDnaDetailActivity;
import com.melrador.ui.activity.dna.HorizontalWebActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.image.PictureEnjoyActivity;
import com.melrador.ui.activity.order.PayActivity;
import com.melrador.ui.activity.order.SplitPaymentActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.dialog.ScreenSaleShareDialog;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.lecheng.MediaPlayActivity;
import com.melrador.ui.lecheng.entity.ChannelInfo;
import com.melrador.ui.lecheng.util.Business;
import com.melrador.ui.view.popupwindow.HomeDnaDetailPopupWindow;
import com.melrador.util.AppUtils;
import com.melrador.util.BitmapUtil;
import com.melrador.util.DeviceUtils;
import com.melrador.util.EventMessage;
import com.melrador.util.EventUpdateFloatingMessage;
import com.melrador.util.FileUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.LogUtil;
import com.melrador.util.NotificationUtils;
import com.melrador.util.PayUtil;
import com.melrador.util.QRCodeUtil;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.album.Bimp;
import com.melrador.util.helper.CustomerServiceHelper;
import com.melrador.util.image.ImageDownloader;
import com.melrador.util.permission.PermissionHelper;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.melrador.util.screen.NavigationBarUtil;
import com.melrador.util.thread.ThreadUtil;
import com.lechange.opensdk.api.bean.DeviceList;
import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.FileKit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NativeModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Log tag used by encrypt, decrypt and sign.
     */
    private static final String TAG = "NativeModule";
    /**
     * Preference key whose value is a JSON CacheStartPageList that getSplashPic parses to pick the
     * current splash image.
     */
    public static final String SHARED_PREF_PROPERTY_SPLASH_IMAGE = "shared_pref_prop_splash_image";
    /**
     * Payload of the most recent share call. MyHandler and getWebpageObj read it later on the main
     * thread, so a second share call made before the first thumbnail arrives replaces the data the
     * first handler uses.
     */
    private TActivityResponse resp;
    /**
     * Created lazily by the tracker bridge methods and then reused for every later event.
     */
    private GATracker mTracker;

    /**
     * One-shot callback set by jumpNative and pay. onHostResume invokes it and clears it, so JS
     * learns when the host activity is back in the foreground after the launched screen closes.
     * onHostDestroy drops it without invoking it.
     */
    public Callback backCallBack;
    private Callback compressImageCallback; // 图片压缩回调
    private PayUtil payUtil;          //支付

    /**
     * Overwritten by every constructor call, so it holds the context of the latest module
     * instance.
     */
    private static ReactApplicationContext mReactApplicationContext;
    /**
     * Static so the static shareResult can reach it from the share SDK listener without a module
     * instance. It is cleared after a single use.
     */
    private static Callback mShareCallBack;
    private static Callback mRefreshHomePageCallback;
    private static Callback mFreshNodeStatusCallback;
    private static Callback mMessageCountCallback;
    private static Callback mPopToTopCallback;
    private static Callback mCheckTimeLineCallback;
    private static Callback mStartVideoCallback;
    private static Callback mPauseVideoCallback;
    private static Callback mStopVideoCallback;
    private static Callback mStopDetailVideoCallback;
    private static Callback mUserInfoCallback;
    private static Callback mShowDialogCallBack;
    private static Callback mPayCallBack;

    private static final String MODULE_NAME = "NativeUtil";
    private static final int EXIT_TIME = 2000;
    /**
     * 分享 pdf 文件
     */
    private static final int FILE_FLAG = 100;

    /**
     * Values of share()'s type argument; each value is also passed to MyHandler as its id to
     * select the branch that performs the share.
     */
    private static final int WECHAT_SHARE = 1;
    private static final int FRIEND_CIRCLE_SHARE = 2;
    private static final int QQ_SHARE = 3;
    private static final int WEIBO_SHARE = 4;

    /**
     * Message code for a message whose obj is the thumbnail Bitmap produced on the worker thread;
     * the three bitmap branches of MyHandler act only on this code.
     */
    private static final int MSG_BITMAP_LOADED = 1;

    private long mExitTime = 0;
    /**
     * Parsed from jumpNative type 7 just before action is posted; action and mOnClick both read it
     * afterwards on the UI thread.
     */
    private RnJumpNativeBean mRnJumpNativeBean;
    /**
     * Image popup created by action; its current item index selects the image that mOnClick
     * downloads.
     */
    private HomeDnaDetailPopupWindow mMWindow;
    /**
     * Runs on the UI thread because jumpNative posts it with runOnUiThread. It builds the image
     * popup from the bean's start index and image list, then attaches it full screen to the root
     * view of the top activity. The popup is shown only when that activity is a HomeActivity,
     * ReactNativeActivity or ReactIMChatActivity; otherwise it is created but never displayed. A
     * screen-view event is tracked either way.
     */
    public Runnable action = new Runnable() {
        @Override
        public void run() {
            // A missing bean or an empty image list skips both the popup and the tracking event.
            if (mRnJumpNativeBean != null && !ListUtil.isEmpty(mRnJumpNativeBean.getImgListBeen())){
                try {
                    mMWindow = new HomeDnaDetailPopupWindow(getCurrentTopActivity(),
                            mRnJumpNativeBean.getIndex(),
                            mRnJumpNativeBean.getImgListBeen(),
                            mOnClick, true, mRnJumpNativeBean.isHideDownload());
                    if (getCurrentTopActivity() instanceof HomeActivity) {
                        mMWindow.showAtLocation(((HomeActivity)getCurrentTopActivity()).getRootView(), Gravity.FILL, 0, 0);
                    } else if(getCurrentTopActivity() instanceof ReactNativeActivity){
                        // Both RN containers may report a null root view, in which case the window
                        // is not shown; HomeActivity's root view is used without this check.
                        if (((ReactNativeActivity)getCurrentTopActivity()).getRootView() != null) {
                            mMWindow.showAtLocation(((ReactNativeActivity)getCurrentTopActivity()).getRootView(),
                                    Gravity.FILL, 0, 0);
                        }
                    } else if(getCurrentTopActivity() instanceof ReactIMChatActivity){
                        if (((ReactIMChatActivity)getCurrentTopActivity()).getRootView() != null) {
                            mMWindow.showAtLocation(((ReactIMChatActivity)getCurrentTopActivity()).getRootView(),
                                    Gravity.FILL, 0, 0);
                        }
                    }
                    // Requests that carry no openFrom are tracked under a fixed fallback label
                    // rather than an empty value.
                    String openFrom = TextUtils.isEmpty(mRnJumpNativeBean.getOpenFrom()) ? "未知(版本兼容)" : mRnJumpNativeBean.getOpenFrom();
                    //埋点数据
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("openFrom",openFrom);
                    GATracker.trackScreen("查看大图", trackMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            ImageDownloader.donwloadImg(getCurrentActivity(), mRnJumpNativeBean.getImgListBeen().get(mMWindow.getCurrentItem()).getImgUrl());
            // Reports the click to the analytics auto-track helper after the download has started.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Each instance registers itself as a lifecycle listener; without this, onHostResume would
     * never fire backCallBack.
     */
    public NativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        //添加生命周期监听
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * qq接口返回结果标志
     */
    private IUiListener mIUIListener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            // 分享失败。
            shareResult(false);
        }

        @Override
        public void onComplete(JSONObject arg0) {
            //分享成功。
            shareResult(true);
        }

        @Override
        public void onCancel() {
            //取消分享
            shareResult(false);
        }
    };

    /**
     * 跳转native
     *
     * @param jumpType
     * @param jumpValue
     */
    @ReactMethod
    public void jumpNative(int jumpType, String jumpValue, Callback callBack) {
        LogUtil.d("--->" + jumpType);
        LogUtil.d("--->" + jumpValue);
        backCallBack = callBack;
        Intent intent = new Intent();
        // Resets the flag that finish() checks before playing the bottom-out animation; only type
        // 10 sets it back to true, so every other jump ends with the default transition.
        SharedPreferenceUtils.setSharedPreferences("animationType", false, getReactApplicationContext());
        switch (jumpType) {
            case 1:
                try {
                    // Starts from the application context, which Android only allows with
                    // FLAG_ACTIVITY_NEW_TASK set.
                    intent.setClass(getReactApplicationContext(), PictureEnjoyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra_long",
                            com.alibaba.fastjson.JSONObject.parseObject(jumpValue).getLong("nodeId"));
                    getReactApplicationContext().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    intent.setClass(getReactApplicationContext(), ArticleDiscussActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra_long",
                            com.alibaba.fastjson.JSONObject.parseObject(jumpValue).getLong("articleId"));
                    getCurrentTopActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // The jumpValue content itself is not used here. When logged in and the value is
                // non-empty, chat opens with a fixed numeric id. A logged-out user is sent to
                // LoginActivity instead.
                if (AppUtils.isLoggedIn()) {
                    if (!TextUtils.isEmpty(jumpValue)) {
                        CustomerServiceHelper.startChatActivity(getCurrentTopActivity(), 1054332);
                    }
                } else {
                    intent.setClass(getCurrentTopActivity(), LoginActivity.class);
                    getCurrentTopActivity().startActivity(intent);
                }
                break;
            case 4:
                //优化字段 加入accessToken
                if (!TextUtils.isEmpty(jumpValue) && jumpValue.contains("from=solution")) {
                    String accessToken = UserResource.getAccessToken();
                    String url = jumpValue;
                    if (!TextUtils.isEmpty(accessToken)) {
                        url = String.format("%s&accessToken=%s", jumpValue, accessToken);
                    }
                    intent.setClass(getCurrentTopActivity(), HorizontalWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("extra_string", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getCurrentTopActivity().startActivity(intent);
                } else {
                    // All other URLs, including empty ones, go through the shared web view
                    // launcher.
                    AppUtils.startWebViewActivity(getCurrentTopActivity(), jumpValue, null, 0);
                }
                break;
            case 5:
                try {
                    // productId is passed as a string extra here, while type 6 reads it as an
                    // integer.
                    String productId = com.alibaba.fastjson.JSONObject.parseObject(jumpValue).getString("productId");
                    intent.setClass(getCurrentTopActivity(), ArtWorkDetailActivity.class);
                    intent.putExtra("extra_string", productId);
                    getCurrentTopActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    int productIdInt = com.alibaba.fastjson.JSONObject.parseObject(jumpValue).getInteger("productId");
                    intent.setClass(getCurrentTopActivity(), ArtTravelDetailActivity.class);
                    intent.putExtra("extra_int", productIdInt);
                    getCurrentTopActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                // The parsed bean goes into a field because action runs later on the UI thread.
                // React Native bridge methods do not run on the main thread, so the popup cannot
                // be built here directly.
                mRnJumpNativeBean = com.alibaba.fastjson.JSONObject.parseObject(jumpValue, RnJumpNativeBean.class);
                try {
                    getCurrentTopActivity().runOnUiThread(action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                // dnaId and quotePriceId are read as strings; a missing key yields a null extra
                // rather than an error.
                com.alibaba.fastjson.JSONObject jsonObjectDna = com.alibaba.fastjson.JSONObject.parseObject(jumpValue);
                String dnaId = jsonObjectDna.getString("dnaId");
                Intent intentDna = new Intent(getCurrentTopActivity(), HomeDnaDetailActivity.class);
                intentDna.putExtra("dnaId", dnaId);
                intentDna.putExtra("extra_string", jsonObjectDna.getString("quotePriceId"));
                intentDna.putExtra("extra_boolean", true);
                getCurrentTopActivity().startActivity(intentDna);
                break;
            case 9:
                try {
                    // Opens the video player through RouteUtils with the URL and title in a
                    // Bundle. It then tracks a screen view whose open_from falls back to the same
                    // label used by action; any exception in this branch is printed.
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jumpValue);
                    String videoUrl = jsonObject.getString("videoUrl");
                    String videoTitle = jsonObject.getString("videoTitle");
                    String openFrom = jsonObject.getString("openFrom");

                    Bundle bundle = new Bundle();
                    bundle.putString("intent_video_path", videoUrl);
                    bundle.putString("intent_video_name", videoTitle);
                    RouteUtils.startActivity(getCurrentTopActivity(), VideoPlayActivity.class, bundle);

                    //埋点数据
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("open_from", TextUtils.isEmpty(openFrom) ? "未知(版本兼容)" : openFrom);
                    trackMap.put("video_url",videoUrl);
                    trackMap.put("video_name",videoTitle);
                    GATracker.trackScreen("视频详情", trackMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                // Set to true so that finish(), when this ReactNativeActivity closes, plays the
                // matching bottom-out animation.
                SharedPreferenceUtils.setSharedPreferences("animationType", true, getCurrentTopActivity().getApplicationContext());
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jumpValue);
                Intent psIntent = new Intent(getCurrentTopActivity(), ReactNativeActivity.class);
                // The RN container receives page index 15 together with the order fields.
                // overridePendingTransition is called right after startActivity so the new page
                // slides in from the bottom.
                psIntent.putExtra("extra_int_rn", 15);
                psIntent.putExtra("orderId", jsonObject.getString("orderId"));
                psIntent.putExtra("localFrom", jsonObject.getString("localFrom"));
                psIntent.putExtra("animationType", jsonObject.getString("animationType"));
                getCurrentTopActivity().startActivity(psIntent);
                getCurrentTopActivity().overridePendingTransition(R.anim.activity_translate_bottom_in, R.anim.no_anim);
                break;
            case 11:
                try {
                    // Errors from the media launcher, including JSON parsing, end in a generic
                    // parameter-error toast.
                    startMediaPlayActivity(jumpValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast("参数异常");
                }
                break;
            case 12:
                // productList is serialized back to a string and parsed as a typed list of
                // ShoppingCartUnitItem. The list travels as a Serializable extra with extra_int_3
                // fixed at 1.
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(jumpValue);
                JSONArray array = obj.getJSONArray("productList");
                List<ShoppingCartUnitItem> items = JSONArray.parseArray(array.toJSONString(), ShoppingCartUnitItem.class);

                Intent artBuyIntent = new Intent(getCurrentTopActivity(), ArtFillOrderActivity.class);
                artBuyIntent.putExtra("extra_serial_2", (ArrayList<ShoppingCartUnitItem>)items);
                artBuyIntent.putExtra("extra_int_3", 1);
                getCurrentTopActivity().startActivity(artBuyIntent);
                break;
        }
    }

    /**
     * An empty value only shows a toast. When a "type" key is present and not 1, only type 2 opens
     * the live activity with sn and token; any other such type returns silently. A missing type,
     * or type 1, requests the device list and opens MediaPlayActivity with all channels it yields.
     */
    private void startMediaPlayActivity(String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            ToastHelper.showToast("参数异常");
            return;
        }
        GATracker.trackScreen("施工视频");
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(value);
        if (jsonObject != null) {
            // Traced: {"type":2,"sn":"s","token":"k"} opens MokanLiveActivity; {"type":3} returns
            // with nothing shown; {"type":1} or {} falls through to the device request.
            if (jsonObject.containsKey("type") && jsonObject.getInteger("type") != 1) {
                if (jsonObject.getInteger("type") == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getCurrentTopActivity(), MokanLiveActivity.class);
                    intent.putExtra("sn", jsonObject.getString("sn"));
                    intent.putExtra("token", jsonObject.getString("token"));
                    getCurrentTopActivity().startActivity(intent);
                }
                return;
            }
            HttpBaseRequest request = new HttpBaseRequest();
            HttpRequestManager.sendRequest(HttpRequestURL.GET_LECHENG_DEVICE_INFO, request,
                new HttpRequestCallBack<DeviceList.Response>() {
                    @Override
                    public void onRequestSuccess(DeviceList.Response result, boolean isCache) {
                        // A successful response with no devices does nothing, with no toast; the
                        // failure toast appears only when devices exist but no channel can be
                        // built, or when the request fails.
                        if (result != null && result.data != null && !ListUtil.isEmpty(result.data.devices)) {
                            List<ChannelInfo> data = Business.getInstance().getChannelListData(result);
                            ChannelInfo xmChannel = null;
                            if (!ListUtil.isEmpty(data)) {
                                xmChannel = data.get(0);
                            }
                            if (xmChannel != null) {
                                Intent intent = new Intent();
                                intent.setClass(getCurrentTopActivity(), MediaPlayActivity.class);
                                intent.putExtra("TYPE", 1);
                                // The whole channel list is passed, while only the presence of its
                                // first entry decides whether to open the player.
                                intent.putExtra("channelInfoList", (Serializable) data);
                                // The string resource id is passed as an int extra, not the
                                // resolved text.
                                intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
                                getCurrentTopActivity().startActivityForResult(intent, 0);
                            } else {
                                ToastHelper.showToast("硬装监控信息获取失败");
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(Long errCode, Object errMsg) {
                        ToastHelper.showToast("硬装监控信息获取失败");
                    }
                }, DeviceList.Response.class);
        }
    }

    //通知RN更新首页数据
    @ReactMethod
    public void refreshHome() {
        // Posts an EventMessage tagged "refreshUserHome" on the default EventBus; only native
        // subscribers receive it, and JS gets no direct reply.
        EventMessage eventRedirectMessage = EventMessage.obtainMessage();
        eventRedirectMessage.obj = "refreshUserHome";
        EventBus.getDefault().post(eventRedirectMessage);
    }


    @ReactMethod
    public void share(int type, String params, Callback callback) {
        mShareCallBack = callback;
        resp = JSON.parseObject(params, TActivityResponse.class);
        switch (type) {
            case WECHAT_SHARE:
                // When WeChat is not available, a dialog is shown and the method returns without
                // invoking the callback, which stays pending until a later shareResult.
                if (!SNSShareManager.getInstance(getCurrentTopActivity()).isWxAppInstalledAndSupported()) {
                    showDialog("未安装\"微信\"");
                    return;
                }
                // The thumbnail is fetched off the main thread. A fresh MyHandler bound to the
                // main looper carries the share type as its id, so the SDK call happens on the
                // main thread with the loaded bitmap.
                new Thread(() -> {
                    Bitmap bitmap = BitmapUtil.returnBitMapSmall(resp.getShareContent().getUrl(), getCurrentTopActivity());
                    MyHandler handler = new MyHandler(WECHAT_SHARE, Looper.getMainLooper());
                    handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, bitmap));
                }).start();
                break;
            case FRIEND_CIRCLE_SHARE:
                if (!SNSShareManager.getInstance(getCurrentTopActivity()).isWxAppInstalledAndSupported()) {
                    showDialog("未安装\"微信\"");
                    return;
                }
                new Thread(() -> {
                    Bitmap bitmap = BitmapUtil.returnBitMapSmall(resp.getShareContent().getUrl(), getCurrentTopActivity());
                    MyHandler handler = new MyHandler(FRIEND_CIRCLE_SHARE, Looper.getMainLooper());
                    handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, bitmap));
                }).start();
                break;
            case QQ_SHARE:
                if (!SNSShareManager.getInstance(getCurrentTopActivity()).isQQClientAvailable()) {
                    showDialog("未安装\"手机QQ\"");
                    return;
                }
                // QQ takes the image URL directly instead of a loaded bitmap, so no worker thread
                // or handler is needed.
                SNSShareManager.getInstance(getCurrentTopActivity()).shareToQQ(getCurrentTopActivity(), mIUIListener,
                        resp.getShareContent().getUrl(), resp.getMUrl(), resp.getShareContent().getTitle(),
                        resp.getShareContent().getDesc());
                break;
            case WEIBO_SHARE:
                // Unlike the WeChat and QQ branches, Weibo has no installed-client check before
                // loading the thumbnail.
                new Thread(() -> {
                    Bitmap bitmap = BitmapUtil.returnBitMapSmall(resp.getShareContent().getUrl(), getCurrentTopActivity());
                    MyHandler handler = new MyHandler(WEIBO_SHARE, Looper.getMainLooper());
                    handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, bitmap));
                }).start();
                break;
            default:
        }
    }


    /**
     * Public and static so it can be called without a module instance. It invokes the pending
     * share callback with the result and then clears it, so a second report for the same share
     * does nothing.
     */
    public static void shareResult(boolean isSucceed) {
        try {
            if (mShareCallBack != null) {
                mShareCallBack.invoke(isSucceed);
            }
            mShareCallBack = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Simple alert with a single dismiss button. The click is also reported to the analytics
     * auto-track helper.
     */
    public void showDialog(String content) {
        new AlertDialog.Builder(getCurrentTopActivity())
                .setTitle("提示")
                .setMessage(content)
                .setNegativeButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).show();
    }

    /**
     * 下载图片并保存到本地
     * @param pic
     */
    @SuppressLint("CheckResult")
    @ReactMethod
    public void save(String pic) {
        Observable.just(1)
                .map(integer -> BitmapUtil.returnSaveBitMap(pic, getCurrentTopActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    FileUtils.saveBitmap(getCurrentTopActivity(), bitmap);
                });
    }

    @Override
    public void onHostResume() {
        if (backCallBack != null) {
            backCallBack.invoke();
            backCallBack = null;
        }
    }

    @Override
    public void onHostPause() {
        EventCenterManager.sendActivityPause();
    }

    @Override
    public void onHostDestroy() {
        backCallBack = null;
    }

    @ReactMethod
    public void refreshHomeRnFromOtherPage() {
        refreshHomeRn();
    }

    /**
     * Sends the JSON string {"resetHouseIndex":true} to the callback registered through
     * refreshHomePage; it is a no-op if none is registered.
     */
    public static void refreshHomeRn() {
        try {
            if (mRefreshHomePageCallback != null) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("resetHouseIndex", true);
                mRefreshHomePageCallback.invoke(jsonObject.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static firing side of the setMessageCount(Callback) registration. For example, a count of 3
     * is delivered as the string {"messageCount":3}.
     */
    public static void setMessageCount(int count) {
        try {
            if (mMessageCountCallback != null) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("messageCount", count);
                mMessageCountCallback.invoke(jsonObject.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the callback from refreshNodeStatus(Callback) with no arguments; the pop-to-top and
     * timeline methods below follow the same pattern.
     */
    public static void refreshNodeStatus() {
        try {
            if (mFreshNodeStatusCallback != null) {
                mFreshNodeStatusCallback.invoke();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void popToTop() {
        try {
            if (mPopToTopCallback != null) {
                mPopToTopCallback.invoke();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkTimeLine() {
        try {
            if (mCheckTimeLineCallback != null) {
                mCheckTimeLineCallback.invoke();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Weibo webpage object from the current resp. A generated GUID identifies it, and
     * the share content supplies title and description. The loaded thumbnail is attached and mUrl
     * is set as the link target.
     */
    private WebpageObject getWebpageObj(Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = resp.getShareContent().getTitle();
        mediaObject.description = resp.getShareContent().getDesc();
        // 设置缩略图
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = resp.getMUrl();//点击后跳转的页面
        mediaObject.defaultText = "Webpage";
        return mediaObject;
    }

    /**
     * Inner, non-static handler so it can read resp and call getCurrentTopActivity. The id given
     * at construction picks the branch, and for the bitmap branches msg.what must equal
     * MSG_BITMAP_LOADED.
     */
    public class MyHandler extends Handler {

        private int id;

        public MyHandler(int id, Looper looper) {
            super(looper);
            this.id = id;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (id) {
                case WECHAT_SHARE:
                    if (msg.what == MSG_BITMAP_LOADED) {
                        // The bitmap may be null if loading failed; it is passed to the share SDK
                        // as received.
                        Bitmap bitmap = (Bitmap) msg.obj;
                        SNSShareManager.getInstance(getCurrentTopActivity()).shareToWeiXin(resp.getMUrl(),
                                bitmap, resp.getShareContent().getTitle(), resp.getShareContent().getDesc(), 0);
                    }
                    break;
                case FRIEND_CIRCLE_SHARE:
                    if (msg.what == MSG_BITMAP_LOADED) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        SNSShareManager.getInstance(getCurrentTopActivity()).shareToWeiXin(resp.getMUrl(),
                                bitmap, resp.getShareContent().getTitle(), resp.getShareContent().getDesc(), 1);
                    }
                    break;
                case WEIBO_SHARE:
                    if (msg.what == MSG_BITMAP_LOADED) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        SNSShareManager.getInstance(getCurrentTopActivity()).shareToSinaWeibo(getWebpageObj(bitmap));
                    }
                    break;
                case FILE_FLAG:
                    // obj is the file name sent by showShareView. It posts here only after
                    // FileUtils.copyPdf2SD reported success for that same name.
                    String data = (String) msg.obj;
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    share_intent.setType("*/*");//设置分享内容的类型
                    share_intent.setPackage("com.tencent.mm");
                    // The file is looked up under the external storage root plus two fixed folders
                    // with ".pdf" appended. For example, a file name "plan" resolves to <external
                    // storage>/yueju/悦居/plan.pdf. The send intent is restricted to the single
                    // package set above.
                    share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yueju/悦居/" + data + ".pdf")));
                    //分享标题
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, data);
                    getCurrentTopActivity().startActivity(share_intent);
                    break;
                default:
            }
        }
    }

    /**
     * Image decoded by compressImageData. The previous one is recycled before each new decode and
     * again once compression finishes.
     */
    private Bitmap bitmap = null;

    /**
     * React Native's current activity is null when the foreground screen is not an RN host. In
     * that case the app's own activity stack supplies the top activity, which can still be null.
     */
    private Activity getCurrentTopActivity(){
        if(getCurrentActivity() == null){
            return ActivityManager.getActivityManager().currentActivity();
        }
        return getCurrentActivity();
    }

    @ReactMethod
    public void showToast(String content) {
        ToastHelper.showToast(StringUtil.getText(content));
    }

    // JS keeps one bridge method per name, so only the one-argument showToast is a @ReactMethod.
    public void showToast(String content,String toastTitle) {
        // Displays only content; toastTitle is not used.
        ToastHelper.showToast(StringUtil.getText(content));
    }

    @ReactMethod
    public void fetchTokenEvents(boolean reLogin,Callback callback) {
        if (reLogin ||!AppUtils.isLoggedIn()) {
            Intent loginIntent = new Intent(getReactApplicationContext(), LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(loginIntent);
            return;
        }

        String accessToken = UserResource.getAccessToken();

        if (accessToken != null && getCurrentActivity() != null) {
            Intent intent = new Intent("action.fetch.accessToken");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(getCurrentActivity().getPackageName());
            getCurrentActivity().sendBroadcast(intent);
        }
        callback.invoke(accessToken);
    }

    /**
     * @param authorizedType 1 相机权限，2 存储权限
     */
    @SuppressLint("CheckResult")
    @ReactMethod
    public void checkAuthorized(int authorizedType, Callback callback) {
        if (getCurrentTopActivity() == null || getCurrentTopActivity().isFinishing()) {
            return;
        }
        getCurrentTopActivity().runOnUiThread(() -> {
            String targetPermission = null;
            if (authorizedType == 1) {
                targetPermission = "android.permission.CAMERA";
            } else if (authorizedType == 2) {
                targetPermission = "android.permission.READ_EXTERNAL_STORAGE";
            }
            if (!TextUtils.isEmpty(targetPermission)) {
                checkPermission(targetPermission, callback);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void checkPermission(String targetPermission, Callback callback) {
        new PermissionHelper((FragmentActivity) getCurrentTopActivity())
            .request(targetPermission)
            .subscribe(permission -> {
                if (permission == null) {
                    callback.invoke(false);
                }
                if (permission.getShouldShowRequestPermissionRationalePermissions().size() > 0) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getCurrentTopActivity());
                    builder.setMessage("悦居需要开启相机权限，否则将无法使用拍照功能");
                    builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    builder.setPositiveButton("继续", (dialog, which) -> {
                        dialog.dismiss();
                        checkPermission(targetPermission, callback);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    // Both dialogs are non-cancelable, so the user must press one of the two
                    // buttons.
                    builder.setCancelable(false);
                    builder.show();
                } else if (permission.getDeniedWithAskNeverAgainPermissions().size() > 0) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getCurrentTopActivity());
                    builder.setMessage("悦居需要开启相机权限，否则将无法使用拍照功能");
                    builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    builder.setPositiveButton("开启权限", (dialog, which) -> {
                        dialog.dismiss();
                        PermissionHelper.startPermissionActivity(getCurrentTopActivity());
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    callback.invoke(true);
                }
            });
    }

    @ReactMethod
    public void fetchToken(Callback callback) {
        if (!AppUtils.isLoggedIn()) {
            callback.invoke("");
            return;
        }

        String accessToken = UserResource.getAccessToken();
        if (accessToken != null && getCurrentActivity() != null) {
            Intent intent = new Intent("action.fetch.accessToken");
            intent.setPackage(getCurrentActivity().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().sendBroadcast(intent);
        }
        callback.invoke(accessToken);
    }

    @ReactMethod
    public void fetchUserNick(Callback callback) {
        if (!AppUtils.isLoggedIn()) {
            callback.invoke("");
            return;
        }

        String nickName = UserResource.getUserInfo().getNickName();
        String mobileNumber = UserResource.getUserInfo().getMoblieNumber();
        if (!TextUtils.isEmpty(nickName)) {
            callback.invoke(nickName);
        } else if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11) {
            callback.invoke(mobileNumber.substring(0, 3) + "****" + mobileNumber.substring(7, 11));
        } else {
            callback.invoke("");
        }
    }

    @ReactMethod
    public void compressImage(String path, Callback callback) {
        compressImageCallback = callback;
        if (TextUtils.isEmpty(path)) {
            callback.invoke("");
            return;
        }
        try {
            compressImageData(getReactApplicationContext(), (path));
        } catch (Exception e) {
            callback.invoke("");
        }
    }

    /**
     * 异步获取 ReactNative 状态栏高度
     */
    @ReactMethod
    public void getStatusBarHeight(Callback callback) {
        try {
            callback.invoke(DeviceUtils.getStatusBarHeight(getReactApplicationContext()));
        } catch (Exception e) {
            callback.invoke(0);
        }
    }

    /**
     * Resolves the URI string to a real file path, decodes it and rotates it when needed, then
     * compresses it to a file with Tiny's default options. The compress callback recycles the
     * bitmap and returns the output file's content URI string, or an empty string on failure. A
     * URI that resolves to no path returns an empty string before any decoding.
     */
    public void compressImageData(final Context context, String uri) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        String realPath = FileUtils.getRealPathFromUri(context, Uri.parse(uri));
        if (realPath == null) {
            if (compressImageCallback != null) {
                compressImageCallback.invoke("");
            }
            return;
        }
        bitmap = BitmapFactory.decodeFile(realPath);
        // A non-zero orientation is applied before compression: an image reporting 90 degrees is
        // rotated by 90 through Bimp.rotateBitmap, while 0 keeps the decoded bitmap as is.
        if (BitmapUtil.getImageDegree(context, realPath) != 0) {
            bitmap = Bimp.rotateBitmap(bitmap, BitmapUtil.getImageDegree(context, realPath));
        }

        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(bitmap).asFile().withOptions(compressOptions).compress((isSuccess, outfile, t) -> {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (compressImageCallback != null) {
                if (isSuccess && outfile != null) {
                    compressImageCallback.invoke(BitmapUtil.getImageContentUri(context, outfile).toString());
                } else {
                    compressImageCallback.invoke("");
                }
            }
        });
    }


    @ReactMethod
    public void deleteFolder() {
        FileUtils.deleteFolder(getReactApplicationContext(), FileKit.getDefaultFileCompressDirectory());
    }


    /**
     * RN页面finish 当前 RN页面
     */

    @ReactMethod
    public void finish() {
        if (getCurrentTopActivity() != null) {
            if (getCurrentTopActivity() instanceof HomeActivity) {
                ActivityManager.getActivityManager().popAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                getCurrentTopActivity().finish();
                boolean flag = getCurrentTopActivity() instanceof ReactNativeActivity;
                boolean isAnimation = SharedPreferenceUtils.getSharedPreferences(
                        "animationType", getReactApplicationContext(), false);
                if (flag && isAnimation) {
                    getCurrentTopActivity().overridePendingTransition(R.anim.no_anim,
                            R.anim.activity_translate_bottom_out);
                }
            }
        }
    }

    /**
     * 调JAVA原生支付
     *
     * @param orderId 订单ID
     */
    @ReactMethod
    public void pay(String orderId, int isFirstPay, int isSpaceOrder, Callback payCallBack) {
        backCallBack = payCallBack;
        Intent intent = new Intent();
        if (isSpaceOrder == 1) {
            intent.setClass(getCurrentTopActivity(), SplitPaymentActivity.class);
        } else {
            intent.setClass(getCurrentTopActivity(), PayActivity.class);
        }

        try {
            intent.putExtra("extra_string", orderId);
            intent.putExtra("extra_int", isFirstPay);
            intent.putExtra("extra_int_2", 1);
            getCurrentTopActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RN 页面获取闪屏页图片
     *
     * @param callback
     */
    @ReactMethod
    public void getSplashPic(Callback callback) {
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_SPLASH_IMAGE,
                getCurrentTopActivity()))) {
            CacheStartPageList cacheStartPageList = JSON.parseObject(
                    SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_SPLASH_IMAGE, getCurrentTopActivity()),
                    CacheStartPageList.class);
            if (cacheStartPageList != null && !ListUtil.isEmpty(cacheStartPageList.getPageItemList())) {
                for (HttpStartPageItem splashItem : cacheStartPageList.getPageItemList()) {
                    if (System.currentTimeMillis() >= splashItem.getStartTime() * 1000L
                            && System.currentTimeMillis() <= splashItem.getEndTime() * 1000L) {
                        callback.invoke(splashItem.getImage());
                        return;
                    }
                }
            }
        }
        callback.invoke("");
    }

    /**
     * RN 获得Native 请求参数
     *
     * @param callback
     */
    @ReactMethod
    public void getBaseRequest(Callback callback) {
        HttpBaseRequest request = new HttpBaseRequest();
        callback.invoke(JSON.toJSONString(request));
    }

    @ReactMethod
    public void popToHomeView(){
        getCurrentTopActivity().overridePendingTransition(com.rnfs.R.anim.abc_fade_in, R.anim.fade_out);
        Intent intent = new Intent(getCurrentTopActivity(), HomeActivity.class);
        getCurrentTopActivity().startActivity(intent);
        getCurrentTopActivity().finish();
    }

    /**
     * 支付
     *
     * @param paymentChannel 支付渠道
     * @param orderId        订单ID
     * @param amount         支付金额
     * @param payObjType     支付类型
     * @param ext            扩展信息
     */
    @ReactMethod
    public void payOnline(int paymentChannel, String orderId, double amount,
                          int payObjType, String localFrom, String jsonItem, String payMethodFilter, int from,
                          String ext) {
        SharedPreferenceUtils.setSharedPreferences(
                "shared_pref_prop_pay_type", String.valueOf(payObjType), getReactApplicationContext());
        SharedPreferenceUtils.setSharedPreferences(
                "gradeId", String.valueOf(from), getReactApplicationContext());
        if (paymentChannel == PaymentSimpleFactory.PAYMENT_GARLEVEL) {
            return;
        }

        AHPaymentInfo info = new AHPaymentInfo(orderId, amount, payObjType, ext);
        PaymentSimpleFactory.executePayment(
                PaymentSimpleFactory.producePaymentPresenter(paymentChannel, getCurrentTopActivity(), info));
    }

    @ReactMethod
    public void payResult(String orderId, int payObjType, String paymentResult, String localFrom, int from) {
        SharedPreferenceUtils.setSharedPreferences(
                "shared_pref_prop_pay_type", String.valueOf(payObjType), getReactApplicationContext());
        SharedPreferenceUtils.setSharedPreferences(
                "gradeId", String.valueOf(from), getReactApplicationContext());
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AHPaymentInfo info = new AHPaymentInfo();
                    info.ext = paymentResult;
                    info.localFrom = localFrom;
                    info.orderId = orderId;
                    PaymentSimpleFactory.executePayment(PaymentSimpleFactory.producePaymentPresenter(
                            PaymentSimpleFactory.PAYMENT_GARLEVEL, getCurrentTopActivity(), info));
                }
            });
        }
    }

    /**
     * 统计
     * @param id
     */
    @ReactMethod
    public void sendTracker(String id){
        // The tracker is created only while some activity is available; before that the event is
        // dropped.
        if (mTracker == null && getCurrentTopActivity() != null) {
            mTracker = new GATracker(getReactApplicationContext());
        }
        if(mTracker != null){
            mTracker.sendTracker(id);
        }
    }

    //页面埋点
    @ReactMethod
    public void sendPageTracker(String pageName, String title, int width, int height,
                                String fromId,@Nullable String search){
        if (mTracker == null && getCurrentTopActivity() != null) {
            mTracker = new GATracker(getReactApplicationContext());
        }
        if(mTracker != null){

            // An empty fromId is derived from the analytics page stack with every "/" removed; for
            // example, "a/b" becomes "ab".
            if (TextUtils.isEmpty(fromId)) {
                fromId = com.melrador.sdk.android.analytics.utils.StringUtil.stack2FromPage(AnalyticsManager.getStack()).replace("/","");
            }

            // A non-empty search selects the tracker overload that takes search first; width and
            // height are boxed to Long for either call.
            if(TextUtils.isEmpty(search)) {//RN 页面 埋点传参为 null
                mTracker.sendTracker(pageName,title,Long.valueOf(width),Long.valueOf(height), fromId);
            }else{//RN 页面埋点带 search 参数
                mTracker.sendTracker(search,pageName,title,Long.valueOf(width),Long.valueOf(height),fromId);
            }
        }

    }

    /**
     * 弹栈逻辑
     * @param id
     */
    @ReactMethod
    public void popTracker(int id){
        // Unlike sendTracker, this creates the tracker even when no activity exists, then sends
        // the argument-less event.
        if (mTracker == null) {
            mTracker = new GATracker(getReactApplicationContext());
        }
        this.mTracker.sendTracker();
    }

    @ReactMethod
    public void sendEventTracker(String category, String action, String label, String value){
        if (mTracker == null) {
            mTracker = new GATracker(getReactApplicationContext());
        }
        try{
            // value must parse as a long. "12" is sent as 12, while "abc" or null throws
            // NumberFormatException, which is printed, and the event is dropped.
            this.mTracker.sendEventTracker(category, action, label,Long.parseLong(value));
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
    }


    /**
     * 是否已认证
     *
     * @param callback
     */
    @ReactMethod
    public void attestationed(Callback callback) {
        // Returns AppUtils.isAttestationEd() to JS as a boolean.
        callback.invoke(AppUtils.isAttestationEd());
    }

    @ReactMethod
    public void jumpAttestation(boolean flag) {
        // Opens AttestationActivity from the top activity; the flag argument does not affect the
        // launch.
        Intent intent = new Intent(getCurrentTopActivity(), AttestationActivity.class);
        getCurrentTopActivity().startActivity(intent);
    }

    /**
     * 切换首页的 tab
     * @param id
     */
    @ReactMethod
    public void switchHomeTab(int id) {
        // A non-home top activity is finished first; the tab index is then broadcast through
        // EventCenterManager in every case.
        if (getCurrentTopActivity() != null && !(getCurrentTopActivity() instanceof HomeActivity)) {
            getCurrentTopActivity().finish();
        }
        EventCenterManager.sendTabBarChange(id);
    }
    @ReactMethod
    @Deprecated
    public void hideTabBar(boolean flag){
    }
    /**
     * RN页面设置页面方向
     * @param orientation
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @ReactMethod
    public void setScreenOrientation(String orientation) {
        if (getCurrentTopActivity() == null) {
            return;
        }
        // String constants of ReactNativeScreenOrientation. "unspecified" maps to FULL_SENSOR,
        // which lets the sensor choose among all orientations. Strings other than the three
        // constants leave the orientation unchanged.
        if (ReactNativeScreenOrientation.UNSPECIFIED.equals(orientation)) {
            getCurrentTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else if (ReactNativeScreenOrientation.LANDSCAPE.equals(orientation)) {
            getCurrentTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (ReactNativeScreenOrientation.PORTRAIT.equals(orientation)) {
            getCurrentTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Accepted values of setScreenOrientation's argument.
     */
    static class ReactNativeScreenOrientation {
        public static final String UNSPECIFIED = "unspecified";
        public static final String LANDSCAPE = "landscape";
        public static final String PORTRAIT = "portrait";
    }
    @ReactMethod
    public void  onClickEvent(String id,String page,String from){
        // Fully qualified because the imported AnalyticsManager is a different class from the
        // analytics SDK.
        com.melrador.app.AnalyticsManager.onClickEvent(id,page,from);
    }

    @ReactMethod
    public void onPageEvent(String id,String page,String from){
        com.melrador.app.AnalyticsManager.onPageEvent(id,page,from);
    }


    @ReactMethod
    @Deprecated
    public void finishLoad(String responseMap) {}

    @ReactMethod
    public void refreshMessageCount() {
        if (getCurrentTopActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getCurrentTopActivity();
        }
    }

    /**
     * 跳转所有消息界面
     */
    @ReactMethod
    public void startMessageActivity() {
        // Opens AllMessageActivity only when some top activity exists.
        if (getCurrentTopActivity() != null) {
            Intent intent = new Intent(getCurrentTopActivity(), AllMessageActivity.class);
            getCurrentTopActivity().startActivity(intent);
        }
    }

    /**
     * deep link跳转
     * @param url
     */
    @ReactMethod
    public void skipToBannerDetail(String url) {
        // Hands the deep-link string to RouteUtils. Unlike startPage, exceptions are not caught
        // here and reach the bridge.
        RouteUtils.startActivity(getCurrentTopActivity(), url);
    }

    /**
     * 当前页面不是首页时跳转到首页
     */
    @ReactMethod
    public void popToRootView() {
        // Starts HomeActivity over the current page without finishing it; on the home page itself
        // nothing happens.
        if (getCurrentTopActivity() != null && !(getCurrentTopActivity() instanceof HomeActivity)) {
            Intent intent = new Intent(getCurrentTopActivity(), HomeActivity.class);
            getCurrentTopActivity().startActivity(intent);
        }
    }


    /**
     * 页面跳转
     * @param jumpType
     */
    @ReactMethod
    public void startPage(String jumpType) {
        try {
            // Same routing as skipToBannerDetail, with failures printed instead of thrown.
            RouteUtils.startActivity(getCurrentTopActivity(), jumpType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // JS keeps one bridge method per name, so only the one-argument startPage is a @ReactMethod.
    public void startPage(String jumpType, int pageNum, String isNeedLogin){
        try {
            // Opens the RN container with the module name and page index; "from" marks the launch
            // as coming from native code.
            Intent rnIntent = new Intent(getCurrentTopActivity(), ReactNativeActivity.class);
            rnIntent.putExtra("intent_rn_module_name", jumpType);
            rnIntent.putExtra("intent_rn_page_index", pageNum);
            rnIntent.putExtra("from", "native");
            getCurrentTopActivity().startActivity(rnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getHomeData(Promise promise) {
    }

    /**
     * 注册首页刷新回调
     */
    @ReactMethod
    public void refreshHomePage(Callback callback) {
        // Registration side of refreshHomeRn. The setMessageCount, refreshNodeStatus, popToTop and
        // checkTimeLine methods below register for their static firing overloads in the same way.
        mRefreshHomePageCallback = callback;
    }

    @ReactMethod
    public void setMessageCount(Callback callback) {
        mMessageCountCallback = callback;
    }

    @ReactMethod
    public void refreshNodeStatus(Callback callback) {
        mFreshNodeStatusCallback = callback;
    }

    @ReactMethod
    public void popToTop(Callback callback) {
        mPopToTopCallback = callback;
    }

    @ReactMethod
    public void checkTimeLine(Callback callback) {
        mCheckTimeLineCallback = callback;
    }

    /**
     * 发送通知信息
     * @param title
     * @param content
     * @param url
     * @param startOrStop
     */
    @ReactMethod
    public void changeVideoState(String title, String content, String url, String startOrStop) {
        try {
            // Forwards all four values to NotificationUtils, with startOrStop as the first
            // argument.
            NotificationUtils.sendNotification(startOrStop, url, title, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //此方法用于将本地pdf文档分享到微信
    @ReactMethod
    public void showShareView(String base64, String fileName) {
        try {
            // Decoding and writing the PDF run on the IO executor. Only a successful copy posts
            // the file name to a MyHandler with id FILE_FLAG on the main looper. The surrounding
            // try covers submitting the task, not failures inside it.
            ThreadUtil.getIO().execute(()->{
                if (FileUtils.copyPdf2SD(getReactApplicationContext(), base64, fileName)) {
                    new MyHandler(FILE_FLAG, Looper.getMainLooper()).obtainMessage(-10, fileName).sendToTarget();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始视频/停止视频
     * @param callback
     */
    @ReactMethod
    public void startVideoCallback(Callback callback) {
        // Registration side of the static startVideoCallback(). The pause, stop and detail-stop
        // pairs below follow the same register-then-fire pattern.
        mStartVideoCallback = callback;
    }

    public static void startVideoCallback() {
        try {
            if (mStartVideoCallback != null) {
                mStartVideoCallback.invoke();
            }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void pauseVideoCallback(Callback callback) {
        mPauseVideoCallback = callback;
    }

    public static void pauseVideoCallback() {
        try {
            if (mPauseVideoCallback != null) {
                mPauseVideoCallback.invoke();
            }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void stopVideoCallback(Callback callback) {
        mStopVideoCallback = callback;
    }

    public static void stopVideoCallback() {
        try {
            if (mStopVideoCallback != null) {
                mStopVideoCallback.invoke();
            }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void stopDetailVideoCallback(Callback callback) {
        mStopDetailVideoCallback = callback;
    }

    public static void stopDetailVideoCallback() {
        try {
            if (mStopDetailVideoCallback != null) {
                mStopDetailVideoCallback.invoke();
            }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件大小, 单位(MB)
     *
     * @param filePath
     * @param callback
     */
    @ReactMethod
    public void getFileSize(String filePath, Callback callback) {
        // Divides bytes by 1024 in integer arithmetic before dividing by 1024.0, so partial
        // kilobytes are dropped first. For example, 1572864 bytes gives 1536, then 1.5 MB, and
        // 1500 bytes gives 1, then about 0.00098. A missing file or any exception returns 0.
        double fileSize = 0;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                callback.invoke(0);
                return;
            }
            fileSize = file.length() / 1024 / 1024.0;
        } catch (Exception e) {
            callback.invoke(0);
            return;
        }

        try {
            callback.invoke(fileSize);
        } catch (Exception e) {
            callback.invoke(0);
        }
    }

    @ReactMethod
    public void getUserInfo(String isLast, Callback callback) {
        try {
            // "true" answers at once with the current user as JSON, filling an empty nickname from
            // the masked mobile number. Any other value stores the callback for the static
            // getUserInfo() to fire later.
            if (TextUtils.equals(isLast, "true")) {
                UserInfoModel info = UserResource.getUserInfo();
                if (TextUtils.isEmpty(info.getNickName()) && !TextUtils.isEmpty(info.getMoblieNumber())) {
                    info.setNickName(StringUtil.replayMobile(info.getMoblieNumber()));
                }
                callback.invoke(JSON.toJSONString(info));
            } else {
                mUserInfoCallback = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Firing side of the deferred getUserInfo registration; it applies the same nickname fallback
     * before sending the JSON.
     */
    public static void getUserInfo() {
        if (mUserInfoCallback != null) {
            try {
                UserInfoModel info = UserResource.getUserInfo();
                if (TextUtils.isEmpty(info.getNickName()) && !TextUtils.isEmpty(info.getMoblieNumber())) {
                    info.setNickName(StringUtil.replayMobile(info.getMoblieNumber()));
                }
                mUserInfoCallback.invoke(JSON.toJSONString(info));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @ReactMethod
    public void showDialogView(Callback callback) {
        // Registration side of the static showDialogView().
        mShowDialogCallBack = callback;
    }

    public static void showDialogView() {
        try {
            if (mShowDialogCallBack != null) {
                mShowDialogCallBack.invoke();
            }} catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void encrypt(String body, Promise promise) {
        String encode = "";
        try {
            byte[] bytes = body.getBytes();
            encode = Base64Utils.encode(RSAUtils.encryptByPublicKey(bytes, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB"));
        } catch (Exception e) {
            LogUtil.d(TAG,"RN request encrypt failure");
            e.printStackTrace();
        }
        LogUtil.d(TAG,"RN request body encrypt : ");
        LogUtil.d(TAG,encode);
        promise.resolve(encode);
    }

    @ReactMethod
    public void decrypt(String body, Promise promise) {
        LogUtil.d(TAG,"RN response body decrypt : ");
        LogUtil.d(TAG,body);
        String decryptResult = "";
        try {
                decryptResult = new String(RSAUtils.decryptByPublicKey(Base64Utils.decode(body), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB"));
        } catch (Exception e) {
            LogUtil.d(TAG,"RN response decrypt failure");
            e.printStackTrace();
        }
        promise.resolve(decryptResult);
    }
    @ReactMethod
    public void sign(String body, Promise promise) {
        String encode = "";
        try {
            body = MD5Helper.encode(body);
            byte[] bytes = body.getBytes();
            encode = Base64Utils.encode(RSAUtils.encryptByPublicKey(bytes, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB"));
        } catch (Exception e) {
            LogUtil.d(TAG,"RN sign failure");
            e.printStackTrace();
        }
        LogUtil.d(TAG,"RN sign result : ");
        LogUtil.d(TAG,encode);
        promise.resolve(encode);
    }

    @ReactMethod
    public void isNetworkWifi(Callback callback) {
        try {
            // Reports Wi-Fi status from the application instance; exceptions are printed and leave
            // the callback uninvoked.
            callback.invoke(AppUtils.isNetworkWifi(AiHomeApplication.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分享图片的邀请码
     * 直接分享
     *
     * @param orderId
     */
    @ReactMethod
    public void shareBoeVoucherPic(String orderId) {
        if (getCurrentTopActivity() == null){
            return;
        }

        BoeVoucherShareImageRequest request = new BoeVoucherShareImageRequest();
        request.setOrderId(orderId);

        HttpApiFactory.getOrderApi().getInviteCode(request).observe(getCurrentTopActivity(),
                new HttpReqeustCallback<BoeVoucherCodeResponse>() {

                    @Override
                    public void onStart() {
                        showLoading(getCurrentTopActivity(), "正在加载分享信息...");
                    }

                    @Override
                    public void onRespose(BoeVoucherCodeResponse response) {
                        if (getCurrentTopActivity().isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        if (response == null) {
                            ToastHelper.showToast("加载分享数据失败");
                        } else {
                            // Code 1 with a non-empty invite code opens the share dialog. Code 1
                            // without one shows the generic failure toast, and any other code
                            // shows the server's message.
                            if (response.getCode() == 1) {
                                if (response.getObj() != null && !TextUtils.isEmpty(response.getObj().getInviteCode())) {
                                    ScreenSaleShareDialog.show(getCurrentTopActivity(), response.getObj().getInviteCode());
                                } else {
                                    ToastHelper.showToast("加载分享数据失败");
                                }
                            } else {
                                ToastHelper.showToast(response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        if (getCurrentTopActivity().isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        dismissLoading();
                        ToastHelper.showToast("加载分享数据失败");
                    }
                });
    }

    /**
     * Loading dialog reused for as long as its owner activity matches the context passed to
     * showLoading.
     */
    private Dialog mLoadingDialog;

    public void showLoading(Context context, String msg) {
        // A new dialog is built only when none exists or its owner differs. The message is set
        // only during this build, so a reused dialog keeps its earlier text.
        if (mLoadingDialog == null || mLoadingDialog.getOwnerActivity() != context) {
            mLoadingDialog = new Dialog(context, R.style.dialog);
            if (context instanceof Activity) mLoadingDialog.setOwnerActivity((Activity) context);
            mLoadingDialog.setContentView(R.layout.layout_progress_window);
            if (!TextUtils.isEmpty(msg)) {
                ((TextView) mLoadingDialog.findViewById(R.id.txt_msg)).setText(msg);
            }
        }
        mLoadingDialog.show();
    }

    /**
     * Dismisses the loading dialog only if it exists and is currently showing, so extra calls are
     * harmless.
     */
    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    @ReactMethod
    public void getPayCallBack(Callback callback) {
        // Registration side of the static getPayCallBack(String, boolean).
        mPayCallBack = callback;
    }

    //提供原生调用的方法
    public static void getPayCallBack(String orderID, boolean payResult) {
        // Sends the payment result as JSON to the registered callback; for example, ("A1", true)
        // becomes {"orderId":"A1","payResult":true}.
        try {
            if (mPayCallBack != null) {
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("orderId", orderID);
                object.put("payResult", payResult);
                mPayCallBack.invoke(object.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 分享本地图片
     * type wechat:分享到微信朋友
     * wechat-circle:分享到微信朋友圈
     *
     * @param url
     * @param type
     */
    @ReactMethod
    public void shareImage(String url, String type) {
        if (getCurrentTopActivity() == null) return;
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showToast("请输入图片链接");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            ToastHelper.showToast("请输入分享平台类型");
            return;
        }
        // The URL's path part is used as the file path, so both a file URI and a bare absolute
        // path work.
        Uri uri = Uri.parse(url);
        String filepath = uri.getPath();

        File file = new File(filepath);
        if (!file.exists()) {
            ToastHelper.showToast("分享目标文件不存在");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving the memory of the
        // full-size decode. Images lose their alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        // The type is compared case-insensitively: "wechat" shares with 0, "wechat-circle" with 1,
        // and any other value decodes the image but shares nothing.
        if (type.toLowerCase().equals("wechat")) {
            SNSShareManager.getInstance(getCurrentTopActivity()).shareWechatBitmap(bitmap, 0);
        } else if (type.toLowerCase().equals("wechat-circle")) {
            SNSShareManager.getInstance(getCurrentTopActivity()).shareWechatBitmap(bitmap, 1);
        }
    }

    //退出应用
    @ReactMethod
    public void exitApp(){
        // Closes every tracked activity and then ends the process, the same way finish() does on
        // HomeActivity.
        ActivityManager.getActivityManager().popAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    //按当前手机号区分的本地 key-value 缓存
    //RN 端在请求数据前先获取缓存来展示数据
    //请求完成后再调用存储缓存方法将数据保存
    @ReactMethod
    public void saveCache(String saveKey, String content) {
        try {
            // Entries are scoped per user by suffixing the mobile number; key "home" for mobile M
            // is stored as "home_M". A null number gives the suffix "null" through Java string
            // concatenation.
            PreferenceManager.getPreferenceUtil().put(saveKey + "_" + UserResource.getMobileNumber(), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getCache(String getKey, Promise promise) {
        try {
            // Reads the same per-user key that saveCache writes; a missing entry resolves an empty
            // string.
            promise.resolve(PreferenceManager.getPreferenceUtil().getString(getKey + "_" + UserResource.getMobileNumber(), ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存当前引导页已读状态
    @ReactMethod
    public void saveScreenGuideFlag() {
        try {
            // Writes 1 unless the stored value is -1: 0 becomes 1, 1 stays 1, and -1 is left
            // unchanged.
            int sateFlag = PreferenceManager.getPreferenceUtil().getInt("screen_flag_new", 0);
            if (sateFlag != -1)
                PreferenceManager.getPreferenceUtil().put("screen_flag_new", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前网络状态是否可用
     * @param callback
     */
    @ReactMethod
    public void isNetworkConnected(Callback callback) {
        try {
            // Reports DeviceUtils' connectivity check for the application instance; exceptions
            // leave the callback uninvoked.
            callback.invoke(DeviceUtils.isNetworkConnected(AiHomeApplication.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统完整域名列表
     * @param promise
     */
    @ReactMethod
    public void getHosts(Promise promise) {
        try {
            // Serializes the enabled config info with Gson and resolves the JSON string.
            promise.resolve(new Gson().toJson(ConfigResource.getEnableConfigInfo()));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获得二维码Base64
     * @param content
     * @param width
     * @param height
     * @param promise
     */
    @ReactMethod
    public void getQRCode(String content, int width, int height, Promise promise) {
        // Draws the content as a QR bitmap of the requested size and resolves its JPEG Base64
        // string, or null when no bitmap is produced.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(content, width, height);
        String code = bitmapToBase64(bitmap);
        try {
            promise.resolve(code);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获得目录
     * @param promise
     */
    @ReactMethod
    public void getCacheDir(Promise promise) {
        try {
            // requireNonNull turns an unavailable external cache directory into an exception, so
            // the promise rejects with "-1" instead of resolving null.
            promise.resolve(Objects.requireNonNull(AiHomeApplication.getInstance().getExternalCacheDir()).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", "get cache dir exception");
        }
    }

    /**
     * bitmap->base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取当前位置信息
     * @param promise
     */
    @ReactMethod
    public void getCurrentLocation(Promise promise) {
        // Asks the Baidu location SDK for one high-accuracy fix with address data in coordinate
        // type "bd09ll". It resolves longitude, latitude and cityName only when a city name is
        // present. Otherwise it rejects with "-1" and "no city", or with "no location" when the
        // result is null.
        Activity activity = getCurrentActivity();
        if (activity != null) {

            try {
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                option.setScanSpan(0);
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);

                LocationClient client = new LocationClient(activity);
                client.setLocOption(option);
                client.start();
                client.registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // The listener unregisters itself and stops the client on the first
                        // result, so only one location ever settles the promise.
                        client.unRegisterLocationListener(this);
                        client.stop();
                        Logger.d(bdLocation);
                        try {
                            if (bdLocation == null) {
                                promise.reject("-1", "no location");
                                return;
                            }
                            if (!TextUtils.isEmpty(bdLocation.getCity())) {
                                WritableMap writableMap = Arguments.createMap();
                                writableMap.putDouble("longitude", bdLocation.getLongitude());
                                writableMap.putDouble("latitude", bdLocation.getLatitude());
                                writableMap.putString("cityName", bdLocation.getCity());
                                promise.resolve(writableMap);
                            } else {
                                promise.reject("-1", "no city");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            promise.reject(e);
                        }
                    }
                });
            } catch (Exception e) {
                promise.reject("-1", "no Activity");
                e.printStackTrace();
            }
        } else {
            promise.reject("-1", "no Activity");
        }
    }

    /**
     * 异步判断当前系统是是否有底部虚拟按钮导航
     * @param promise
     */
    @ReactMethod
    public void isNavigationBarExist(Promise promise) {
        // Resolves {value: boolean} from NavigationBarUtil, and rejects when there is no current
        // activity.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("value", NavigationBarUtil.hasNavBar(activity));
            promise.resolve(map);
        } else {
            promise.reject("-1", "no Activity");
        }
    }

    /**
     * 传递给原生新的用户信息
     * @param info
     */
    @ReactMethod
    public void updateUserInfo(String info) {
        // Runs only for a non-empty payload while the stored user has an access token. Only
        // non-empty fields overwrite stored ones, so a payload like {"nickName":"n"} keeps the
        // existing avatar, mobile and sex. The raw JSON is also stored before saving.
        UserInfoModel userInfo = UserResource.getUserInfo();

        if (TextUtils.isEmpty(info) || TextUtils.isEmpty(userInfo.getAccessToken())) {
            return;
        }

        UpdateUserInfoMode newUserInfo = JSON.parseObject(info, UpdateUserInfoMode.class);

        String avatar = newUserInfo.getAvatar();
        String mobile = newUserInfo.getMobile();
        String nickName = newUserInfo.getNickName();
        String sex = newUserInfo.getSex();

        if (!TextUtils.isEmpty(avatar))
            userInfo.setAvatar(avatar);
        if (!TextUtils.isEmpty(mobile))
            userInfo.setMobile(mobile);
        if (!TextUtils.isEmpty(nickName))
            userInfo.setNickName(nickName);
        if (!TextUtils.isEmpty(sex))
            userInfo.setSex(sex);

        userInfo.setUserInfo(info);

        UserResource.saveUserInfo(userInfo);
    }

    /**
     * native跳转webview统一方法
     * @param path
     * @param s
     * @param readableMap
     */
    @ReactMethod
    public void skipToWebView(String path, boolean s, ReadableMap readableMap) {

        try {

            // Unlike jumpNative type 4, the token is appended with "&" to any path, not only
            // "from=solution" URLs; without a token the path is used unchanged.
            String accessToken = UserResource.getAccessToken();

            String url = path;

            if (!TextUtils.isEmpty(accessToken)) {
                url = String.format("%s&accessToken=%s", path, accessToken);
            }

            Intent rnWebIntent = new Intent();
            rnWebIntent.setClass(getCurrentTopActivity(), HorizontalWebActivity.class);
            rnWebIntent.putExtra("url", url);
            rnWebIntent.putExtra("extra_string", "");
            rnWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentTopActivity().startActivity(rnWebIntent);

            // Tracking runs after the page has started, so a failure while tracking (for example,
            // a missing page_name) lands in the catch without stopping navigation.
            if (readableMap != null) {
                HashMap<String, Object> trackMap = readableMap.toHashMap();
                GATracker.trackScreen(trackMap.get("page_name").toString(), trackMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 存储当前orderid
     * @param orderId
     */
    @ReactMethod
    public void saveOrderId(String orderId) {
        // Stored under a fixed key, not scoped per user the way saveCache is.
        PreferenceManager.getPreferenceUtil().put("shared_orderid_info", orderId);
    }

    /**
     * 存储客户的houseId
     * @param houseId
     */
    @ReactMethod
    public void saveCustomerHouseId(String houseId) {
        // Stored under a fixed key shared by all users, like saveOrderId.
        PreferenceManager.getPreferenceUtil().put("shared_houseId_info", houseId);
    }

    /**
     * 获取当前包信息方法
     * @param promise
     */
    @ReactMethod
    public void getProductConfig(Promise promise) {
        // Always reports the flavor "prd".
        WritableMap writableMap = Arguments.createMap();
        //产品环境
        writableMap.putString("flavor", "prd");
        promise.resolve(writableMap);
    }

    /********************  Solutions 页面 Native ↔ RN 的通信   *****************************************************/

    /**
     * ·native 对应 RN 更新的弹窗
     *
     * @param viewPort
     */
    @ReactMethod
    public void updatePopView(ReadableMap viewPort) {
        // This local TAG shadows the class constant within the method.
        String TAG = "updatePopView------------->";
        if (viewPort != null) {
            HashMap<String, Object> trackMap = viewPort.toHashMap();
            try {
                // The ReadableMap is converted to a HashMap, serialized with Gson and parsed with
                // fastjson into EventUpdateFloatingMessage.
                Gson gson = new Gson();
                String json = gson.toJson(trackMap);//-------->这里接收到RN的参数
                System.out.println(TAG + json);
                EventUpdateFloatingMessage param = JSON.parseObject(json, EventUpdateFloatingMessage.class);
                int type = param.getType();
                // Type 3 only records whether the solution page is current and returns without
                // posting. Types 2 and 4 set the floating type, and type 0 stores both the param
                // bean and the message. Type 1 replaces the message only if one is already stored.
                // Type 5 clears everything and sets the floating type to -1. Every type except 3
                // is then posted on EventBus.
                if (type == 3) {
                    AiHomeApplication.getInstance().setCurrentSolutionPage(param.getParam().isCurrentPage());
                    return;
                }
                if (type == 4 || type == 2) {
                    AiHomeApplication.getInstance().setFloatingType(type);
                }
                if (type == 0) {
                    AiHomeApplication.getInstance().setParamBean(param.getParam());
                    AiHomeApplication.getInstance().setEventUpdateFloatingMessage(param);
                }
                if (type == 1 && AiHomeApplication.getInstance().getEventUpdateFloatingMessage() != null) {
                    AiHomeApplication.getInstance().setEventUpdateFloatingMessage(param);
                }
                if (type == 5) {
                    AiHomeApplication.getInstance().setParamBean(null);
                    AiHomeApplication.getInstance().setEventUpdateFloatingMessage(null);
                    AiHomeApplication.getInstance().setFloatingType(-1);
                }
                EventBus.getDefault().post(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void batchUpdateWorkProgressMessage() {

    }

    /**
     * 获取单个方案缓存
     *
     * @param id
     */
    @ReactMethod
    static void getMemoryCache(String id, Promise promise) {
       // Resolves whatever the application's solution cache holds for the id.
       promise.resolve(AiHomeApplication.getInstance().getSolutionCache(id));
    }

    /**
     * 设置单个方案缓存
     * @param id
     * @param response
     */
    @ReactMethod
    static void setMemoryCache(String id, String response) {
        // Stores the response string in the application's solution cache under the id, where
        // getMemoryCache reads it back.
        AiHomeApplication.getInstance().setSolutionCache(id, response);
    }

    /**
     * 移除单个方案缓存
     *
     * @param id
     */
    @ReactMethod
    static void removeMemoryCache(String id) {
        // Removes the id's entry from the application's solution cache.
        AiHomeApplication.getInstance().rmoveSolutionCache(id);
    }

    @ReactMethod
    public void popString() {

    }

}
