package com.melrador.plugins.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melrador.AiHomeApplication;
import com.melrador.app.ContextManager;
import com.melrador.app.EventCenterManager;
import com.melrador.constant.Config;
import com.melrador.db.DBHelper;
import com.melrador.model.UserInfoModel;
import com.melrador.model.jpush.Message;
import com.melrador.repository.user.UserResource;
import com.melrador.tilibrary.PicassoImageLoader;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.LogUtil;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.PushMessageExtension;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Unicorn customer-service SDK: initialisation, login, logout, unread counts and the
 * chat screen.
 */
public class QiYuUtil {

    public static String TAG = "QiYu";

    /**
     * Runs only when logged in. The badge is the sum of unread counts of locally stored messages
     * plus the service unread count, which is raised to at least 1 because this fires for a new
     * message. For example, stored unread counts 2 and 3 with a service count of 0 give 2 + 3 + 1
     * = 6.
     */
    public static OnPushMessageListener qiyuPushMessageListener = new OnPushMessageListener() {
        @Override
        public void onReceive(UnicornMessage unicornMessage, PushMessageExtension pushMessageExtension) {
            if (AppUtils.isLoggedIn()) {
                int totalMgCount = 0;
                DBHelper dbHelper = new DBHelper(ContextManager.getAppContext());
                List<Message> list = null;
                if (UserResource.getUserInfo().getMoblieNumber() != null) {
                    list = dbHelper.loadAllMessage(UserResource.getUserInfo().getMoblieNumber());
                } else {
                    // With no mobile number, messages are loaded under the empty key.
                    list = dbHelper.loadAllMessage("");
                }
                if (null != list && !list.isEmpty()) {
                    for (Message msg : list) {
                        totalMgCount += msg.getMsgExtra().getUnReadCount();
                    }
                }
                int qyUnReadCount = CustomerServiceHelper.getUnreadMessageCount() == 0 ? 1 : CustomerServiceHelper.getUnreadMessageCount();
                totalMgCount = totalMgCount + qyUnReadCount;
                LogUtil.e("receive msg count : " + totalMgCount);
                EventCenterManager.sendMessageCount(totalMgCount);
            }
        }
    };

    /**
     * The Unicorn user id is the mobile number. The extra data is a JSON list of two key/value
     * entries, avatar and then mobile_phone.
     */
    public static void userLogin(UserInfoModel user) {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = user.getMoblieNumber();
        userInfo.authToken = "auth-token-from-user-server";

        List<QiYuUserInfoJsonWapper> list = new ArrayList<>();
        QiYuUserInfoJsonWapper avatar = new QiYuUserInfoJsonWapper();
        avatar.setKey("avatar");
        avatar.setValue(user.getAvatar());
        list.add(avatar);
        QiYuUserInfoJsonWapper mobile = new QiYuUserInfoJsonWapper();
        mobile.setKey("mobile_phone");
        mobile.setValue(user.getMoblieNumber());
        list.add(mobile);

        String json = new Gson().toJson(list);
        //自定义用户数据
        userInfo.data = json;

        // The user info is set before the options are refreshed and the listener is added.
        Unicorn.setUserInfo(userInfo);

        //自定义的UI配置
        Unicorn.updateOptions(getYsfOptions());

        //推送
        Unicorn.addPushMessageListener(qiyuPushMessageListener);
    }

    private static YSFOptions getYsfOptions() {
        YSFOptions options = new YSFOptions();
        UICustomization customization = new UICustomization();
        customization.leftAvatar = "file:///android_asset/images/ic_customer_service_avatar.png";
        UserInfoModel userInfo = UserResource.getUserInfo();
        if (userInfo != null) {
            customization.rightAvatar = StringUtil.getText(userInfo.getAvatar(), "file:///android_asset/images/icon_avatar_default.png");
        }
        options.uiCustomization = customization;

        //状态栏和通知栏行为控制相关配置类
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        //在手机状态栏中的通知栏点击之后做跳转
        config.notificationEntrance = HomeActivity.class;
        options.statusBarNotificationConfig = config;

        options.onMessageItemClickListener = new OnMessageItemClickListener() {
            @Override
            public void onURLClicked(Context context, String url) {
                // Links in chat messages go through the app's own router.
                RouteUtils.startActivity(context, url);
            }
        };
        return options;
    }

    public static void logout() {
        Unicorn.logout();
    }

    public static void init(AiHomeApplication application) {
        Unicorn.init(application, Config.QIYU_APPKEY, getYsfOptions(), new UnicornImageLoader() {
            @Nullable
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                return PicassoImageLoader.loadImageSync(uri, width, height);
            }

            @Override
            public void loadImage(String uri, int width, int height, final ImageLoaderListener imageLoaderListener) {
                // A width or height of 0 is replaced by 400 independently. For example, (0, 300)
                // becomes (400, 300).
                PicassoImageLoader.loadImage(uri, width != 0 ? width : 400, height != 0 ? height : 400, new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        imageLoaderListener.onLoadComplete(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        // A failure is reported with a Throwable that has no message, and the
                        // drawable is ignored.
                        imageLoaderListener.onLoadFailed(new Throwable());

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
            }
        });
        // Notifications are enabled after init has been called.
        Unicorn.toggleNotification(true);
    }

    /**
     * 获取最后一条消息，用于更新在线客服文字
     */
    public static CustomerServiceHelper.CustomerServiceMessage getLastMessage() {
        UnicornMessage unicornMessage = Unicorn.queryLastMessage();
        if (unicornMessage == null){
            // Returns null when the SDK has no last message, so callers must handle null.
            return null;
        }
        CustomerServiceHelper.CustomerServiceMessage msg = new CustomerServiceHelper.CustomerServiceMessage();
        msg.setContent(StringUtil.getString(unicornMessage.getContent()));
        // Maps each SDK type onto the helper's own enum with the same name. Any type not listed
        // becomes undef.
        switch (unicornMessage.getMsgType()) {
            case undef:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.undef);
                break;
            case text:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.text);
                break;
            case image:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.image);
                break;
            case audio:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.audio);
                break;
            case video:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.video);
                break;
            case location:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.location);
                break;
            case file:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.file);
                break;
            case notification:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.notification);
                break;
            case tips:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.tips);
                break;
            case custom:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.custom);
                break;
            default:
                msg.setMsgTypeEnum(CustomerServiceHelper.CustomerServiceMessage.MsgType.undef);
                break;
        }
        return msg;
    }

    public static int getUnreadMessageCount() {
        return Unicorn.getUnreadCount();
    }

    public static void startChatActivity(Context context, int cateId) {
        // With a null context nothing opens. The source and the title are fixed for every call.
        if (context != null) {
            ConsultSource source = new ConsultSource("", "优居客服", "custom information string");
            Unicorn.openServiceActivity(context, "优居客服", source);
        }
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener onUnreadCountChangeListener) {
        Unicorn.addUnreadCountChangeListener(onUnreadCountChangeListener, true);
    }

}
