/*
 * Stand-in for OkSocket (see core.iocore.interfaces.ISendable): TLS settings. The connection uses
 * the custom socket factory when one is set, else an SSLContext of the protocol with the key and
 * trust managers.
 */
package com.xuhao.didi.socket.client.sdk.client;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class OkSocketSSLConfig {
    private String mProtocol = "TLS";
    private KeyManager[] mKeyManagers;
    private TrustManager[] mTrustManagers;
    private SSLSocketFactory mCustomSSLFactory;

    public SSLSocketFactory socketFactory() throws Exception {
        if (mCustomSSLFactory != null) {
            return mCustomSSLFactory;
        }
        SSLContext context = SSLContext.getInstance(mProtocol);
        context.init(mKeyManagers, mTrustManagers, null);
        return context.getSocketFactory();
    }

    public static class Builder {
        private final OkSocketSSLConfig mConfig = new OkSocketSSLConfig();

        public Builder setProtocol(String protocol) {
            mConfig.mProtocol = protocol;
            return this;
        }

        public Builder setKeyManagers(KeyManager[] keyManagers) {
            mConfig.mKeyManagers = keyManagers;
            return this;
        }

        public Builder setTrustManagers(TrustManager[] trustManagers) {
            mConfig.mTrustManagers = trustManagers;
            return this;
        }

        public Builder setCustomSSLFactory(SSLSocketFactory factory) {
            mConfig.mCustomSSLFactory = factory;
            return this;
        }

        public OkSocketSSLConfig build() {
            return mConfig;
        }
    }
}
