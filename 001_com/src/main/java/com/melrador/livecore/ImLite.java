/*
 * Wraps the Tencent IM SDK in a process-wide singleton that maps numeric room ids onto IM groups
 * and forwards SDK events to app listeners. create reads the app id from LiveOptions, builds the
 * Manager, initialises the SDK and builds the group-event and message listeners through reset.
 * Until create runs, getManager returns null. Manager.login registers the status observable,
 * message listener and group listener with the SDK only once login succeeds, and logout
 * unregisters them. System-conversation messages then flow through handleGroupSystemMessage to the
 * message observable, which also closes the floating window when the group is deleted, revoked or
 * the user is kicked.
 */
package com.melrador.livecore;

import android.content.Context;

import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.listener.TICIMStatusListener;
import com.melrador.livecore.listener.TICMessageListener;
import com.melrador.livecore.observable.TICIMStatusObservable;
import com.melrador.livecore.observable.TICMessageObservable;
import com.melrador.livecore.window.Floating;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;

public class ImLite {
    private static final String TAG = "ImLite";
    /**
     * Eagerly built singleton; the private constructor leaves sharedInstance as the only way to
     * reach it.
     */
    private static final ImLite instance = new ImLite();
    /**
     * Supplies the app id, which create parses as a decimal int for both the Manager and the SDK
     * config.
     */
    private final LiveOptions liveOptions = LiveOptions.newInstance();

    /**
     * Stays null until create runs, so callers of getManager must call create first.
     */
    private Manager manager = null;
    /**
     * Handed to the SDK as the user status listener after a successful login, so listeners added
     * through addIMStatusListener hear status changes only while logged in.
     */
    private TICIMStatusObservable mImStatusObservable = new TICIMStatusObservable();
    /**
     * Receives group-destroyed and kicked-out events from handleGroupSystemMessage and fans them
     * out to listeners added through addIMMessageListener.
     */
    private TICMessageObservable mMessageObservable = new TICMessageObservable();
    /**
     * Built by reset and registered with the SDK only inside a successful login.
     */
    private TIMGroupEventListener mGroupEventListener;
    private TIMMessageListener mTIMListener;
    private ImLite() {
    }

    public static ImLite sharedInstance() {
        return instance;
    }

    public void create(Context applicationContext) {
        // parseInt throws NumberFormatException if the configured app id is null or not a plain
        // integer, and create then stops before the Manager or SDK is set up.
        int appId = Integer.parseInt(liveOptions.getAppId());
        manager = new Manager(appId);
        // The SDK is initialised before reset builds the listeners, and both steps finish before
        // any login can register those listeners.
        TIMSdkConfig config = new TIMSdkConfig(appId)
                .enableLogPrint(true)
                .setLogLevel(3);
        //初始化sdk
        TIMManager.getInstance().init(applicationContext, config);

        //重置回调函数
        reset();
    }

    public void destroy() {

    }

    public Manager getManager() {
        return manager;
    }

    /**
     * Non-static inner class, so its callbacks read the outer instance's listener fields at the
     * moment login or logout runs.
     */
    public class Manager {
        private int mAppId;

        Manager(int appId) {
            mAppId = appId;
        }

        /**
         * 解散房间
         */
        public void destroyRoom(int roomId, final TICCallback<String> callback) {
            LogTools.i(TAG, "destroyRoom roomId:" + roomId);
            // The int room id becomes the group id text, e.g. room 1234 deletes group "1234".
            String groupId = String.valueOf(roomId);
            TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTools.i(TAG, "destroyRoom onError:" + i + " msg:" + s);
                    // Every SDK failure in this class is reported with the module tag "imsdk" plus
                    // the SDK's code and message.
                    callback.onError("imsdk", i, s);
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "destroyRoom onSuccess");
                    callback.onSuccess(null);
                }
            });
        }

        /**
         * 登录接口
         */
        public void login(final UserInfo userInfo, final TICCallback<String> callBack) {
            LogTools.i(TAG, "login userid:" + userInfo.getUserId());
            TIMManager.getInstance().login(
                    userInfo.getUserId(),
                    userInfo.getUserSig(),
                    new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            LogTools.i(TAG, "login onError:" + i + " msg:" + s);
                            if (callBack != null)
                                callBack.onError("imsdk", i, "login failed: " + s);
                        }

                        @Override
                        public void onSuccess() {
                            LogTools.i(TAG, "login onSuccess:" + userInfo.getUserId());
                            // Listeners are attached only here, so a failed login leaves the app
                            // receiving no status, message or group events.
                            TIMManager.getInstance().getUserConfig().setUserStatusListener(mImStatusObservable);
                            TIMManager.getInstance().addMessageListener(mTIMListener);
                            TIMManager.getInstance().getUserConfig().setGroupEventListener(mGroupEventListener);
                            if (callBack != null)
                                callBack.onSuccess(null);
                        }
                    });
        }

        /**
         * 登出接口
         */
        public void logout(final TICCallback<String> callback) {
            LogTools.i(TAG, "logout callback:" + callback);
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTools.i(TAG, "logout onError:" + i + " msg:" + s);
                    if (callback != null)
                        callback.onError("imsdk", i, "logout failed: " + s);
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "logout onSuccess");
                    if (callback != null)
                        callback.onSuccess(null);
                }
            });
            // Unregistration runs right after the logout request is issued, not in its callbacks,
            // so listeners are removed whether the logout later succeeds or fails.
            TIMManager.getInstance().removeMessageListener(mTIMListener);
            TIMManager.getInstance().getUserConfig().setUserStatusListener(null);
            TIMManager.getInstance().getUserConfig().setGroupEventListener(null);
        }

        /**
         * 创建房间
         */
        public void createRoom(final String roomId, String roomName, int roomType, final TICCallback<String> callback) {
            LogTools.i(TAG, "createRoom roomId:" + roomId + " scene:" + roomType + " callback:" + callback);
            final String groupId = String.valueOf(roomId);
            String type;
            // roomType 1 creates an "AVChatRoom" group; any other value, e.g. 0 or 2, creates a
            // "Public" group.
            if (roomType == 1)
                type = "AVChatRoom";
            else
                type = "Public";
            TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(type, roomName);
            param.setGroupId(groupId);
            param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_ANY);//支持任何人入会
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    LogTools.i(TAG, "createRoom onSuccess:" + roomId + " msg:" + s);
                    if (callback != null)
                        callback.onSuccess(roomId);
                }

                @Override
                public void onError(int i, String s) {
                    if (callback != null) {
                        // Creating a room whose id already exists ends in success with that room
                        // id, so callers can run createRoom again for the same room without
                        // special handling. With a null callback the error is neither reported nor
                        // logged.
                        if (i == 10025) {//群组ID已被使用
                            LogTools.i(TAG, "createRoom 10025 onSuccess:" + roomId);
                            callback.onSuccess(roomId);
                        } else {
                            LogTools.i(TAG, "createRoom onError:" + i + " msg:" + s);
                            callback.onError("imsdk", i, s);
                        }
                    }
                }
            });
        }

        /**
         * Passes the SDK result straight through; the callback is used without a null check, so it
         * must not be null.
         */
        public void getGroupMembers(String groupId, final TICCallback<List<TIMGroupMemberInfo>> callback) {
            TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int i, String s) {
                    callback.onError("imsdk", i, s);
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    callback.onSuccess(timGroupMemberInfos);
                }
            });
        }

        /**
         * Resolves group details for enterRoom and can be called directly; the callback receives
         * either the info already held by the SDK or info fetched from the server.
         */
        public void queryRoom(final String groupId, final TICCallback<TIMGroupDetailInfo> callback) {
            TIMGroupManager groupManager = TIMGroupManager.getInstance();
            // A synchronous lookup; only when it yields null is the asynchronous server request
            // below made.
            TIMGroupDetailInfo info = groupManager.queryGroupInfo(groupId);
            if (info == null) {
                List<String> list = new ArrayList<String>();
                list.add(groupId);
                groupManager.getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        LogTools.i(TAG, "joinRoom onError:" + i +
                                "|" + s);
                        callback.onError("imsdk", i, s);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                        // An empty result list ends the request without calling either callback
                        // method.
                        if (!timGroupDetailInfoResults.isEmpty()) {
                            // Only the first result is used, which matches the single group id in
                            // the request list.
                            TIMGroupDetailInfoResult timGroupDetailInfoResult = timGroupDetailInfoResults.iterator().next();
                            callback.onSuccess(timGroupDetailInfoResult);
                        }
                    }
                });
            } else {
                callback.onSuccess(info);
            }
        }

        public void enterRoom(RoomOption option, final TICCallback<TIMGroupDetailInfo> callback) {
            final String groupId = String.valueOf(option.getRoomId());
            TIMGroupManager groupManager = TIMGroupManager.getInstance();
            // The join request carries the text "board group" plus the id, e.g. "board group1234".
            groupManager.applyJoinGroup(groupId, "board group" + groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (callback != null) {
                        // Being already in the group follows the same path as a fresh join, so
                        // re-entering a room still delivers the group details through queryRoom.
                        if (i == 10013) {//已经在群里的情况
                            LogTools.i(TAG, "joinRoom 10013 onSuccess");
                            queryRoom(groupId, callback);
                        } else {
                            LogTools.i(TAG, "joinRoom onError:" + i +
                                    "|" + s);
                            callback.onError("imsdk", i, s);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    LogTools.i(TAG, "joinRoom onSuccess ");
                    // The callback's success value comes from queryRoom, not from the join, so
                    // success needs both the join and the lookup to work.
                    queryRoom(groupId, callback);
                }
            });

            // With compatSaas a second group is joined, named after the room with "_chat" appended
            // (room 1234 gives "1234_chat"). Its success and failure are only logged; the callback
            // hears of the room's own join alone.
            if (option.compatSaas) {
                final String compatGroupId = groupId + "_chat";
                groupManager.applyJoinGroup(compatGroupId, "board group" + compatGroupId, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        // The callback is never invoked for the "_chat" group; the null check only
                        // decides whether the error gets logged.
                        if (callback != null) {
                            if (i == 10013) {//已经在群里的情况
                                LogTools.i(TAG, "joinRoom compatSaas 10013 onSuccess");
                            } else {
                                LogTools.i(TAG, "joinRoom compatSaas onError:" + i +
                                        "|" + s);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogTools.i(TAG, "joinRoom compatSaas onSuccess ");

                    }
                });
            }
        }

        /**
         * 退出房间
         */
        public void quitRoom(RoomOption option, boolean reportDevice, final TICCallback<String> callback) {
            LogTools.i(TAG, "quitRoom " + reportDevice + "|" + callback);
            // A null option is logged and the method returns without calling the callback, so a
            // caller waiting on it hears nothing.
            if (option == null) {
                LogTools.e(TAG, "quitRoom para Error.");
                return;
            }

            // Room 1234 leaves group "1234", matching the id used by enterRoom.
            final String groupId = String.valueOf(option.getRoomId());


            TIMGroupManager groupManager = TIMGroupManager.getInstance();

            groupManager.quitGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTools.e(TAG, "quitRoom onError, err:" + i + " msg:" + s);
                    if (callback != null) {
                        // Error 10009 is reported to the callback as success with a null value;
                        // every other code is passed through as an error.
                        if (i == 10009) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError("imsdk", i, s);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null)
                        callback.onSuccess(null);
                    LogTools.e(TAG, "quitRoom onSuccess");
                }
            });

            // The "_chat" group is left in parallel with the main one. Its success and failure are
            // only logged, as in joinRoom; the callback hears of the room's own quit alone.
            if (option.compatSaas) {
                final String compatGroupId = groupId + "_chat";
                groupManager.quitGroup(compatGroupId, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogTools.e(TAG, "quitRoom compatSaas, err:" + i + " msg:" + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogTools.e(TAG, "quitRoom onSuccess compatSaas");
                    }
                });
            }
        }
    }


    /**
     * 修改消息回调函数
     */
    public void reset() {
        // Each call builds new listener objects and replaces the fields; the SDK receives them
        // only at the next successful login.
        mGroupEventListener = new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                LogTools.d(TAG, "onGroupTipsEvent:" + timGroupTipsElem.getGroupId());
            }
        };
        // Reacts only to messages whose conversation is of System type; group, C2C and other
        // messages pass through untouched.
        mTIMListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                for (TIMMessage message : list) {
                    TIMConversation conversation = message.getConversation();
                    if (conversation.getType() == TIMConversationType.System) {
                        handleGroupSystemMessage(message);
                    }
                }
                // Returning false leaves the messages unconsumed, so the SDK still passes them to
                // any other message listeners.
                return false;
            }
        };
    }

    /**
     * 群系统消息处理
     */
    private void handleGroupSystemMessage(TIMMessage timMessage) {
        // Every element of the message is checked, so one message holding several matching
        // group-system elements fires the observable and removeWindow once per element.
        for (int j = 0; j < timMessage.getElementCount(); j++) {
            TIMElem elem = timMessage.getElement(j);
            switch (elem.getType()) {
                case GroupSystem://群系统消息
                    TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) elem;
                    TIMGroupSystemElemType type = groupSystemElem.getSubtype();
                    // Both a deleted and a revoked group count as the room ending; a kick from the
                    // group is reported as a quit instead, and any other subtype is ignored.
                    if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                            || type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE) {
                        mMessageObservable.destroyGroupMessage(groupSystemElem, timMessage);
                        // The floating window is closed after the listeners have been told, for
                        // both the room-ending and the kicked-out cases.
                        Floating.sharedInstance().removeWindow();
                    } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                        mMessageObservable.quitGroupMessage(groupSystemElem, timMessage);
                        Floating.sharedInstance().removeWindow();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加IM登陆状态回调
     */
    public void addIMStatusListener(TICIMStatusListener listener) {
        // Listeners added here hear status changes only while the observable is registered, that
        // is between a successful login and the next logout.
        if (mImStatusObservable != null)
            mImStatusObservable.add(listener);
    }

    /**
     * 删除/销毁IM登陆状态的回调
     */
    public void removeIMStatusListener(TICIMStatusListener listener) {
        if (mImStatusObservable != null)
            mImStatusObservable.remove(listener);
    }

    /**
     * 添加消息监听
     */
    public void addIMMessageListener(TICMessageListener listener) {
        // Listeners added here receive the destroy and kick events raised by
        // handleGroupSystemMessage; they may be added before login.
        if (mMessageObservable != null)
            mMessageObservable.add(listener);
    }

    /**
     * 删除消息监听
     */
    public void removeIMMessageListener(TICMessageListener listener) {
        if (mMessageObservable != null)
            mMessageObservable.remove(listener);
    }
}
