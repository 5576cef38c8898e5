package com.melrador.util.helper;

import android.content.Context;

import com.melrador.AiHomeApplication;
import com.melrador.imcore.IMCoreManager;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.model.UserInfoModel;
import com.melrador.plugins.qiyu.QiYuUtil;
import com.melrador.repository.user.UserResource;
import com.melrador.util.AppUtils;
import com.melrador.util.RouteUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

public class CustomerServiceHelper {


    public static final int GROUP_COMMON = 1054332;

    /**
     * Does nothing when no user is logged in; the QiYu login step is skipped when UserResource has
     * no user info, but the SDK is still initialised.
     */
    public static void init(AiHomeApplication app) {
        if(AppUtils.isLoggedIn()) {
            QiYuUtil.init(app);
            UserInfoModel data =UserResource.getUserInfo();
            if(data!=null) {
                QiYuUtil.userLogin(data);
            }
        }
    }
    /**
     * QiYuUtil.init runs on every call, with the application instance, before the given data is
     * handed on to QiYuUtil.userLogin as is.
     */
    public static void userLogin(UserInfoModel data) {
        if(AppUtils.isLoggedIn()) {
            QiYuUtil.init (AiHomeApplication.getInstance());
            QiYuUtil.userLogin(data);
        }
    }

    public static void logout() {
        IMCoreManager.logout();
    }

    /**
     * Each call returns a new message typed text and carrying the same fixed welcome content.
     */
    public static CustomerServiceMessage getLastMessage() {
        CustomerServiceMessage serviceMessage = new CustomerServiceMessage();
        serviceMessage.setMsgTypeEnum(CustomerServiceMessage.MsgType.text);
        serviceMessage.setContent("欢迎咨询示例在线客服，很高兴为您服务");
        return serviceMessage;
    }

    public static class CustomerServiceMessage {

        /**
         * Each constant carries a numeric code from -1 for undef through 0 for text up to 8 for
         * custom, and getValue returns that code.
         */
        public enum MsgType {
            undef(-1), text(0), image(1), audio(2), video(3), location(4), file(5), notification(6), tips(7), custom(8),
            ;
            private final int value;

            private MsgType(int value) {
                this.value = value;
            }

            public final int getValue() {
                return value;
            }
        }

        private String content;

        public String getContent() {
            return content;
        }

        /**
         * Returns the same field as getMsgTypeEnum, so the two getters always agree.
         */
        public MsgType getMsgType() {
            return msgTypeEnum;
        }

        private MsgType msgTypeEnum;

        public MsgType getMsgTypeEnum() {
            return msgTypeEnum;
        }

        public void setMsgTypeEnum(MsgType msgTypeEnum) {
            this.msgTypeEnum = msgTypeEnum;
        }

        public void setContent(String content) {
            this.content = content;
        }



    }
    /**
     * Appends the current access token as the token query parameter and hands the URL to
     * RouteUtils.push; the context argument plays no part.
     */
    public static void startChatActivity(Context context) {
        final String url = "rn://im/chat?token="
                + UserResource.getAccessToken();

        RouteUtils.push(url);
    }
    /**
     * The cast narrows whatever IMDataBase.queryAllUnRead returns to an int.
     */
    public static int getUnreadMessageCount() {
        return (int)IMDataBase.queryAllUnRead();
    }

    /**
     * Unlike the single-argument overload, which routes through RouteUtils, this one opens the
     * chat through QiYu with the given type.
     */
    public static void startChatActivity(Context context, int type) {
        QiYuUtil.startChatActivity(context,type);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener) {
        QiYuUtil.addUnreadCountChangeListener(listener);
    }
}
