/*
 * Stand-in for OkSocket (see core.iocore.interfaces.ISendable): a connection's options. As in
 * OkSocket, a Builder made from an options object changes that same object.
 */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

public class OkSocketOptions {
    long mPulseFrequency = 5 * 1000;
    int mPulseFeedLoseTimes = 5;
    IReaderProtocol mReaderProtocol;
    OkSocketSSLConfig mSSLConfig;
    int mWritePackageBytes = 100;
    int mConnectTimeoutSecond = 3;

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return mPulseFeedLoseTimes;
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    public OkSocketSSLConfig getSSLConfig() {
        return mSSLConfig;
    }

    public int getWritePackageBytes() {
        return mWritePackageBytes;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    /**
     * Always big-endian in this stub, whatever the app wants; in OkSocket the read byte order is
     * an option set through the Builder.
     */
    public ByteOrder getReadByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    public static class Builder {
        private final OkSocketOptions mOptions;

        public Builder(OkSocketOptions options) {
            mOptions = options;
        }

        public Builder setPulseFrequency(long pulseFrequency) {
            mOptions.mPulseFrequency = pulseFrequency;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            mOptions.mReaderProtocol = readerProtocol;
            return this;
        }

        public Builder setSSLConfig(OkSocketSSLConfig sslConfig) {
            mOptions.mSSLConfig = sslConfig;
            return this;
        }

        public Builder setWritePackageBytes(int writePackageBytes) {
            mOptions.mWritePackageBytes = writePackageBytes;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            mOptions.mConnectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
