/*
 * Stand-in for OkSocket (see ISendable): how the reader splits the stream into frames. It reads
 * getHeaderLength() bytes, asks getBodyLength for the body's size, then reads the body.
 */
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
