/*
 * Carries the login credentials and serializes all four public fields into the login frame.
 */
package com.melrador.imcore.impacket;

import com.google.gson.Gson;
import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

/**
 * 登录包，重连后会再次发送
 */
public class LoginPacket implements ISendable {
    public String loginname;
    public String token;
    public String appId;
    public String origin;

    public LoginPacket(String loginname, String token, String appId, String origin) {
        this.loginname = loginname;
        this.token = token;
        this.appId = appId;
        this.origin = origin;
    }

    @Override
    public byte[] parse() {
        // Gson leaves out null fields by default, so a missing appId is simply absent from the
        // JSON.
        return NormalPacket.pack(Command.COMMAND_LOGIN_REQ, new Gson().toJson(this));
    }
}
