/*
 * Wraps any object as an outgoing frame by turning it into JSON when the packet is sent. The
 * static pack builds the shared frame for every packet type.
 */
package com.melrador.imcore.impacket;

import com.google.gson.Gson;
import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 普通数据包。帧格式：7字节包头（版本、保留、命令码、4字节包体长度，大端），后接 UTF-8 JSON 包体
 */
public class NormalPacket implements ISendable {
    static final byte VERSION = 1;

    private final Object body;
    private final Command command;

    public NormalPacket(Object body, Command command) {
        this.body = body;
        this.command = command;
    }

    @Override
    public byte[] parse() {
        return pack(command, new Gson().toJson(body));
    }

    /**
     * The command number is narrowed to a single byte. That is exact for the current codes, which
     * are all below 128.
     */
    static byte[] pack(Command command, String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // The buffer is exactly header plus body, so array() returns the whole frame with no spare
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(IMReaderProtocol.HEADER_LENGTH + bytes.length);
        buffer.put(VERSION);
        buffer.put((byte) 0);
        buffer.put((byte) command.getNumber());
        // ByteBuffer writes big-endian by default. For "{}", the full frame is 01 00 0D 00 00 00
        // 02 7B 7D.
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        return buffer.array();
    }
}
