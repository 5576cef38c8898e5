/*
 * Signs each outgoing request: it reads the body as UTF-8 text, hashes it with MD5, RSA-encrypts
 * the hex digest with the app's public key and sends the Base64 result in a sign header. The body
 * itself is sent unchanged.
 */
package com.melrador.http.core.security;

import com.melrador.http.core.SecretKeyConstants;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Description: 安全请求拦截器. 请求正文原样发送, 并加请求头 sign = Base64(RSA公钥加密(MD5(正文))),
 * 与 RN 的 sign 方法同一算法.
 */
public class SecurityInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request with no body signs the empty string.
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // Writes the body into a separate buffer to read it; the request still carries its own
            // body.
            request.body().writeTo(buffer);
            body = buffer.readString(UTF8);
        }
        String sign;
        try {
            sign = Base64Utils.encode(RSAUtils.encryptByPublicKey(MD5Helper.encode(body).getBytes(UTF8), SecretKeyConstants.APP_PUBLIC_KEY));
        } catch (Exception e) {
            // An Interceptor may only throw IOException, so a signing error fails the call like a
            // network error.
            throw new IOException("sign failed", e);
        }
        // header() replaces any sign header the request already had.
        return chain.proceed(request.newBuilder().header("sign", sign).build());
    }
}
