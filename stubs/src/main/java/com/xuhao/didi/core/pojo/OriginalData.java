/*
 * Stand-in for OkSocket (see ISendable): one frame read from the socket, header and body.
 */
package com.xuhao.didi.core.pojo;

public class OriginalData {
    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        mHeadBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }
}
