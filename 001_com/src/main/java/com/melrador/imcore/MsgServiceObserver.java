/*
 * Gives callers one place to start a login and to hook or unhook listeners for each kind of
 * incoming IM event. Every on* method passes its callback and flag unchanged to the inherited
 * attachTo, so this class keeps no state of its own. The callback's declared type argument is the
 * only thing that tells one event kind from another. login is the one method that builds anything:
 * a future that wraps a newly made login packet.
 */
package com.melrador.imcore;

import com.melrador.imcore.client.im.common.CircleList;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.invocation.InvocationFuture;
import com.melrador.imcore.invocation.LoginInvocationFuture;
import com.melrador.imcore.msg.FileRespBody;

/**
 * 观察者服务，通过 IMClient.getService(MsgServiceObserver.class) 取得。每个注册方法按
 * isRegister 添加或移除回调，事件按回调的类型参数分发
 */
public class MsgServiceObserver extends BaseObserver implements IMsgServiceObserver {

    @Override
    public InvocationFuture<Void> login(String loginname, String token, String appId, String origin) {
        // Each call makes a new LoginPacket from the four arguments as given. Its parse() turns
        // those public fields into JSON under COMMAND_LOGIN_REQ, so the field names are the keys
        // sent on the wire.
        return new LoginInvocationFuture(new LoginPacket(loginname, token, appId, origin));
    }

    @Override
    public void onMessageReceive(IMCallBack<ChatBody> message, Boolean isRegister) {
        // To remove a listener, pass the same callback object again with false. The Boolean is
        // passed through unchanged.
        attachTo(message, isRegister);
    }

    @Override
    public void onMessageStatus(IMCallBack<MessageStatus> status, Boolean isRegister) {
        attachTo(status, isRegister);
    }

    @Override
    public void onFileReceive(IMCallBack<FileRespBody> status, Boolean isRegister) {
        attachTo(status, isRegister);
    }

    @Override
    public void onAddBacklogCallBack(IMCallBack<TextMsgResAddBacklogBody> body, Boolean isRegister) {
        attachTo(body, isRegister);
    }

    @Override
    public void onRecommendAnswerMessage(IMCallBack<TextMsgResRecommendAnswerBody> body, Boolean isRegister) {
        attachTo(body, isRegister);
    }

    @Override
    public void onServiceStatusChange(IMCallBack<IMConnectStatus> data, Boolean isRegister) {
        attachTo(data, isRegister);
    }

    @Override
    public void onServiceException(IMCallBack<Exception> e, Boolean isRegister) {
        attachTo(e, isRegister);
    }

    @Override
    public void onLogin(IMCallBack<LoginResponse> response, Boolean isRegister) {
        attachTo(response, isRegister);
    }

    @Override
    public void onCmdCallBack(IMCallBack<CmdResponse> response, Boolean isRegister) {
        attachTo(response, isRegister);
    }

    @Override
    public void onStringCallBack(IMCallBack<String> content, Boolean isRegister) {
        attachTo(content, isRegister);
    }

    @Override
    public void onCircleListCallBack(IMCallBack<CircleList> content, Boolean isRegister) {
        attachTo(content, isRegister);
    }

    @Override
    public void onChangeXiaoAi(IMCallBack<IHomeChangeXiaoAi> ai, Boolean isRegister) {
        attachTo(ai, isRegister);
    }

    /**
     * RespBody listeners receive the generic reply whose data is an untyped Object, so each
     * listener must convert it itself.
     */
    @Override
    public void onRespBodyCallBack(IMCallBack<RespBody> body, Boolean isRegister) {
        attachTo(body, isRegister);
    }

    @Override
    public void onSendStatusChange(IMCallBack<SendReadStatusPacket> body, Boolean isRegister) {
        // The payload type here is the outgoing read-receipt packet, with its generated
        // clientMsgId and its msgIdList.
        attachTo(body, isRegister);
    }
}
