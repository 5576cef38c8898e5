/*
 * Shows a share popup and sends the share data for a page to QQ, WeChat friends, WeChat Moments or
 * Sina Weibo when the user taps a platform icon. Two constructors ask the server for the share
 * data by page kind. The success callback stores it in resp, may add user parameters to the share
 * URL, and then calls the RightImgListener, so that listener must be set before the response
 * arrives. The other constructor takes ready data and sends no request. For WeChat and Weibo, a
 * background thread loads a 100x100 thumbnail and posts it to MyHandler on the main looper, which
 * closes the loading dialog, calls the share manager and closes the popup.
 */
package com.melrador.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.logic.http.sns.SNSShareManager;
import com.melrador.model.share.TActivityRequest;
import com.melrador.model.share.TActivityResponse;
import com.melrador.ui.dialog.LoadingDialog;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.util.image.PicassoImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享辅助类
 */
public class ShareUtil {
    /**
     * 套餐详情
     */
    public static final int SUIT_DETAIL = 1;
    /**
     * 单品详情
     */
    public static final int PRODUCT_DETAIL = 2;
    /**
     * 体验店详情
     */
    public static final int EXP_SHOP = 3;
    /**
     * 艺术品详情
     */
    public static final int ART_DETAIL = 4;
    /**
     * 艺术家详情
     */
    public static final int ARTIST_HOME = 5;

    /**
     * DNA详情
     */
    public static final int DNA_DETAIL = 6;

    /**
     * 加载图片完成
     */
    private static final int MSG_BITMAP_LOADED = 0x01;

    /**
     * The activity passed to the popup, the dialogs and the share manager.
     */
    private Activity mContext;
    
    /**
     * The share data used by the click listener and MyHandler. It is null until a constructor or
     * the success callback sets it, and taps are ignored while it is null.
     */
    private TActivityResponse resp;
    public SelectSharePopupWindow mMenuWindow;//分享的弹出框
    
    /**
     * Shown while a thumbnail loads in the background and dismissed when MyHandler receives the
     * result.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Becomes true only when the server returns a non-null response. The constructor that takes
     * ready data leaves it false.
     */
    private boolean isShare = false;
    private RightImgListener rightImgListener;
    private DialogUtil dialogUtil;
    private String shuKe_userName;//shuKe_userName用户名称
    private String shuKe_simbaUserId;//shuKe_simbaUserId用户id
    /**
     * Selects the request endpoint and the analytics label. It stays 0 in the constructor that
     * takes ready data, so that path reports no share analytics.
     */
    private int pageIndex;
    /**
     * The share id sent with the request and recorded in the analytics properties.
     */
    private String resId;

    /**
     * The popup is built and the request sent at once. The name and user id are appended to the
     * share URL only when both are non-empty.
     */
    public ShareUtil(Activity context, String name, String simbaUserId, int index, String id) {
        mContext = context;
        shuKe_userName = name;
        shuKe_simbaUserId = simbaUserId;
        pageIndex = index;
        resId = id;
        mMenuWindow = new SelectSharePopupWindow(context, itemsOnClick);
        requestShareModel(index, id);
        dialogUtil = new DialogUtil(context);
        mLoadingDialog = new LoadingDialog(context);
    }

    /**
     * Uses ready share data without a request, so isShare stays false and the RightImgListener is
     * never called.
     */
    public ShareUtil(Activity context, TActivityResponse resp) {
        mContext = context;
        mMenuWindow = new SelectSharePopupWindow(context, itemsOnClick);
        this.resp = resp;
        dialogUtil = new DialogUtil(context);
        mLoadingDialog = new LoadingDialog(context);
    }

    /**
     * 分享数据加载成功后的回调
     * @param rightImgListener
     */
    public void setRightImgListener(RightImgListener rightImgListener) {
        // The stored listener is called once for each non-null server response.
        this.rightImgListener = rightImgListener;
    }

    /**
     * Lets the caller react once share data has loaded, for example by showing its share button.
     */
    public interface RightImgListener{
        void setRightImg();
    }

    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    /**
     * Same as the first constructor but without user info, so the share URL is never extended.
     */
    public ShareUtil(Activity context, int index, String id) {
        mContext = context;
        pageIndex = index;
        resId = id;
        mMenuWindow = new SelectSharePopupWindow(context, itemsOnClick);
        requestShareModel(index, id);
        dialogUtil = new DialogUtil(context);
        mLoadingDialog = new LoadingDialog(context);
    }

    /**
     * 获取分享数据模型
     * @param pageIndex
     * @param shareId
     */
    private void requestShareModel(int pageIndex, String shareId) {
        // Only the page kinds 1 to 6 send a request. Any other index sends nothing and leaves resp
        // null, which keeps every share tap inert.
        TActivityRequest request = new TActivityRequest();
        request.setShareId(shareId);
        if (pageIndex == SUIT_DETAIL) {
            HttpRequestManager.sendRequest(HttpRequestURL.GET_SUIT_SHARE_MODEL, request, modelListener, TActivityResponse.class);
        } else if (pageIndex == EXP_SHOP) {
            HttpRequestManager.sendRequest(HttpRequestURL.GET_EXP_SHARE_MODEL, request, modelListener, TActivityResponse.class);
        } else if (pageIndex == PRODUCT_DETAIL) {
            HttpRequestManager.sendRequest(HttpRequestURL.GET_PRODUCT_SHARE_MODEL, request, modelListener, TActivityResponse.class);
        } else if (pageIndex == ART_DETAIL) {
            // Only the art-detail request also sets a type id, fixed at 4.
            request.setTypeId(4);
            HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_SHARE_MODEL, request, modelListener, TActivityResponse.class);
        }else if (pageIndex == ARTIST_HOME){
            HttpRequestManager.sendRequest(HttpRequestURL.GET_ARTIST_HOME, request, modelListener, TActivityResponse.class);
        } else if (pageIndex == DNA_DETAIL) {
            // DNA detail is the only page that uses the JSON request variant.
            HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_DNA_DETAIL, request, modelListener, TActivityResponse.class);
        }

    }

    /**
     * 分享模块数据监听器
     */
    HttpRequestCallBack<TActivityResponse> modelListener = new HttpRequestCallBack<TActivityResponse>() {
        @Override
        public void onRequestSuccess(TActivityResponse response, boolean b) {
            // A null response changes nothing: isShare and resp stay as they were and the listener
            // is not called.
            if (response != null) {
                isShare = true;
                resp = response;
                // Example: with mUrl "/p", name "u" and id "7", the result is
                // "/p?shuKe_app=true&shuKe_userName=u&shuKe_simbaUserId=7". If mUrl already holds
                // "?", the parameters are joined with "&" instead.
                if(!TextUtils.isEmpty(shuKe_userName) && !TextUtils.isEmpty(shuKe_simbaUserId)){
                    String mUrl = resp.getMUrl();
                    String param="shuKe_app=%b&shuKe_userName=%s&shuKe_simbaUserId=%s";
                    mUrl = mUrl + (mUrl.contains("?") ? "&": "?") + String.format(param,true,shuKe_userName,shuKe_simbaUserId);
                    resp.setMUrl(mUrl);
                }
                rightImgListener.setRightImg();
            }
        }

        @Override
        public void onRequestFailed(Long code, Object object) {
            // A failure is only logged. resp and isShare keep their earlier values.
            Log.d("ShareUtil", "ext:" + object);
        }
    };

    /**
     * 分享点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            /**
             * resp.getMUrl(),这里是返回的url，url是分享后用户打开的H5页面地址
             * resp.getShareContent().getUrl()：这是分享卡片显示的图片链接；
             * Title为标题。
             * desc为描述。
             */
            if (resp != null && resp.getShareContent() != null && !TextUtils.isEmpty(resp.getShareContent().getUrl())) {
                // Needs resp, its share content and a non-empty image URL. Otherwise the tap does
                // nothing except the click tracking below.
                switch (v.getId()) {
                    //分享到QQ
                    case R.id.iv_qq:
                        // QQ takes the image URL directly, so no bitmap is loaded and the popup
                        // closes at once.
                        SNSShareManager.getInstance(mContext).shareToQQ(mContext, mIUIListener, resp.getShareContent().getUrl(), resp.getMUrl(), resp.getShareContent().getTitle(), resp.getShareContent().getDesc());
                        mMenuWindow.dismiss();
                        onShareEventClickAnalyse("QQ");
                        break;
                    //分享到微信
                    case R.id.iv_wechat:
                        // The loading dialog stays up until MyHandler handles the bitmap. The
                        // image is loaded on a new thread because loadImageSync blocks. The
                        // handler is tied to the main looper, so the share call and the dialog
                        // changes run on the UI thread.
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        //获取图片的bitmap
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = PicassoImageLoader.loadImageSync(resp.getShareContent().getUrl(), 100, 100);
                                MyHandler handler = new MyHandler(R.id.iv_wechat, Looper.getMainLooper());
                                handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, bitmap));
                            }
                        }).start();
                        onShareEventClickAnalyse("微信");
                        break;
                    //分享到微信朋友圈
                    case R.id.iv_friendcircle:
                        // Same flow as WeChat friends. The view id passed to MyHandler is what
                        // selects the Moments scene.
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        //获取图片的bitmap
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = PicassoImageLoader.loadImageSync(resp.getShareContent().getUrl(), 100, 100);
                                MyHandler handler = new MyHandler(R.id.iv_friendcircle, Looper.getMainLooper());
                                handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, bitmap));
                            }
                        }).start();
                        onShareEventClickAnalyse("朋友圈");
                        break;
                    //分享到新浪微博
                    case R.id.iv_weibo:
                        // Same background-load flow. MyHandler wraps the bitmap in a Weibo web
                        // page object.
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        //获取图片的bitmap
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = PicassoImageLoader.loadImageSync(resp.getShareContent().getUrl(), 100, 100);
                                MyHandler handler = new MyHandler(R.id.iv_weibo, Looper.getMainLooper());
                                handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, bitmap));
                            }
                        }).start();
                        onShareEventClickAnalyse("新浪微博");
                        break;

                    default:
                        break;
                }
            }
            // Runs for every tap, including taps that the guard above ignored.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * QQ share results are received here, and each callback does nothing.
     */
    private IUiListener mIUIListener = new IUiListener() {
        @Override
        public void onComplete(JSONObject jsonObject) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * 异步消息处理器类
     *
     */
    public class MyHandler extends Handler {

        /**
         * The id of the clicked icon, which picks the target platform when the bitmap message
         * arrives.
         */
        private int id;

        public MyHandler(int id, Looper looper) {
            super(looper);
            this.id = id;
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first, whatever the target or message type.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            switch (id) {
                case R.id.iv_wechat:
                    switch (msg.what) {
                        case MSG_BITMAP_LOADED:
                            if (msg.what == MSG_BITMAP_LOADED) {
                                // The last argument 0 shares to a WeChat friend, while the Moments
                                // branch passes 1.
                                Bitmap bitmap = (Bitmap) msg.obj;
                                // 分享到微信好友
                                SNSShareManager.getInstance(mContext).shareToWeiXin(resp.getMUrl(),
                                        bitmap, resp.getShareContent().getTitle(),
                                        resp.getShareContent().getDesc(),
                                        0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.iv_friendcircle:
                    switch (msg.what) {
                        case MSG_BITMAP_LOADED:
                            if (msg.what == MSG_BITMAP_LOADED) {
                                Bitmap bitmap = (Bitmap) msg.obj;
                                // 分享到微信朋友圈
                                SNSShareManager.getInstance(mContext).shareToWeiXin(resp.getMUrl(),
                                        bitmap, resp.getShareContent().getTitle(),
                                        resp.getShareContent().getDesc(),
                                        1);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.iv_weibo:
                    switch (msg.what) {
                        case MSG_BITMAP_LOADED:
                            if (msg.what == MSG_BITMAP_LOADED) {
                                // Weibo takes a WebpageObject built from resp and the loaded
                                // bitmap.
                                Bitmap bitmap = (Bitmap) msg.obj;
                                // 分享到新浪微博
                                SNSShareManager.getInstance(mContext).shareToSinaWeibo(getWebpageObj(bitmap));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
            // The popup closes after every message, even when no branch matched.
            mMenuWindow.dismiss();
        }
    }


    /**
     * 分享客户端触发事件
     * @param platform 平台类型
     */
    private void onShareEventClickAnalyse(String platform){
        // The id is built by joining strings, so a null resId is recorded as "null".
        Map<String, String> pro = new HashMap<>();
        pro.put("id,", "" + resId);
        pro.put("platform", platform);
        // Only art-detail and DNA-detail pages send a share event. Other page kinds record
        // nothing.
        if (pageIndex == ART_DETAIL) {
            AnalyticsManager.onClickEvent("event_product_share", "艾商城-艺术品详情", pro);
        } else if (pageIndex == DNA_DETAIL) {
            AnalyticsManager.onClickEvent("event_product_share", "DNA详情", pro);
        }
    }


    /**
     * 获取分享的弹出窗口
     *
     * @return
     */
    public SelectSharePopupWindow getMenuWindow() {
        return mMenuWindow;
    }

    /**
     * True once the server has returned share data.
     */
    public boolean isShare() {
        return  isShare;
    }

    /**
     * 新浪微博网页分享的对象参数生成
     */
    private  WebpageObject getWebpageObj(Bitmap bitmap) {
        // Fills the Weibo web page object from resp: a fresh GUID for each share, title,
        // description, the thumbnail and the share URL as the action URL.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = resp.getShareContent().getTitle();
        mediaObject.description = resp.getShareContent().getDesc();

        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = resp.getMUrl();
        mediaObject.defaultText = "Webpage";
        return mediaObject;
    }

}
