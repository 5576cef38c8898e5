/*
 * Bridges an IM socket client to React Native JavaScript, forwarding client events as device
 * events and exposing connect, login, send and read calls that settle JS promises. Construction
 * subscribes callbacks on MsgServiceObserver; each converts its typed payload into a map through a
 * Gson round trip and emits it via sendEventToJs, while live messages are also broadcast as an
 * in-app Intent. connect builds socket and SSL options only while IMClient.imOption is unset, then
 * initializes IMClient and settles on the next status event. login first exchanges the token over
 * HTTP, then logs into the socket, using the cached LoginPacket on IMClient and the
 * IMCoreManager.isLogining flag as shared state across calls.
 */
package com.melrador.imcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.melrador.imcore.api.BaseResponse;
import com.melrador.imcore.api.SimbaApi;
import com.melrador.imcore.api.domain.UserResponse;
import com.melrador.imcore.api.domain.UserTokenRequest;
import com.melrador.imcore.badge.BadgeUtil;
import com.melrador.imcore.db.IMException;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.msg.LinkBody;
import com.melrador.imcore.msg.LiveMsgType;
import com.xuhao.didi.socket.client.sdk.client.OkSocketSSLConfig;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImCoreModule extends ReactContextBaseJavaModule {

    private static final String TAG = ImCoreModule.class.getSimpleName();

    /**
     * Event names are the keys JS listeners subscribe to through RCTDeviceEventEmitter; the
     * live-message name also serves as the broadcast Intent action.
     */
    private static final String MSG_EVENT_ON_CONNECT_STATUS_ID = "Message.onServiceStatusChange";
    private static final String MSG_EVENT_ON_ASSIGN_XIAOAI_ID = "Message.onAssignXiaoAi";
    private static final String MSG_EVENT_ON_KICK_OTHER_ID = "Message.kickOther";
    private static final String MSG_EVENT_ON_MESSAGE_STATUS_ID = "Message.onMessageStatus";
    private static final String MSG_EVENT_ON_MESSAGE_RECEIVE_ID = "Message.onMessageReceive";
    private static final String MSG_EVENT_ON_RECOMMEND_ANSWER_ID = "Message.onMessageRecommendAnswer";
    private static final String MSG_EVENT_ON_LIVE_RECEIVE_ID = "Message.onLiveMessageReceive";
    /**
     * Shared by every payload conversion: an object is serialized to JSON and parsed back as a
     * HashMap, so nested objects become nested maps and, with Gson's default settings, numbers
     * come back as Double (a field holding 2 arrives as 2.0).
     */
    private final Gson gson = new Gson();


    /**
     * Registration runs in the constructor, so events are forwarded from the moment the package
     * creates the module.
     */
    ImCoreModule(ReactApplicationContext context) {
        super(context);
        this.register();
    }

    private void register() {
        IMClient.getService(MsgServiceObserver.class).onServiceStatusChange(new IMCallBack<IMConnectStatus>() {
            @Override
            public void onEvent(IMConnectStatus imConnectStatus) {
                WritableMap params = Arguments.createMap();
                // The enum constant's name is sent as a string, so JS compares against names such
                // as SUCCESS.
                params.putString("value", imConnectStatus.name());
                sendEventToJs(MSG_EVENT_ON_CONNECT_STATUS_ID, params);
            }
        }, true);
        IMClient.getService(MsgServiceObserver.class).onChangeXiaoAi(new IMCallBack<IHomeChangeXiaoAi>() {
            @Override
            public void onEvent(IHomeChangeXiaoAi result) {
                // Only the chat body carried by the change is forwarded, not the whole result
                // object.
                HashMap<String, Object> map = gson.fromJson(gson.toJson(result.getChatBody()), HashMap.class);
                sendEventToJs(MSG_EVENT_ON_ASSIGN_XIAOAI_ID, Arguments.makeNativeMap(map));
            }
        }, true);
        IMClient.getService(MsgServiceObserver.class).onMessageStatus(new IMCallBack<MessageStatus>() {
            @Override
            public void onEvent(MessageStatus result) {
                HashMap<String, Object> map = gson.fromJson(gson.toJson(result), HashMap.class);
                sendEventToJs(MSG_EVENT_ON_MESSAGE_STATUS_ID, Arguments.makeNativeMap(map));
            }
        }, true);
        IMClient.getService(MsgServiceObserver.class).onMessageReceive(new IMCallBack<ChatBody>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onEvent(ChatBody result) {
                // Only LiveMsgType instances take this path; the next callback has no type check,
                // so any live message it receives is also emitted as an ordinary message.
                if (result instanceof LiveMsgType) {
                    HashMap<String, Object> map = gson.fromJson(gson.toJson(result), HashMap.class);
                    Intent intent = new Intent(MSG_EVENT_ON_LIVE_RECEIVE_ID);
                    intent.putExtra("value", map); // 参数一：键名; 参数二: 值
                    intent.addFlags(0x01000000); // hidden FLAG_RECEIVER_INCLUDE_BACKGROUND
                    // Restricting the Intent to this app's package keeps the broadcast to the
                    // app's own receivers.
                    intent.setPackage(getReactApplicationContext().getPackageName());
                    getReactApplicationContext().sendBroadcast(intent);
                    // The same map goes both to native broadcast receivers and to JS listeners.
                    sendEventToJs(MSG_EVENT_ON_LIVE_RECEIVE_ID, Arguments.makeNativeMap(map));
                }
            }
        }, true);
        IMClient.getService(MsgServiceObserver.class).onMessageReceive(new IMCallBack<ChatBody>() {
            @Override
            public void onEvent(ChatBody result) {
                HashMap<String, Object> map = gson.fromJson(gson.toJson(result), HashMap.class);
                sendEventToJs(MSG_EVENT_ON_MESSAGE_RECEIVE_ID, Arguments.makeNativeMap(map));
            }
        }, true);

        IMClient.getService(MsgServiceObserver.class).onRecommendAnswerMessage(new IMCallBack<TextMsgResRecommendAnswerBody>() {
            @Override
            public void onEvent(TextMsgResRecommendAnswerBody result) {
                HashMap<String, Object> map = gson.fromJson(gson.toJson(result), HashMap.class);
                sendEventToJs(MSG_EVENT_ON_RECOMMEND_ANSWER_ID, Arguments.makeNativeMap(map));
            }
        }, true);
        IMClient.getService(MsgServiceObserver.class).onCmdCallBack(new IMCallBack<CmdResponse>() {
            @Override
            public void onEvent(CmdResponse result) {

            }
        }, true);
        IMClient.getService(MsgServiceObserver.class).onRespBodyCallBack(new IMCallBack<RespBody>() {
            @Override
            public void onEvent(RespBody body) {

            }
        }, true);
    }

    @Override
    public String getName() {
        return "ImCoreModule";
    }

    @ReactMethod
    public void logout() {
        // Disconnects the socket, then cancels all notifications posted by the app and resets the
        // launcher badge count.
        LogUtil.info("IM_logout");
        IMConnect.getInstance().disConnectService();
        NotificationManagerCompat nm = NotificationManagerCompat.from(getReactApplicationContext());
        nm.cancelAll();
        BadgeUtil.resetBadgeCount(getReactApplicationContext());
    }

    @ReactMethod
    public void connect(String ip, int port, Promise promise) {
        // An Activity is needed because IMClient.init takes its Application; without one the call
        // resolves false at once.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            WritableMap result = Arguments.createMap();
            try {
                IMOption imOption = new IMOption();
                // Options are built only while IMClient.imOption is unset; once it is set, init
                // reuses the stored options and the ip and port passed in are ignored.
                if (IMClient.imOption == null) {
                    imOption.setIP(ip);
                    imOption.setPort(port);
                    // The pulse frequency is 10 * 1000 = 10000 and the login timeout is 15 * 1000
                    // = 15000.
                    imOption.setmPulseFrequency(10 * 1000L);
                    imOption.setLoginTimeOut(15 * 1000L);
                    imOption.setmPulseFrequency(10 * 1000L);
                    // The keystore is opened from the app assets; if opening or loading it throws,
                    // the catch block resolves false.
                    SSLContextFactory.SSLParams factoryPEM = SSLContextFactory.getSocketFactoryPEM(
                            getReactApplicationContext(),
                            getReactApplicationContext().getAssets().open(TextUtils.equals("", "sit") ? "ssl_sit.p12" : "ssl_pre.p12"),
                            "KEYSTORE_PASSWORD");
                    // The key managers, trust managers and socket factory from the loaded keystore
                    // are handed to the OkSocket SSL configuration.
                    imOption.setSSLConfig(new OkSocketSSLConfig.Builder()
                            .setCustomSSLFactory(factoryPEM.sSLSocketFactory)
                            .setKeyManagers(factoryPEM.keyManagers)
                            .setTrustManagers(factoryPEM.trustManagers)
                            .setProtocol("SSL")
                            .build());
                }
                LogUtil.debug(String.format("connect [ ip: %s ,port: %s ] ", ip, port));
                // If the manager already reports a live connection, the call resolves true without
                // initializing again.
                if (IMConnect.getInstance().manager != null && IMConnect.getInstance().manager.isConnect()) {
                    result.putBoolean("value", true);
                    promise.resolve(result);
                } else {
                    IMClient.init(activity.getApplication(), IMClient.imOption != null ? IMClient.imOption : imOption);
                    // The promise settles on the next status event, with true only for SUCCESS; a
                    // React Native promise ignores later resolves, so only the first event counts.
                    IMClient.getService(MsgServiceObserver.class).onServiceStatusChange(new IMCallBack<IMConnectStatus>() {
                        @Override
                        public void onEvent(IMConnectStatus result) {
                            WritableMap connect = Arguments.createMap();
                            connect.putBoolean("value", result == IMConnectStatus.SUCCESS);
                            promise.resolve(connect);
                        }
                    }, true);
                }
            } catch (Exception e) {
                LogUtil.error(String.format("connect exception [%s]", e.getMessage()));
                result.putBoolean("value", false);
                promise.resolve(result);
            }
        } else {
            WritableMap result = Arguments.createMap();
            result.putBoolean("value", false);
            promise.resolve(result);
        }
    }

    @ReactMethod
    public void login(final String baseUrl, final int origin, final String token, final Promise promise) {
        //1. 获取登录信息。
        LoginPacket loginPacket = IMClient.getLoginPacket();
        // A cached packet skips both the HTTP and the socket login; the resolved map then carries
        // only the user id and token.
        if (loginPacket != null) {
            UserResponse response = new UserResponse();
            response.setSimbaUserId(loginPacket.loginname);
            response.setToken(loginPacket.token);
            LogUtil.info(String.format("login  without login http [token: %s,response:%s ] ", "***", response.getSimbaUserId()));
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(response), HashMap.class)));
            return;
        }
        // The guard is cleared only when the HTTP call completes. During the later socket stage a
        // second call is not blocked by it, but it returns the packet cached at the start of that
        // stage instead.
        if (IMCoreManager.isLogining) {
            WritableMap out = Arguments.createMap();
            out.putInt("loginStatus", 1);
            LogUtil.debug("login loginStatus : 1");
            promise.resolve(out);
            return;
        } else {
            LogUtil.debug("login start");
            IMCoreManager.isLogining = true;
        }

        // A Retrofit service is built on each call from the given base URL and token.
        SimbaApi service = Fetch.instance().
                create(getReactApplicationContext(), baseUrl, token).
                create(SimbaApi.class);
        UserTokenRequest tokenRequest = new UserTokenRequest();
        tokenRequest.setToken(token);
        tokenRequest.setOrigin(origin);
        if (IMCoreManager.isDebug) {
            // The token is masked even in debug logging.
            Log.d(TAG, String.format("login [ baseUrl: %s ,origin: %s, token: %s ] ", baseUrl, origin, "***"));
        }
        service.userLogin(tokenRequest).enqueue(new Callback<BaseResponse<UserResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponse>> call, Response<BaseResponse<UserResponse>> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, which leads to the
                // "-1" rejection below.
                BaseResponse<UserResponse> body = response.body();
                // The guard is released before anything else, so every HTTP outcome lets a later
                // login proceed.
                IMCoreManager.isLogining = false;
                if (IMCoreManager.isDebug) {
                    Log.d(TAG, String.format("login =>result [ response: %s ] ", response.code()));
                }
                LogUtil.info(String.format("login result [ response: %s ] ", response.code()));
                UserResponse userResponse = body != null ? body.getData() : null;
                if (userResponse != null) {
                    // The packet is cached before the socket login result is known. It is cleared
                    // again if the server refuses the socket login, so later login() calls retry
                    // both stages; after a timeout it stays for the reconnect's login.
                    LoginPacket loginPacket = new LoginPacket(userResponse.getSimbaUserId(), userResponse.getToken(), "100001", "ihome");
                    IMClient.setLoginPacket(loginPacket);
                    //登陆im服务
                    IMClient.getService(MsgServiceObserver.class)
                            .login(loginPacket.loginname, loginPacket.token, "100001", "ihome")
                            .setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void v) {
                                    LogUtil.debug("login socket login success");
                                    HashMap<String, Object> map = gson.fromJson(gson.toJson(userResponse), HashMap.class);
                                    promise.resolve(Arguments.makeNativeMap(map));
                                }

                                @Override
                                public void onFailed(int code, @Nullable String errorMessage) {
                                    LogUtil.debug("login socket login failed");
                                    if (code != QueryEnum.LOGIN_TIME_OUT.getCode()) {
                                        IMClient.setLoginPacket(null);
                                    }
                                    // The numeric failure code is passed to JS as the rejection
                                    // code string.
                                    promise.reject(String.valueOf(code), errorMessage);
                                }

                                @Override
                                public void onException(@Nullable Throwable exception) {
                                    LogUtil.debug("login socket login exception");
                                    // No packet is cleared on this path, so a later login()
                                    // resolves from the cached packet without contacting the
                                    // server.
                                    promise.reject(exception);
                                }
                            });
                } else {
                    // No packet was cached and the guard is already released, so the next login()
                    // retries the HTTP stage.
                    promise.reject("-1", "user login failure !!!");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponse>> call, Throwable t) {
                // The guard is released on network failure as well, so JS can call login again.
                IMCoreManager.isLogining = false;
                LogUtil.error(String.format("login http login failed [%s]", t.getMessage()));
                promise.reject(t);
            }
        });
    }

    @ReactMethod
    public void offlineMessage() {
        Log.d(TAG, "offlineMessage .");
        // Delegates to IMClient without a promise, so JS receives no completion signal.
        IMClient.offlineMessage();
    }

    @ReactMethod
    public void sendImageMessage(int msgOrigin, String chatId,
                                 String url, String thumbUrl,
                                 String imageId,
                                 @IntRange(from = 1, to = 2) int chatType,
                                 String uuid, Promise promise) {
        try {
            Log.d(TAG, String.format("sendImageMessage => [ msgOrigin: %s,  chatId: %s ,url: %s,chatType: %s ,uuid:%s ] ", msgOrigin, chatId, url, chatType, uuid));
            ChatBody chatBody = IMClient.sendImageMessage(msgOrigin, chatId, url, thumbUrl, imageId, chatType, uuid);
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(chatBody), HashMap.class)));
        } catch (IMException e) {
            Log.e(TAG, e.text);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void sendAudioMessage(@IntRange(from = 0, to = 3) int msgOrigin, String chatId, String url, String length, @IntRange(from = 1, to = 2) int chatType, String uuid, Promise promise) {
        try {
            Log.d(TAG, String.format("sendAudioMessage => [ msgOrigin: %s, chatId: %s ,url: %s, voiceLength: %s ,chatType: %s ,uuid:%s ] ", msgOrigin, chatId, url, length, chatType, uuid));
            ChatBody chatBody = IMClient.sendAudeoMessage(msgOrigin, chatId, url, length, chatType, uuid);
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(chatBody), HashMap.class)));
        } catch (IMException e) {
            Log.e(TAG, e.text);
            promise.reject(e);
        }
    }


    @ReactMethod
    public void sendVideoMessage(int msgOrigin, String chatId,
                                 String filmUrl, String thumbnailUrl,
                                 String thumbnailResource,
                                 @IntRange(from = 1, to = 2) int chatType,
                                 String uuid, Promise promise) {
        try {
            Log.d(TAG, String.format("sendVideoMessage => [ msgOrigin: %s, chatId: %s ,url: %s,chatType: %s ,uuid:%s ] ", msgOrigin, chatId, filmUrl, chatType, uuid));
            ChatBody chatBody = IMClient.sendVideoMessage(msgOrigin, chatId, filmUrl, thumbnailUrl, thumbnailResource, chatType, uuid);
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(chatBody), HashMap.class)));
        } catch (IMException e) {
            Log.e(TAG, e.text);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void sendLinkImgMessage(int msgOrigin, String chatId, String title, String url, String description, String thumburl, @IntRange(from = 1, to = 2) int chatType, String uuid, Promise promise) {
        try {
            Log.d(TAG, String.format("sendFileMessage => [ msgOrigin: %s, chatId: %s ,fileName: %s, fileUrl: %s, description: %s , thumbUrl: %s ,chatType: %s ,uuid: %s] ", msgOrigin, chatId, title, url, description, thumburl, chatType, uuid));
            // The link title is stored as the file name and the link URL as the file URL.
            LinkBody linkBody = new LinkBody();
            linkBody.setDescription(description);
            linkBody.setThumburl(thumburl);
            linkBody.setFileName(title);
            linkBody.setFileUrl(url);
            ChatBody chatBody = IMClient.sendLinkImgMessage(msgOrigin, chatId, linkBody, chatType, uuid);
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(chatBody), HashMap.class)));
        } catch (IMException e) {
            Log.e(TAG, e.text);
            promise.reject(e);
        }
    }


    @ReactMethod
    public void sendLinkTextMessage(int msgOrigin, String chatId, String title, String url, String description, String thumburl, @IntRange(from = 1, to = 2) int chatType, String uuid, Promise promise) {
        try {
            Log.d(TAG, String.format("sendLinkMessage => [msgOrigin: %s, chatId: %s ,fileName: %s, fileUrl: %s, description: %s , thumbUrl: %s ,chatType: %s  ,uuid: %s] ", msgOrigin, chatId, title, url, description, thumburl, chatType, uuid));
            // Builds the same LinkBody as sendLinkImgMessage; only the IMClient method that sends
            // it differs.
            LinkBody linkBody = new LinkBody();
            linkBody.setDescription(description);
            linkBody.setThumburl(thumburl);
            linkBody.setFileName(title);
            linkBody.setFileUrl(url);
            ChatBody chatBody = IMClient.sendLinkTextMessage(msgOrigin, chatId, linkBody, chatType, uuid);
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(chatBody), HashMap.class)));
        } catch (IMException e) {
            Log.e(TAG, e.text);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void sendTextMessage(int msgOrigin, String chatId, String text, @IntRange(from = 1, to = 2) int chatType, String uuid, Promise promise) {
        try {
            Log.d(TAG, String.format("sendTextMessage => [msgOrigin: %s, chatId: %s ,text: %s, chatType: %s ,uuid: %s] ", msgOrigin, chatId, text, chatType, uuid));
            ChatBody chatBody = IMClient.sendTextMessage(msgOrigin, chatId, text, chatType, uuid);
            promise.resolve(Arguments.makeNativeMap(gson.fromJson(gson.toJson(chatBody), HashMap.class)));
        } catch (IMException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void readMessage(String messageId, Promise promise) {
        try {
            Log.d(TAG, String.format("readMessage => [messageId: %s] ", messageId));
            IMClient.sendReadStatus(messageId);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("value", true);
            promise.resolve(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Synchronized on the module, so callbacks that fire at the same moment emit one at a time.
     */
    private synchronized void sendEventToJs(String event, @Nullable WritableMap params) {
        if (getReactApplicationContext() == null)
            return;
        if (params == null) {
            // Null params are replaced by an empty map, so listeners always receive an object.
            params = Arguments.createMap();
        }
        Log.d(TAG, "event -> name: " + event);
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        } catch (Exception e) {
            // An emit that throws is only printed, so that event is dropped and not retried.
            e.printStackTrace();
        }
    }
}
