/*
 * Tells the socket library how to split the stream: read a fixed 7-byte header, then as many body
 * bytes as the header states.
 */
package com.melrador.imcore.impacket;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读包协议：7字节包头，包体长度在第3到第6字节
 */
public class IMReaderProtocol implements IReaderProtocol {
    static final int HEADER_LENGTH = 7;

    @Override
    public int getHeaderLength() {
        return HEADER_LENGTH;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // Reads the 4 bytes at offsets 3 to 6. With big-endian order, the header 01 00 0D 00 00 00
        // 02 gives a body length of 2. The byte order passed in must match the big-endian writes
        // in NormalPacket.
        return ByteBuffer.wrap(header).order(byteOrder).getInt(3);
    }
}
