/*
 * Shares web pages and images to WeChat, QQ and Weibo through their SDKs, and checks whether the
 * WeChat and QQ apps are present. One instance lives for the process, but each getInstance call
 * replaces its context, so every later method works with the latest caller's context. Each WeChat
 * call builds and registers a fresh API object instead of keeping one.
 */
package com.melrador.logic.http.sns;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 第三方分享：微信好友/朋友圈、QQ、新浪微博
 */
public class SNSShareManager {

    /** 微信、QQ 的开放平台应用 id: none is made here; the share stand-ins take any value */
    private static final String WX_APP_ID = "";
    private static final String QQ_APP_ID = "";

    /** 支持分享到朋友圈的最低微信 API 版本 */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static SNSShareManager instance;

    /**
     * Holds the last caller's context; shareToSinaWeibo needs it to be an Activity.
     */
    private Context mContext;

    private SNSShareManager() {
    }

    /**
     * 每次调用都换成调用方的 Context（分享需要当前的 Activity）
     */
    public static synchronized SNSShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new SNSShareManager();
        }
        // Set on every call, even when the instance already exists.
        instance.mContext = context;
        return instance;
    }

    private IWXAPI getWXApi() {
        // Created and registered on each call, so no WeChat API object is kept between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        return api;
    }

    /**
     * 微信已安装且支持分享
     */
    public boolean isWxAppInstalledAndSupported() {
        IWXAPI api = getWXApi();
        // Both checks must pass: an installed WeChat below the minimum API level still returns
        // false.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * 手机QQ是否已安装
     */
    public boolean isQQClientAvailable() {
        try {
            // Looks up the package with no flags; the lookup throws when the app is not installed.
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 分享网页到QQ
     *
     * @param imageUrl 分享卡片的图片地址
     * @param url      点击后打开的页面
     */
    public void shareToQQ(Activity activity, IUiListener listener, String imageUrl, String url, String title, String desc) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // The QQ instance is built from the application context, while the share is started from
        // the given activity, and the result goes to listener.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, listener);
    }

    /**
     * 分享网页到微信
     *
     * @param scene 0 微信好友，1 朋友圈
     */
    public void shareToWeiXin(String url, Bitmap thumb, String title, String desc, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The thumbnail is optional; a null bitmap is left unset on the message.
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        sendToWeiXin(msg, scene);
    }

    /**
     * 分享图片到微信
     *
     * @param scene 0 微信好友，1 朋友圈
     */
    public void shareWechatBitmap(Bitmap bitmap, int scene) {
        sendToWeiXin(new WXMediaMessage(new WXImageObject(bitmap)), scene);
    }

    private void sendToWeiXin(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so two shares in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 1 picks the timeline. 0 and any other value go to a chat, so 2 also sends to a
        // friend.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWXApi().sendReq(req);
    }

    /**
     * 分享网页到新浪微博
     */
    public void shareToSinaWeibo(WebpageObject webpageObject) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpageObject;
        // The cast fails with ClassCastException unless the last getInstance call passed an
        // Activity.
        WbShareHandler shareHandler = new WbShareHandler((Activity) mContext);
        shareHandler.registerApp();
        shareHandler.shareMessage(message, false);
    }
}
