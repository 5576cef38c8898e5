/*
 * Builds TLS material from a single PKCS12 store opened with one password. The same loaded store
 * feeds a KeyManagerFactory for the client identity and a TrustManagerFactory for checking the
 * server. Both manager arrays go into a TLS SSLContext, and the managers and the socket factory
 * are returned together in SSLParams.
 */
package com.melrador.imcore;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 由 PKCS12 证书库建立 SSL 连接参数：库中的私钥用于客户端证书，库中的证书用于校验服务器
 */
public class SSLContextFactory {

    public static SSLParams getSocketFactoryPEM(Context context, InputStream keyStoreStream, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try {
            // The caller's stream is closed here even if loading fails, so it cannot be used again
            // after this call.
            keyStore.load(keyStoreStream, password.toCharArray());
        } finally {
            keyStoreStream.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The store password also unlocks the private key entries, so those entries must share it.
        kmf.init(keyStore, password.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Only certificates in this store are trusted, not the platform's default trust anchors.
        tmf.init(keyStore);
        SSLParams params = new SSLParams();
        params.keyManagers = kmf.getKeyManagers();
        params.trustManagers = tmf.getTrustManagers();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(params.keyManagers, params.trustManagers, null);
        params.sSLSocketFactory = sslContext.getSocketFactory();
        return params;
    }

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public KeyManager[] keyManagers;
        public TrustManager[] trustManagers;
    }
}
