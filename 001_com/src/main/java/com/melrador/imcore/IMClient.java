/*
 * Static entry point of the IM client. init stores the application and options and starts the
 * connection, and a login packet must be set before any typed send succeeds. Each send method
 * builds a chat body with the login name as sender, a client message id, and extras converted from
 * a bean to a map. When the socket is up it arms a send timeout, transmits a chat-request packet
 * and stores the message; when it is down it stores the message as failed and tells the observer.
 * QoS acknowledgements, offline-message pulls and read receipts go out through the same IMConnect
 * singleton, and read receipts are batched by count or by a delay that each new receipt restarts.
 */
package com.melrador.imcore;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.IMException;
import com.melrador.imcore.db.LocalStatus;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.impacket.ReadStatusList;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.AppMsgType;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.MessageReqBody;
import com.melrador.imcore.impacket.packets.MsgType;
import com.melrador.imcore.impacket.packets.QosBody;
import com.melrador.imcore.impacket.packets.QosErrorBody;
import com.melrador.imcore.msg.FileBody;
import com.melrador.imcore.msg.ImgMsgType;
import com.melrador.imcore.msg.LinkBody;
import com.melrador.imcore.msg.LinkImgMsgType;
import com.melrador.imcore.msg.LinkRouterMsgType;
import com.melrador.imcore.msg.LinkTextMsgType;
import com.melrador.imcore.msg.TextMsgType;
import com.melrador.imcore.msg.VideoMsgType;
import com.melrador.imcore.msg.VoiceMsgType;
import com.melrador.imcore.task.IMTimerTask;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * IM客户端,初始化，服务通知等操作
 */
public class IMClient {
    /**
     * Flush task for batched read receipts. sendReadStatus posts it on the main-looper handler.
     * When it runs, it reads every pending read status from the database and sends them as one
     * packet. An empty result sends nothing.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<ReadStatusList> sendStatusList = IMDataBase.queryAllSendStatus();
            if (!sendStatusList.isEmpty()) {
                send(sendStatusList);
            }
        }
    };
    /**
     * Bound to the main looper, so the flush runnable runs on the UI thread whichever thread
     * called sendReadStatus. removeCallbacks on this handler is what lets each new receipt cancel
     * and restart the pending flush.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG_LOGIN_USERNAME = "login_body.loginname";
    private static final String TAG_LOGIN_TOKEN = "login_body.token";
    public static String ip;
    public static Application clientApplication;
    /**
     * Set by init. setMessageTimeOut, send and sendReadStatus read their timeouts and batch limits
     * from it, so init must run before any message or receipt is sent.
     */
    public static IMOption imOption;
    /**
     * Holds the logged-in identity. While it is null, the typed send methods throw NOT_LOGIN, and
     * offlineMessage, sendQos and sendErrorQos return without sending anything.
     */
    private static LoginPacket loginPacket;
    /**
     * Cache for getService, keyed by the requested class: one instance per class, created on first
     * request and reused after that.
     */
    private static HashMap<Class<?>, Object> map = new HashMap<>();

    public static LoginPacket getLoginPacket() {
        return loginPacket;
    }

    public static void setLoginPacket(LoginPacket loginPacket) {
        IMClient.loginPacket = loginPacket;
    }


    /**
     * Returns the cached instance for cls, or creates one reflectively and caches it. If creation
     * fails, the stack trace is printed and null is returned with nothing cached, so the next call
     * tries creation again. The send paths call show or showDelay directly on the result.
     */
    public static <T> T getService(Class<T> cls) {

        // containsKey is enough here, because only successfully created instances are ever put
        // into the map.
        if (map.containsKey(cls)) {
            return (T) map.get(cls);
        }
        Object object = null;
        try {
            // Resolving the class by its own name yields cls itself. newInstance needs an
            // accessible no-argument constructor; otherwise one of the caught exceptions is raised
            // and object stays null.
            object = Class.forName(cls.getName()).newInstance();
            map.put(cls, object);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) object;
    }

    public static void init(Application context) {
        // Starts the client with a default IMOption.
        init(context, new IMOption());
    }

    public static void init(Application context, IMOption imOption) {
        // The application and options are stored before connectService runs, so they are already
        // in place when the connection starts. Login is a separate step, through setLoginPacket.
        IMClient.clientApplication = context;
        IMClient.imOption = imOption;
        IMConnect.getInstance().connectService();
    }

    /**
     * 拉取离线消息
     */
    public static void offlineMessage() {

        // Without a login packet the request is skipped silently: no exception and no callback
        // reports it.
        if (getLoginPacket() != null) {
            MessageReqBody messageReqBody = new MessageReqBody();
            messageReqBody.setType(0);
            messageReqBody.setUserId(getLoginPacket().loginname);
            // A new 32-character id, made from a random 36-character UUID with its four hyphens
            // removed. Every id generated in this class is built the same way.
            messageReqBody.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            NormalPacket packet = new NormalPacket(messageReqBody, Command.COMMAND_GET_MESSAGE_REQ);
            IMConnect.getInstance().send(packet);
        }
    }

    /**
     * @param chatBody 设置超时的消息
     */
    private static void setMessageTimeOut(ChatBody chatBody) {
        // Arms a timer keyed by the message's clientMsgId for imOption's send timeout, so the body
        // must already carry its id when this is called. When the timer fires, the message is
        // marked timed out in memory (local status -1) and in the database (SEND_TIME_OUT), and
        // the observer is told.
        IMTimerTask.getInstance().addTask(chatBody.getClientMsgId(), imOption.getSendTimeOut(), new IMTimerTask.TimeOver() {
            @Override
            public void onTimeOver() {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setException(QueryEnum.SEND_TIME_OUT);
                messageStatus.setChatBody(chatBody);
                // chatBody is the same object the send method returned to its caller, so the
                // caller's reference sees this status change as well.
                chatBody.setLocalStatus(-1);
                IMDataBase.upDateLocalStatus(chatBody, LocalStatus.SEND_TIME_OUT);
                // Uses show, whereas the not-connected branches of the send methods use showDelay.
                getService(MsgServiceObserver.class).show(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
        });
    }

    /**
     * 发送图片消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param fileUrl   文件URL
     * @param width     宽度
     * @param height    高度
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendImageMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String fileUrl, String width, String height, @IntRange(from = 1, to = 2) int chatType, String clientMsgId) throws IMException {
        // Both checks sit outside the try, so their own error codes reach the caller. The
        // recipient must be non-null and non-empty, and a login packet must exist.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }

        // Any exception raised while building, serializing, sending or storing the message is
        // replaced by SYSTEM_ERROR, and the original exception is not attached.
        try {
            FileBody fileBody = new FileBody();
            fileBody.setFileUrl(fileUrl);
            // The same URL is stored as both the normal URL and the high-definition URL.
            fileBody.setFileHdUrl(fileUrl);
            fileBody.setImgWidth(width);
            fileBody.setImgHeight(height);
            ImgMsgType imgMsgType = new ImgMsgType();
            imgMsgType.setFrom(getLoginPacket().loginname);
            imgMsgType.setTo(to);
            imgMsgType.setSendDirect(0);
            imgMsgType.setMsgType(MsgType.Picture.getTypeId());
            imgMsgType.setChatType(chatType);
            imgMsgType.setMsgOrigin(msgOrigin);
            imgMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            // Turns the FileBody bean into a map by a Gson round trip: serialize it to JSON, then
            // parse that as HashMap<String, Object>. By default Gson leaves out null fields, so a
            // field left null gets no key, and any numeric JSON value comes back as a Double.
            imgMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(fileBody), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            imgMsgType.setReadStatus(1);
            // A caller-supplied id is kept when TextUtils.isEmpty says it is non-null and
            // non-empty, so a caller can send again under an id it already holds. Otherwise a new
            // id is generated.
            if (!TextUtils.isEmpty(clientMsgId)) {
                imgMsgType.setClientMsgId(clientMsgId);
            } else {
                imgMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            // Creation time is the local wall clock in milliseconds at build time, taken before
            // the connection check. A message that fails offline therefore keeps the same
            // timestamp as one that was sent.
            imgMsgType.setCreateTime(System.currentTimeMillis());
            imgMsgType.setLocalStatus(LocalStatus.UNSEND);

            // The connection state is read once, here. Connected path: the timeout is armed first,
            // then the packet is sent, then the message is stored as UNSEND. If storing throws
            // after the send, the packet has already gone out and the caller still gets
            // SYSTEM_ERROR.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(imgMsgType);
                NormalPacket normalPacket = new NormalPacket(imgMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(imgMsgType);
            } else {
                // Not-connected path: no packet is sent and no timer is armed. The message is
                // stored as SEND_ERROR, and the observer receives a NET_ERROR status through
                // showDelay. The body is still returned rather than an exception thrown.
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(imgMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                imgMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(imgMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            // Returns the same object that was stored. On the connected path it can later be
            // changed by the timeout callback.
            return imgMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送自定义消息
     */
    public static void sendMessage(ChatBody chatBody){
        // Sends a body the caller built. Nothing is checked or filled in: no recipient or login
        // check, no id, sender, time or status. The body therefore needs a clientMsgId already,
        // because the timer is keyed by it. This method throws no IMException and returns nothing,
        // so its outcome reaches callers only through the observer or a runtime exception.
        if (IMConnect.getInstance().manager.isConnect()) {
            setMessageTimeOut(chatBody);
            NormalPacket normalPacket = new NormalPacket(chatBody, Command.COMMAND_CHAT_REQ);
            IMConnect.getInstance().send(normalPacket);
            IMDataBase.insertMessage(chatBody);
        } else {
            MessageStatus messageStatus = new MessageStatus();
            messageStatus.setChatBody(chatBody);
            messageStatus.setException(QueryEnum.NET_ERROR);
            chatBody.setLocalStatus(LocalStatus.SEND_ERROR);
            IMDataBase.insertMessage(chatBody);
            getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
            });
        }

    }

    /**
     * 发送图片消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param fileUrl   文件URL
     * @param width     宽度
     * @param height    高度
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendImageMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String fileUrl, String width, String height, @IntRange(from = 1, to = 2) int chatType, String clientMsgId, String pendantId) throws IMException {
        // Same flow as the first image overload, except that pendantId also goes into the
        // FileBody.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }

        try {
            FileBody fileBody = new FileBody();
            fileBody.setFileUrl(fileUrl);
            fileBody.setFileHdUrl(fileUrl);
            // Stored as recommendId, so it shows up as a key in extras only when it is non-null.
            fileBody.setRecommendId(pendantId);
            fileBody.setImgWidth(width);
            fileBody.setImgHeight(height);
            ImgMsgType imgMsgType = new ImgMsgType();
            imgMsgType.setFrom(getLoginPacket().loginname);
            imgMsgType.setTo(to);
            imgMsgType.setSendDirect(0);
            imgMsgType.setMsgType(MsgType.Picture.getTypeId());
            imgMsgType.setChatType(chatType);
            imgMsgType.setMsgOrigin(msgOrigin);
            imgMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            imgMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(fileBody), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            imgMsgType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                imgMsgType.setClientMsgId(clientMsgId);
            } else {
                imgMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            imgMsgType.setCreateTime(System.currentTimeMillis());
            imgMsgType.setLocalStatus(LocalStatus.UNSEND);

            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(imgMsgType);
                NormalPacket normalPacket = new NormalPacket(imgMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(imgMsgType);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(imgMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                imgMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(imgMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return imgMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送视频消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param fileUrl   文件URL
     * @param width     宽度
     * @param height    高度
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendVideoMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String fileUrl,
                                            String width, String height, @IntRange(from = 1, to = 2) int chatType,
                                            String clientMsgId) throws IMException {
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }

        try {
            FileBody fileBody = new FileBody();
            fileBody.setFileUrl(fileUrl);
            fileBody.setFileHdUrl(fileUrl);
            // Width and height use the same FileBody fields as images; what marks this message as
            // video is msgType set to MsgType.Video.
            fileBody.setImgWidth(width);
            fileBody.setImgHeight(height);
            VideoMsgType videoMsgType = new VideoMsgType();
            videoMsgType.setFrom(getLoginPacket().loginname);
            videoMsgType.setTo(to);
            videoMsgType.setSendDirect(0);
            videoMsgType.setMsgType(MsgType.Video.getTypeId());
            videoMsgType.setChatType(chatType);
            videoMsgType.setMsgOrigin(msgOrigin);
            videoMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            videoMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(fileBody), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            videoMsgType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                videoMsgType.setClientMsgId(clientMsgId);
            } else {
                videoMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            videoMsgType.setCreateTime(System.currentTimeMillis());
            videoMsgType.setLocalStatus(LocalStatus.UNSEND);

            // Connected path in the same order as the image senders: timer, packet, then database
            // insert.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(videoMsgType);
                NormalPacket normalPacket = new NormalPacket(videoMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(videoMsgType);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(videoMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                videoMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(videoMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return videoMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送语音消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param fileUrl   文件URL
     * @param voiceLength    语音长度
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendAudeoMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String fileUrl,
                                            String voiceLength, @IntRange(from = 1, to = 2) int chatType,
                                            String clientMsgId) throws IMException {
        // Voice variant: the only extra FileBody field set is the voice length, and width and
        // height are never set here.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }

        try {
            FileBody fileBody = new FileBody();
            fileBody.setFileUrl(fileUrl);
            fileBody.setFileHdUrl(fileUrl);
            // voiceLength is passed through as a string without being parsed or range-checked.
            fileBody.setVoicelength(voiceLength);
            VoiceMsgType voiceMsgType = new VoiceMsgType();
            voiceMsgType.setFrom(getLoginPacket().loginname);
            voiceMsgType.setTo(to);
            voiceMsgType.setSendDirect(0);
            voiceMsgType.setMsgType(MsgType.Voice.getTypeId());
            voiceMsgType.setChatType(chatType);
            voiceMsgType.setMsgOrigin(msgOrigin);
            voiceMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            voiceMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(fileBody), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            voiceMsgType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                voiceMsgType.setClientMsgId(clientMsgId);
            } else {
                voiceMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            voiceMsgType.setCreateTime(System.currentTimeMillis());
            voiceMsgType.setLocalStatus(LocalStatus.UNSEND);

            // Same connected and offline handling as the other file-based senders.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(voiceMsgType);
                NormalPacket normalPacket = new NormalPacket(voiceMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(voiceMsgType);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(voiceMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                voiceMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(voiceMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return voiceMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送图片链接消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendLinkImgMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, LinkBody content,
                                              @IntRange(from = 1, to = 2) int chatType, String clientMsgId
    ) throws IMException {
        // Link messages take a caller-built LinkBody instead of a FileBody. A null content
        // serializes to JSON null, and parsing that back gives null extras.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }

        try {
            LinkImgMsgType linkImgMsgType = new LinkImgMsgType();
            linkImgMsgType.setFrom(getLoginPacket().loginname);
            linkImgMsgType.setTo(to);
            linkImgMsgType.setSendDirect(0);
            // The AppPush message type is shared by all three link senders. appMsgType, set two
            // lines below, is what tells the image-link, router-link and text-link kinds apart.
            linkImgMsgType.setMsgType(MsgType.AppPush.getTypeId());
            linkImgMsgType.setChatType(chatType);
            linkImgMsgType.setAppMsgType(AppMsgType.LinkImg.getTypeId());
            linkImgMsgType.setMsgOrigin(msgOrigin);
            linkImgMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            linkImgMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(content), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            linkImgMsgType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                linkImgMsgType.setClientMsgId(clientMsgId);
            } else {
                linkImgMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            linkImgMsgType.setCreateTime(System.currentTimeMillis());
            linkImgMsgType.setLocalStatus(LocalStatus.UNSEND);

            // Unlike the file-based senders, the message is stored before the packet is sent. If
            // the insert throws, the timer is already armed but no packet goes out, and the caller
            // gets SYSTEM_ERROR.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(linkImgMsgType);
                IMDataBase.insertMessage(linkImgMsgType);
                NormalPacket normalPacket = new NormalPacket(linkImgMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
            } else {
                // Offline handling is the same as in the other senders: the message is stored as
                // SEND_ERROR and NET_ERROR is reported through showDelay.
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(linkImgMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                linkImgMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(linkImgMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return linkImgMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送路由链接消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendLinkRouterMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, LinkBody content,
                                                 @IntRange(from = 1, to = 2) int chatType, String clientMsgId
    ) throws IMException {
        // Router-link variant of sendLinkImgMessage, with the same checks, the same
        // store-then-send order and the same error mapping.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }
        try {
            LinkRouterMsgType appsMessageType = new LinkRouterMsgType();
            appsMessageType.setFrom(getLoginPacket().loginname);
            appsMessageType.setTo(to);
            appsMessageType.setSendDirect(0);
            appsMessageType.setMsgType(MsgType.AppPush.getTypeId());
            appsMessageType.setChatType(chatType);
            // LinkRouter is the only thing that separates this body's type fields from the
            // image-link and text-link ones.
            appsMessageType.setAppMsgType(AppMsgType.LinkRouter.getTypeId());
            appsMessageType.setMsgOrigin(msgOrigin);
            appsMessageType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            appsMessageType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(content), new TypeToken<HashMap<String,
                    Object>>() {
            }.getType()));
            appsMessageType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                appsMessageType.setClientMsgId(clientMsgId);
            } else {
                appsMessageType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            appsMessageType.setCreateTime(System.currentTimeMillis());
            appsMessageType.setLocalStatus(LocalStatus.UNSEND);
            // Connected path stores first and sends second, as in the image-link sender.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(appsMessageType);
                IMDataBase.insertMessage(appsMessageType);
                NormalPacket normalPacket = new NormalPacket(appsMessageType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(appsMessageType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                appsMessageType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(appsMessageType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return appsMessageType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送文本链接消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendLinkTextMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, LinkBody content,
                                               @IntRange(from = 1, to = 2) int chatType, String clientMsgId
    ) throws IMException {
        // Text-link variant, identical to sendLinkRouterMessage except for the body class and the
        // appMsgType.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }
        try {
            LinkTextMsgType appsMessageType = new LinkTextMsgType();
            appsMessageType.setFrom(getLoginPacket().loginname);
            appsMessageType.setTo(to);
            appsMessageType.setSendDirect(0);
            appsMessageType.setMsgType(MsgType.AppPush.getTypeId());
            appsMessageType.setChatType(chatType);
            // This sender uses AppMsgType.Link, not a LinkText constant, to mark the text-link
            // kind.
            appsMessageType.setAppMsgType(AppMsgType.Link.getTypeId());
            appsMessageType.setMsgOrigin(msgOrigin);
            appsMessageType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            appsMessageType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(content), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            appsMessageType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                appsMessageType.setClientMsgId(clientMsgId);
            } else {
                appsMessageType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            appsMessageType.setCreateTime(System.currentTimeMillis());
            appsMessageType.setLocalStatus(LocalStatus.UNSEND);

            // Store then send, the same order as the other link senders.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(appsMessageType);
                IMDataBase.insertMessage(appsMessageType);
                NormalPacket normalPacket = new NormalPacket(appsMessageType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(appsMessageType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                appsMessageType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(appsMessageType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return appsMessageType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送文本消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param content   文本内容
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendTextMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String content,
                                           @IntRange(from = 1, to = 2) int chatType, String clientMsgId)
            throws IMException {
        // Plain text message: the content goes into the body's content field, and no extras are
        // set.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }
        try {
            TextMsgType textMsgType = new TextMsgType();
            // The Content type id set three lines below replaces this value, so the later value is
            // the one sent.
            textMsgType.setMsgType(0);
            textMsgType.setFrom(getLoginPacket().loginname);
            textMsgType.setTo(to);
            textMsgType.setMsgType(MsgType.Content.getTypeId());
            textMsgType.setSendDirect(0);
            textMsgType.setChatType(chatType);
            textMsgType.setMsgOrigin(msgOrigin);
            textMsgType.setReadStatus(1);
            // The local status is set before the id and time are chosen. Every path out of the try
            // either keeps UNSEND or switches it to SEND_ERROR.
            textMsgType.setLocalStatus(LocalStatus.UNSEND);
            textMsgType.setContent(content);
            textMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            if (!TextUtils.isEmpty(clientMsgId)) {
                textMsgType.setClientMsgId(clientMsgId);
            } else {
                textMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            textMsgType.setCreateTime(System.currentTimeMillis());

            // Connected path: timer, packet, then store, the same order as the file-based senders.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(textMsgType);
                NormalPacket normalPacket = new NormalPacket(textMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(textMsgType);
            } else {
                // If the connection is down, the text is stored as SEND_ERROR and can be found
                // locally even though it was never transmitted.
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(textMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                textMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(textMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return textMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送文本消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param content   文本内容
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendTextMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String content,
                                           @IntRange(from = 1, to = 2) int chatType, String clientMsgId, String pendantId)
            throws IMException {
        // Text overload that attaches pendantId through extras. The FileBody holds nothing but the
        // recommend id, so no file URLs are involved.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }
        try {
            FileBody fileBody = new FileBody();
            fileBody.setRecommendId(pendantId);
            TextMsgType textMsgType = new TextMsgType();
            textMsgType.setMsgType(0);
            textMsgType.setFrom(getLoginPacket().loginname);
            textMsgType.setTo(to);
            textMsgType.setMsgType(MsgType.Content.getTypeId());
            textMsgType.setSendDirect(0);
            textMsgType.setChatType(chatType);
            textMsgType.setMsgOrigin(msgOrigin);
            textMsgType.setReadStatus(1);
            textMsgType.setLocalStatus(LocalStatus.UNSEND);
            textMsgType.setContent(content);
            textMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            if (!TextUtils.isEmpty(clientMsgId)) {
                textMsgType.setClientMsgId(clientMsgId);
            } else {
                textMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            textMsgType.setCreateTime(System.currentTimeMillis());
            // Extras are converted after createTime has been set. A null pendantId leaves no
            // recommend-id key in the map.
            textMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(fileBody), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            // Same connected and offline handling as the other text overload.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(textMsgType);
                NormalPacket normalPacket = new NormalPacket(textMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(textMsgType);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(textMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                textMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(textMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return textMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * 发送带推荐ID的视频消息
     *
     * @param msgOrigin （0: App用户   1: APP商家 2:Web用户  3: Web商家）
     * @param to        接收方
     * @param fileUrl   文件URL
     * @param width     宽度
     * @param height    高度
     * @param chatType  1: 客服 2:单聊
     */
    public static ChatBody sendVideoMessage(@IntRange(from = 0, to = 3) int msgOrigin, String to, String fileUrl,
                                            String width, String height, @IntRange(from = 1, to = 2) int chatType,
                                            String clientMsgId, String recommendId) throws IMException {
        // Video overload that adds recommendId to the FileBody. In every other respect it matches
        // the earlier video sender.
        if (to == null || to.isEmpty()) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        if (getLoginPacket() == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }

        try {
            FileBody fileBody = new FileBody();
            fileBody.setFileUrl(fileUrl);
            fileBody.setFileHdUrl(fileUrl);
            // Null recommendId is simply absent from extras, which makes this output the same as
            // that of the overload without it.
            fileBody.setRecommendId(recommendId);
            fileBody.setImgWidth(width);
            fileBody.setImgHeight(height);
            VideoMsgType videoMsgType = new VideoMsgType();
            videoMsgType.setFrom(getLoginPacket().loginname);
            videoMsgType.setTo(to);
            videoMsgType.setSendDirect(0);
            videoMsgType.setMsgType(MsgType.Video.getTypeId());
            videoMsgType.setChatType(chatType);
            videoMsgType.setMsgOrigin(msgOrigin);
            videoMsgType.setCmd(Command.COMMAND_CHAT_REQ.getNumber());
            videoMsgType.setExtras((HashMap<String, Object>) new Gson().fromJson(new Gson().toJson(fileBody), new TypeToken<HashMap<String, Object>>() {
            }.getType()));
            videoMsgType.setReadStatus(1);
            if (!TextUtils.isEmpty(clientMsgId)) {
                videoMsgType.setClientMsgId(clientMsgId);
            } else {
                videoMsgType.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
            }
            videoMsgType.setCreateTime(System.currentTimeMillis());
            videoMsgType.setLocalStatus(LocalStatus.UNSEND);

            // Timer, packet, then store, as in the other file-based senders.
            if (IMConnect.getInstance().manager.isConnect()) {
                setMessageTimeOut(videoMsgType);
                NormalPacket normalPacket = new NormalPacket(videoMsgType, Command.COMMAND_CHAT_REQ);
                IMConnect.getInstance().send(normalPacket);
                IMDataBase.insertMessage(videoMsgType);
            } else {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setChatBody(videoMsgType);
                messageStatus.setException(QueryEnum.NET_ERROR);
                videoMsgType.setLocalStatus(LocalStatus.SEND_ERROR);
                IMDataBase.insertMessage(videoMsgType);
                getService(MsgServiceObserver.class).showDelay(messageStatus, new TypeToken<MessageStatus>() {
                });
            }
            return videoMsgType;
        } catch (Exception ec) {
            throw new IMException(QueryEnum.SYSTEM_ERROR);
        }
    }

    /**
     * QOS消息发送ack
     */
    static void sendQos(ChatBody chatBody) {
        // Wraps the single body in a one-element list so both overloads share one code path.
        ArrayList<ChatBody> qosDataIos = new ArrayList<>();
        qosDataIos.add(chatBody);
        sendQos(qosDataIos);
    }

    /**
     * QOS消息发送ack
     */
    static void sendQos(ArrayList<ChatBody> qosDataIos) {
        // Sends all acknowledged bodies in one QoS request under a new clientMsgId, with the login
        // name as sender. Before login nothing is sent, and the bodies are not kept for later.
        if (getLoginPacket() == null) {
            return;
        }
        QosBody qosBody = new QosBody();
        qosBody.setFrom(getLoginPacket().loginname);
        qosBody.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
        qosBody.setQosDataIos(qosDataIos);
        IMConnect.getInstance().send(new NormalPacket(qosBody, Command.COMMAND_QOS_REQ));
    }

    /**
     * QOS错误消息发送ack
     */
    static void sendErrorQos(ChatBody errorQosDataIos) {
        // Single-body form of the error acknowledgement, delegating to the list overload.
        ArrayList<ChatBody> qosDataIos = new ArrayList<>();
        qosDataIos.add(errorQosDataIos);
        sendErrorQos(qosDataIos);
    }

    /**
     * QOS错误消息发送ack
     */
    static void sendErrorQos(ArrayList<ChatBody> errorQosDataIos) {
        // Does nothing before login. After login it builds one error QoS packet for the whole list
        // and sends it with COMMAND_ERROR_SEND.
        if (getLoginPacket() == null) {
            return;
        }
        QosErrorBody qosErrorBody = new QosErrorBody();
        qosErrorBody.setFrom(getLoginPacket().loginname);
        qosErrorBody.setClientMsgId(UUID.randomUUID().toString().replace("-", ""));
        qosErrorBody.setQosDataIos(errorQosDataIos);
        ConnectionInfo localConnectionInfo = IMConnect.getInstance().manager.getLocalConnectionInfo();
        // The local connection info is formatted as ip:port; for example, host h with port 9000
        // gives "h:9000".
        qosErrorBody.setLocalServer(localConnectionInfo.getIp() + ":" + localConnectionInfo.getPort());
        // Reads the static loginPacket field directly. The value is the same login name already
        // set as from.
        qosErrorBody.setUserID(loginPacket.loginname);
        IMConnect.getInstance().send(new NormalPacket(qosErrorBody, Command.COMMAND_ERROR_SEND));
    }

    /**
     * 发送消息已读 可根据 IMOption配置
     */
    private static void send(ArrayList<ReadStatusList> sendStatusList) {
        // Sends the whole receipt list as one packet. It is added to the send queue before going
        // out, and a timer keyed by the packet's clientMsgId removes it from the queue after
        // imOption's read timeout.
        SendReadStatusPacket sendReadStatusPacket = new SendReadStatusPacket(sendStatusList);
        IMDataBase.addSendQueen(sendReadStatusPacket);
        IMConnect.getInstance().send(sendReadStatusPacket);
        // This timer reads imOption, so init must have run before any receipt is flushed.
        IMTimerTask.getInstance().addTask(sendReadStatusPacket.clientMsgId, imOption.getSendReadTimeOut(), new IMTimerTask.TimeOver() {
            @Override
            public void onTimeOver() {
                IMDataBase.removeSendQueen(sendReadStatusPacket);
            }
        });
    }

    /**
     * 发送单条消息已读
     */
    public static synchronized void sendReadStatus(@NonNull String sendStatus) {
        // Locked on the class, so concurrent callers cannot interleave the cancel, update, query
        // and post steps; the posted runnable later runs on the main thread without this lock. The
        // receipt is handled only when queryIsSend returns zero or less; otherwise the call does
        // nothing.
        if (IMDataBase.queryIsSend(sendStatus) <= 0) {
            // Cancels the pending flush first. The delay therefore restarts from this call, and a
            // flush already posted cannot also fire for entries this call may send at once.
            handler.removeCallbacks(runnable);
            IMDataBase.updateAllSendStatus(sendStatus);
            ArrayList<ReadStatusList> sendStatusList = IMDataBase.queryAllSendStatus();
            // Sends once enough receipts are pending. For example, with a send-read count of 5:
            // four pending receipts wait for the delay, and the call that brings the total to five
            // sends all of them at once.
            if (sendStatusList.size() >= imOption.getSendReadCount()) {
                send(sendStatusList);
            } else {
                // Below the count, the flush runs after imOption's send-read delay, unless another
                // receipt arrives first and restarts it.
                handler.postDelayed(runnable, imOption.getSendReadTime());
            }
        }
    }
}
