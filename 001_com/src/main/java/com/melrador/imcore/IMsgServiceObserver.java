/*
 * Declares the registration API for the messages that the socket adapter delivers. login returns
 * an InvocationFuture. Every on* method pairs an IMCallBack for one payload type with an
 * isRegister flag, so a single method covers both adding and removing that callback.
 */
package com.melrador.imcore;

import com.melrador.imcore.client.im.common.CircleList;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.invocation.InvocationFuture;
import com.melrador.imcore.msg.FileRespBody;

/**
 * 观察者
 * */
public interface IMsgServiceObserver {

    //登录服务器
    InvocationFuture<Void> login(final String loginname, final String token,
                                 final String appId, final String origin);

    //消息接受者
    void onMessageReceive(IMCallBack<ChatBody> message, Boolean isRegister);

    //消息发送状态
    void onMessageStatus(IMCallBack<MessageStatus> status, Boolean isRegister);

    /**
     * Receives the FileRespBody produced by a file-URL response after it has been stored.
     */
    void onFileReceive(IMCallBack<FileRespBody> status, Boolean isRegister);

    void onAddBacklogCallBack(IMCallBack<TextMsgResAddBacklogBody> body, Boolean isRegister);

    void onRecommendAnswerMessage(IMCallBack<TextMsgResRecommendAnswerBody> body, Boolean isRegister);

    //IMSDK网络状态
    void onServiceStatusChange(IMCallBack<IMConnectStatus> data, Boolean isRegister);

    void onServiceException(IMCallBack<Exception> e, Boolean isRegister);

    void onLogin(IMCallBack<LoginResponse> response, Boolean isRegister);

    /**
     * CmdResponse carries every frame's command byte and raw JSON, except non-empty friend-circle
     * responses.
     */
    void onCmdCallBack(IMCallBack<CmdResponse> response, Boolean isRegister);

    /**
     * Raw JSON of each frame except heartbeats and non-empty friend-circle responses.
     */
    void onStringCallBack(IMCallBack<String> content, Boolean isRegister);

    void onCircleListCallBack(IMCallBack<CircleList> content, Boolean isRegister);

    void onChangeXiaoAi(IMCallBack<IHomeChangeXiaoAi> ai, Boolean isRegister);

    /**
     * Receives the parsed RespBody for unhandled commands, failed sends and other error codes.
     */
    void onRespBodyCallBack(IMCallBack<RespBody> body, Boolean isRegister);

    void onSendStatusChange(IMCallBack<SendReadStatusPacket> body, Boolean isRegister);

}
