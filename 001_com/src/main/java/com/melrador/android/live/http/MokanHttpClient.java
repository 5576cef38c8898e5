/*
 * Assembles a Retrofit instance whose OkHttp client adds a bearer token and a JSON Accept header
 * to each request. The client logs the method, URL, headers without the token, body, elapsed time
 * and response text. Builder.build() returns that Retrofit directly, and the base URL must be set
 * before it is called. Gson converts bodies, and two call adapter factories allow LiveData-style
 * return types.
 */
package com.melrador.android.live.http;

import android.util.Log;

import com.melrador.sdk.android.core.http.HttpLiveDataCallAdapterFactory;
import com.melrador.sdk.android.core.http.LiveDataCallAdapterFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MokanHttpClient {

    OkHttpClient mHttpClient;
    Retrofit mRetrofit;


    public OkHttpClient getClient() {
        return mHttpClient;
    }

    public <T> T create(Class<T> tClass){
        return mRetrofit.create(tClass);
    }
    public static final class Builder{

        /**
         * If no token is set, the header is still sent as "Bearer " with nothing after it.
         */
        String mToken = "";
        /**
         * If this is left null, build() fails because Retrofit rejects a missing base URL.
         */
        String mBaseUrl = null;

        public Builder setBaseUrl(String url) {
            this.mBaseUrl = url;
            return this;
        }

        public Builder setToken(String token) {
            mToken = token;
            return this;
        }

        public Retrofit build() {
            // Fallback charset for logging a request body whose content type names none.
            final Charset UTF8 = Charset.forName("UTF-8");

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();

                    String requestBodyStr = null;
                    RequestBody body = request.body();
                    if(body != null){
                        Buffer requestBuffer = new Buffer();
                        // The body is copied into a buffer only so it can be logged as text.
                        body.writeTo(requestBuffer);

                        Charset charset = UTF8;
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(UTF8);
                        }
                        requestBodyStr = requestBuffer.readString(charset);
                    }


                    // header() replaces any existing Authorization or Accept value instead of
                    // adding a second one.
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + mToken)
                            .header("Accept","application/json")
                            .build();
                    Log.d("mokan","发送请求");
                    Log.d("mokan","method:" + request.method());
                    Log.d("mokan","url:" + request.url());
                    // the bearer token is kept out of the log
                    Log.d("mokan","headers:" + request.headers().newBuilder().removeAll("Authorization").build());
                    Log.d("mokan","body:" + requestBodyStr);
                    long startTime = System.nanoTime();
                    Response response = null;
                    try {
                        // A failure here propagates to the caller, so nothing about its timing or
                        // response is logged.
                        response = chain.proceed(request);
                    } catch (Exception e) {
                        throw e;
                    }

                    long endTime = System.nanoTime();
                    // Elapsed time in milliseconds: for example, 1,250,000,000 ns between the two
                    // reads becomes 1250 ms.
                    long duration = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
                    Log.d("mokan","耗时:" + duration + "ms");
                    BufferedSource source = response.body().source();
                    // The whole body is buffered and a clone is read, so the log gets the text
                    // while the caller still receives the full, unconsumed body.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.

                    Buffer buffer = source.buffer();
                    // Response text is decoded as UTF-8 whatever the content type says.
                    Charset charset = Charset.forName("UTF-8");
                    String bodyString = buffer.clone().readString(charset);
                    Log.d("mokan","response:" + bodyString);
                    return response;
                }
            });



            // The timeouts are set on clientBuilder itself, so the client built for Retrofit below
            // carries them.
            clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            //构建Retrofit
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(mBaseUrl);
            builder.client(clientBuilder.build());
            builder.addConverterFactory(GsonConverterFactory.create());
            // Retrofit asks call adapter factories in the order they were added, so this one is
            // tried first for each method's return type.
            builder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
            builder.addCallAdapterFactory(new HttpLiveDataCallAdapterFactory());
            return builder.build();
        }
    }
}
