/*
 * Turns socket lifecycle events and raw frames into typed objects that are stored locally,
 * acknowledged and passed to MsgServiceObserver.show together with a TypeToken naming their type.
 * On connect it sends the saved login packet and starts the heartbeat. On failure or disconnect it
 * clears its flags and schedules a reconnect one second later on the main looper. Incoming frames
 * are routed by the command byte at header offset 2. Their JSON body is first parsed as RespBody
 * and then reparsed per command. Outgoing frames are decoded again after each write to cancel send
 * timers and update local status, and the public isLogin and isConnect flags are shared with
 * callers.
 */
package com.melrador.imcore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.client.im.common.CircleList;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.LocalStatus;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.impacket.packets.MsgType;
import com.melrador.imcore.impacket.packets.QosBody;
import com.melrador.imcore.impacket.packets.QosSendStatus;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.UserMessageData;
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.log.Log;
import com.melrador.imcore.msg.FileRespBody;
import com.melrador.imcore.task.IMTimerTask;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 适配器，socket各种状态
 */
public class IMSocketActionAdapter extends SocketActionAdapter {
    public static final String TAG = "IM_LOG";
    /**
     * Fetched once in the constructor. Every listener notification in this class goes through its
     * show method.
     */
    private MsgServiceObserver service;
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static IMSocketActionAdapter imSocketActionAdapter;
    /**
     * Becomes true only when a login response carries ImStatus.C10007. It is cleared by reconnect,
     * by disconnection and by a kick message whose token differs from the current login token.
     */
    public boolean isLogin = false;
    public boolean isConnect = false;



    private IMSocketActionAdapter() {
        service = IMClient.getService(MsgServiceObserver.class);
    }

    public static IMSocketActionAdapter getInstance() {
        if (imSocketActionAdapter == null) {
            imSocketActionAdapter = new IMSocketActionAdapter();
        }
        return imSocketActionAdapter;
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        isConnect = true;
        Log.file("onSocketConnectionSuccess");
        Log.d(TAG, "info->connectSuccess  = " + info.getIp() + info.getPort());
        ConnectionInfo connectInfo = IMConnect.getInstance().manager.getLocalConnectionInfo();
        if (connectInfo != null) {
            Log.d(TAG, "info->local connectSuccess = " + connectInfo.getIp() + "：" + connectInfo.getPort());
        }
        // Listeners learn of the connection before the login packet is sent, so isLogin is still
        // false at that point.
        service.show(IMConnectStatus.SUCCESS, new TypeToken<IMConnectStatus>() {});
        // Login is attempted only when IMClient holds a login packet, but the heartbeat starts
        // either way.
        LoginPacket loginPacket = IMClient.getLoginPacket();
        if (loginPacket != null) {
            IMConnect.getInstance().send(loginPacket);
        }
        IMConnect.getInstance().heartBeat();
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        isConnect = false;
        service.show(IMConnectStatus.FAILED, new TypeToken<IMConnectStatus>() {
        });
        if (e != null) {
            Log.file("onSocketConnectionFailed = " + e.getMessage());
        } else {
            Log.file("onSocketConnectionFailed UnKnow");
        }
        reconnect();
    }

    /**
     * Each call builds a new main-looper Handler, so two calls schedule two connectService
     * attempts, each 1000 ms after its own call.
     */
    public void reconnect() {
        isLogin = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IMConnect.getInstance().connectService();
            }
        }, 1000);
    }

    @Override
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
        super.onSocketReadResponse(info, action, data);
        // The body bytes are decoded with the platform default charset.
        String json = new String(data.getBodyBytes());
        ByteBuffer headerBuffer = ByteBuffer.wrap(data.getHeadBytes());
        // The header is two leading bytes, one command byte, then a 4-byte body length, as
        // onSocketWriteResponse also reads it. Only the command byte is needed here.
        headerBuffer.get();
        headerBuffer.get();


        byte cmdByte = headerBuffer.get();
        Log.file("收到消息 = " + json);
        Log.d(TAG, "收到消息 = " + json);
        Log.d(TAG, "info->read  = " + info.getIp() + info.getPort());
        ConnectionInfo connectInfo = IMConnect.getInstance().manager.getLocalConnectionInfo();
        if (connectInfo != null) {
            Log.d(TAG, "info->local onSocketReadResponse = " + connectInfo.getIp() + "：" + connectInfo.getPort());
        }
        TypeToken<RespBody> typeToken = new TypeToken<RespBody>() {
        };
        // Gson returns null for an empty body. Only the friend-circle check and the two
        // read-status cases test for that here.
        RespBody code = new Gson().fromJson(json, typeToken.getType());
        //好友圈返回
        if (code != null && cmdByte == Command.COMMAND_LIST_FRIEND_CYCLE_RESP.getNumber()) {
            CircleList list = new CircleList();
            list.setData(json);
            service.show(list, new TypeToken<CircleList>() {});
            return;
        }
        // Every other frame produces a CmdResponse. Non-heartbeat frames are also sent out as
        // their raw JSON string.
        service.show(new CmdResponse(cmdByte, json), new TypeToken<CmdResponse>() {
        });
        if (cmdByte != Command.COMMAND_HEARTBEAT_REQ.getNumber()) {
            service.show(json, new TypeToken<String>() {
            });
        }
        switch (Command.forNumber(cmdByte)) {
            case COMMAND_LOGIN_RESP: { //登录服务器返回
                // Cancels the login timeout task registered under the key "LoginPacket".
                IMTimerTask.getInstance().removeTask("LoginPacket");
                TypeToken<LoginResponse> tokenOne = new TypeToken<LoginResponse>() {
                };
                LoginResponse loginResponse = new Gson().fromJson(json, tokenOne.getType());
                service.show(loginResponse, tokenOne);
                isLogin = loginResponse.getCode() == ImStatus.C10007.getCode();
            }
            // Returning here means the login frame is not also sent as a plain RespBody at the
            // end.
            return;
            case COMMAND_SYSTEM_MESSAGE:
            case COMMAND_CHAT_REQ:  //聊天服务，这个是从服务器接受到消息
                TypeToken<ChatBody> chatBodyType = new TypeToken<ChatBody>() {
                };
                // Two-pass parse. The data is read as a plain ChatBody to learn its message type,
                // then MsgType.getTokenById picks the subtype token and the same data,
                // round-tripped through JSON, is parsed into that subtype.
                ChatBody chatBody = new Gson().fromJson(new Gson().toJson(code.getData()), chatBodyType.getType());  //获取消息类型
                TypeToken token = MsgType.getTokenById(chatBody);
                ChatBody typedBody = new Gson().fromJson(new Gson().toJson(code.getData()), token.getType());
                typedBody.setLocalStatus(LocalStatus.RECEIVED);
                // A message whose target is a different login name is answered with an error QoS
                // and dropped. A null target is treated as addressed to this user.
                if (chatBody.getTarget() != null && !chatBody.getTarget().equals(IMClient.getLoginPacket().loginname)) {
                    Log.file("有其他人的消息发错了--->" + new Gson().toJson(chatBody));
                    IMClient.sendErrorQos(chatBody);
                    return;
                }
                // A kick message is shown and acknowledged but never stored. isLogin is cleared
                // only when the message carries a token different from the current one.
                if (chatBody.getMsgType().equals(MsgType.KICK_OTHER.getTypeId())) { //被踢登出
                    String kickToken = typedBody.getExString("token");
                    if (kickToken != null && !kickToken.equals(IMClient.getLoginPacket().token)) { //判读是否是当前账号
                        isLogin = false;
                    }
                    service.show(typedBody, token);
                    IMClient.sendQos(chatBody);
                    return;
                }
                typedBody.setLocalStatus(LocalStatus.RECEIVED);
                // A result above 0 means newly stored, so it is shown and acknowledged. A result
                // of -2 means a duplicate, which is acknowledged so the server stops resending but
                // is not shown again. Any other result is neither shown nor acknowledged.
                long check = IMDataBase.onlyInsertMessage(typedBody);
                if (check > 0) { //插入本地数返回
                    service.show(typedBody, token);
                    IMClient.sendQos(chatBody); //发送qos
                } else if (check == -2) { //这条消息已经存在
                    IMClient.sendQos(chatBody);
                    Log.d(TAG, "消息本地已存在");
                    Log.file("消息本地已存在");
                } else {
                    Log.d(TAG, "存储失败");
                    Log.file("存储失败");
                }
                return;
            case COMMAND_CHAT_RESP:  //聊天返回，服务器已经返回收到服务器了
                // Only ImStatus.C10000 counts as a successful send. Any other code is sent to
                // listeners as the raw RespBody.
                if (code.getCode() == ImStatus.C10000.getCode()) { //返回成功
                    TypeToken<ChatBody> chatBodyTypeResp = new TypeToken<ChatBody>() {
                    };
                    ChatBody body = new Gson().fromJson(new Gson().toJson(code.getData()), chatBodyTypeResp.getType());
                    // The stored copy gets readStatus 1. Listeners receive typedRespBody, the
                    // subtype-parsed copy, which does not get it.
                    body.setReadStatus(1);
                    TypeToken token2 = MsgType.getTokenById(body);
                    ChatBody typedRespBody = new Gson().fromJson(new Gson().toJson(code.getData()), token2.getType());  //返回的实体类信息
                    typedRespBody.setLocalStatus(LocalStatus.SEND_SUCCESS);
                    MessageStatus status = new MessageStatus();
                    status.setStatus(ImStatus.getStatus(code.getCode()));
                    Log.d(TAG, "start insert message " + body.getId());
                    body.setLocalStatus(LocalStatus.SEND_SUCCESS);
                    // The stored copy is marked SEND_SUCCESS before insertion, so the local record
                    // matches what listeners are told.
                    long insertResult = IMDataBase.insertMessage(body);
                    Log.d(TAG, "end insert message" + body.getId() +
                            " ---- " + insertResult);
                    status.setException(QueryEnum.SEND_SUCCESS);
                    // Cancels the send-timeout timer, which is keyed by the client-side message
                    // id.
                    IMTimerTask.getInstance().removeTask(body.getClientMsgId()); //去除消息发送超时的定时器
                    status.setChatBody(typedRespBody);
                    service.show(status, new TypeToken<MessageStatus>() {
                    });
                } else {
                    service.show(code, typeToken);
                }

                return;

            case COMMAND_QOS_RES:  //qos 返回
            case COMMAND_QOS_RES28:
                // The server's QoS lists delivered messages. They are marked RECEIVED_SUCCESS
                // locally and nothing is sent to listeners.
                QosBody qosBody = new Gson().fromJson(new Gson().toJson(code.getData()), QosBody.class);
                ArrayList<ChatBody> list = qosBody.getQosDataIos();
                if (list != null && !list.isEmpty()) {
                    IMDataBase.upDateLocalStatus(list, LocalStatus.RECEIVED_SUCCESS);
                }


                return;
            case COMMAND_GET_FILE_URL_RESP:  //获取链接返回
                TypeToken<FileRespBody> chatTypeToken = new TypeToken<FileRespBody>() {
                };
                FileRespBody fileRespBody = new Gson().fromJson(new Gson().toJson(code.getData()), chatTypeToken.getType());  //获取消息类型
                IMDataBase.insertFile(fileRespBody);
                service.show(fileRespBody, chatTypeToken);
                return;

            case COMMAND_TEXT_MSG_RES_RECOMMEND_ANSWER://more回调
                // A parse or database error is only printed, and no listener is notified.
                try {
                    TextMsgResRecommendAnswerBody msg = new Gson().fromJson(new Gson().toJson(code.getData()), TextMsgResRecommendAnswerBody.class);
                    //缓存到本地
                    IMDataBase.updateExtraByMessageId(msg);

                    service.show(msg, new TypeToken<TextMsgResRecommendAnswerBody>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            //加入待办
            case COMMAND_TEXT_MSG_RES_ADD_BACKLOG:
                try {
                    ChatBody chatBody1 = new Gson().fromJson(new Gson().toJson(code.getData()), new TypeToken<ChatBody>() {
                    }.getType());  //获取消息类型

                    // The backlog payload is JSON nested as a string inside the chat content, so
                    // it is parsed a second time.
                    TextMsgResAddBacklogBody body = new Gson().fromJson(chatBody1.getContent(), TextMsgResAddBacklogBody.class);
                    service.show(body, new TypeToken<TextMsgResAddBacklogBody>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This uses break rather than return, so control reaches the final show and
                // listeners also receive the RespBody.
                break;

            case COMMAND_CHNAGE_XIAOAI: {
                ChatBody body = new Gson().fromJson(new Gson().toJson(code.getData()), ChatBody.class);
                IHomeChangeXiaoAi xiaoAi = new IHomeChangeXiaoAi();
                xiaoAi.setChatBody(body);
                service.show(xiaoAi, new TypeToken<IHomeChangeXiaoAi>() {});
            }
            return;
            case COMMAND_GET_MESSAGE_RESP:
                //获取消息
                if (code.getCode() == ImStatus.C10016.getCode()) {
                    UserMessageData dataMessage = new Gson().fromJson(new Gson().toJson(code.getData()), UserMessageData.class);
                    if (dataMessage != null && dataMessage.getFriends() != null) {
                        ArrayList<ChatBody> messages = new ArrayList<>();
                        for (List<ChatBody> chatBodyList : dataMessage.getFriends().values()) {
                            messages.addAll(chatBodyList);
                        }
                        IMDataBase.upDateLocalStatus(messages, LocalStatus.RECEIVED_SUCCESS);
                        IMClient.sendQos(messages);
                    }
                } else {
                    service.show(code, typeToken);
                }
                return;
            case COMMAND_SEND_STATUS_RECEIVE:
                //对方已读确认
                if (code != null) {
                    SendReadStatusPacket sendReadStatusPacket = new Gson().fromJson(new Gson().toJson(code.getData()), SendReadStatusPacket.class);
                    if (sendReadStatusPacket != null && sendReadStatusPacket.msgIdList != null && !sendReadStatusPacket.msgIdList.isEmpty()) {
                        // The listed message ids get send status 2, then the receipt is confirmed
                        // to the server with COMMAND_SEND_STATUS_RECEIVE_QOS.
                        IMDataBase.updateAllSendStatusSuccess(sendReadStatusPacket.msgIdList, 2);
                        //发送qos ios
                        QosSendStatus qosSendStatus = new QosSendStatus();
                        qosSendStatus.setFrom(IMClient.getLoginPacket().loginname);
                        qosSendStatus.setQosDataIos(sendReadStatusPacket);
                        IMConnect.getInstance().send(new NormalPacket(qosSendStatus, Command.COMMAND_SEND_STATUS_RECEIVE_QOS));
                        service.show(sendReadStatusPacket,new TypeToken<SendReadStatusPacket>(){

                        });
                    }
                }
                return;

            case COMMAND_SEND_STATUS_QOS:
                //已读回执qos，服务器给客户端
                if (code != null) {
                    SendReadStatusPacket sendReadStatusPacket = new Gson().fromJson(new Gson().toJson(code.getData()), SendReadStatusPacket.class);
                    // Unlike the previous case, an empty msgIdList still passes this check.
                    if (sendReadStatusPacket != null && sendReadStatusPacket.msgIdList != null) {
                        //1. 移除发送队列
                        //2 . 移除定时器
                        //3. 更新本地,修改状态
                        IMDataBase.removeSendQueen(sendReadStatusPacket);
                        // The timer key comes from the RespBody's clientMsgId, not from the parsed
                        // packet.
                        IMTimerTask.getInstance().removeTask(code.getClientMsgId());
                        IMDataBase.updateAllSendStatusSuccess(sendReadStatusPacket.msgIdList, 2);
                        //发送qos
                        QosSendStatus qosSendStatus = new QosSendStatus();
                        qosSendStatus.setFrom(IMClient.getLoginPacket().loginname);
                        qosSendStatus.setQosDataIos(sendReadStatusPacket);
                        IMConnect.getInstance().send(new NormalPacket(qosSendStatus, Command.COMMAND_SEND_STATUS_QOS_QOS));
                    }
                }
                return;
            case COMMAND_HEARTBEAT_REQ:
                // A heartbeat reply feeds the connection's pulse.
                IMConnect.getInstance().feed();
                return;
            // This case is reached only when the body parsed to null, because the earlier check
            // already handles non-null circle responses.
            case COMMAND_LIST_FRIEND_CYCLE_RESP: {
                //朋友圈列表
                CircleList circleList = new CircleList();
                circleList.setData(json);
                service.show(circleList, new TypeToken<CircleList>() {
                });
            }
            return;
            default:
                break;
        }
        // Reached by unhandled commands and by the backlog case. The parsed RespBody is passed on
        // unchanged.
        service.show(code, typeToken);

    }


    @Override
    public void onSocketIOThreadShutdown(String action, Exception e) {
        super.onSocketIOThreadShutdown(action, e);
    }

    @Override
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
        Log.d(TAG, "info->write  = " + info.getIp() + info.getPort());
        ConnectionInfo connectInfo = IMConnect.getInstance().manager.getLocalConnectionInfo();
        if (connectInfo != null) {
            Log.d(TAG, "info->local onSocketWriteResponse = " + connectInfo.getIp() + "：" + connectInfo.getPort());
        }
        // 跳过两个头字节，读取命令字节和包体长度
        ByteBuffer headerBuffer = ByteBuffer.wrap(data.parse());
        headerBuffer.get();
        headerBuffer.get();
        byte cmd = headerBuffer.get();
        // ByteBuffer reads big-endian by default, so the length is the 4 bytes at offsets 3 to 6.
        int bodyLength = headerBuffer.getInt();
        byte[] bodyBytes = new byte[bodyLength];
        for (int i = 0; i < bodyBytes.length; i++) {
            // Absolute reads start at offset 7 (2 + 1 + 4 header bytes). A length of 10 copies
            // bytes 7 to 16.
            bodyBytes[i] = headerBuffer.get(i + 7);
        }
        String sendMsg = new String(bodyBytes);
        Log.d(TAG + " : 发送成功", sendMsg);
        Command command = Command.forNumber(cmd);
        switch (command) {
            case COMMAND_CHAT_REQ:
                ChatBody body = new Gson().fromJson(sendMsg, ChatBody.class);
                if (body != null) {
                    // A chat write cancels its timeout and marks the message SEND_SUCCESS as soon
                    // as it leaves the socket, before the server's COMMAND_CHAT_RESP arrives.
                    IMTimerTask.getInstance().removeTask(body.getClientMsgId());
                    IMDataBase.upDateLocalStatus(body, LocalStatus.SEND_SUCCESS);
                }
                break;
            case COMMAND_QOS_REQ:
                QosBody qosBody = new Gson().fromJson(sendMsg, QosBody.class);
                ArrayList<ChatBody> list = qosBody.getQosDataIos();
                if (list != null && !list.isEmpty()) {
                    // Messages whose QoS has been written are marked RECEIVEDQOS, which differs
                    // from the RECEIVED_SUCCESS set when the server's QoS arrives.
                    IMDataBase.upDateLocalStatus(list, LocalStatus.RECEIVEDQOS);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        super.onSocketDisconnection(info, action, e);
        // Both flags are cleared and the reconnect is scheduled before logging, so a null info
        // still triggers reconnection.
        isConnect = false;
        isLogin = false;
        service.show(IMConnectStatus.DISCONNECT, new TypeToken<IMConnectStatus>() {
        });
        reconnect();
        if (info != null) {
            if (e != null) {
                Log.file("开始重连 ip = " + info.getIp() + " port = " + info.getPort() + e.getMessage());
                Log.d(TAG, "开始重连 ip = " + info.getIp() + " port = " + info.getPort() + e.getMessage());
            } else {
                Log.file("开始重连 ip = " + info.getIp() + " port = " + info.getPort());
                Log.d(TAG, "开始重连 ip = " + info.getIp() + " port = " + info.getPort());
            }

        }
        Log.d(TAG, "onSocketDisconnection");


    }


    @Override
    public void onSocketIOThreadStart(String action) {
        super.onSocketIOThreadStart(action);
    }

    @Override
    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
        super.onPulseSend(info, data);
        Log.file("客户端发了一条心跳");
    }
}
