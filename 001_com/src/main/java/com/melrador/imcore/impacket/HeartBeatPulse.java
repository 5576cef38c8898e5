/*
 * Each parse() builds a new frame for COMMAND_HEARTBEAT_REQ whose body is the two-byte JSON {}.
 * That makes every pulse 9 bytes long.
 */
package com.melrador.imcore.impacket;

import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

/**
 * 心跳包
 */
public class HeartBeatPulse implements IPulseSendable {
    @Override
    public byte[] parse() {
        return NormalPacket.pack(Command.COMMAND_HEARTBEAT_REQ, "{}");
    }
}
