/*
 * Builds Retrofit clients for a base URL and an auth token, all sharing one Gson and one disk
 * cache. In each client, one interceptor rewrites cache headers to suit the current network state
 * and a network interceptor adds JSON, platform and authorization headers. TLS uses the platform's
 * default trust manager. Instances come only from instance(), and mCache is filled by the first
 * create call and reused after.
 */
package com.melrador.imcore;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.melrador.sdk.android.core.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fetch {
    private static final String TAG = Fetch.class.getSimpleName();

    /**
     * The registered deserializer reads dates as epoch-millisecond numbers, so 1500 becomes 1.5 s
     * after the epoch. A JSON string that isn't a number makes getAsLong throw.
     */
    private final Gson sGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    return json != null ? new Date(json.getAsJsonPrimitive().getAsLong()) : null;
                }
            })
            .create();

    /**
     * Created with the class, so instance() needs no locking.
     */
    private static Fetch mFetch = new Fetch();

    /**
     * One cache for every Retrofit built here, since OkHttp allows one Cache per directory.
     */
    private Cache mCache;

    private Fetch() {

    }

    public final static Fetch instance() {
        return mFetch;
    }

    public Retrofit create(Context context, String baseUrl, String token) {
        OkHttpClient.Builder mBuilder = new OkHttpClient().newBuilder();
        try {
            // The SSL factory is built last in this chain. If it throws, the interceptors, cache and
            // timeouts are already set and only the socket factory stays at its default; if the
            // trust manager can't be had, none of them is set. The cache
            // rewrite runs before the cache too, so an offline request is answered from it.
            X509TrustManager trustManager = getTrustManager();
            // The first call's context picks the directory, and later calls reuse that cache
            // whatever context they pass. Its size is 10 * 1024 * 1024 = 10,485,760 bytes.
            if (mCache == null) {
                mCache = new Cache(new File(context.getCacheDir(), "fetch"), 10 * 1024 * 1024);
            }
            mBuilder.cache(mCache)
                    .addInterceptor(getCacheInterceptor(context))
                    .addNetworkInterceptor(getCacheInterceptor(context))
                    .addNetworkInterceptor(getHeaderInterceptor(token))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .sslSocketFactory(getSSLFactory(trustManager), trustManager);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (KeyStoreException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        // Retrofit is still built when the security setup threw. baseUrl must end in "/", or
        // Retrofit throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(sGson))
                .build();

        return retrofit;
    }

    private SSLSocketFactory getSSLFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        // The platform's default certificate validation, through the trust manager that OkHttp is
        // also given, as it can't take one out of the factory on recent runtimes
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

        return sslContext.getSocketFactory();
    }

    private X509TrustManager getTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Takes the first manager that the default factory returns after being initialized from
        // the system key store, and casts it to X509TrustManager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    private Interceptor getHeaderInterceptor(final String token) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends, so a request that already has one of these headers is sent
                // with both values.
                Request.Builder requestBuilder = request.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("platform", "android")
                        .addHeader("Authorization", token)
                        .method(request.method(), request.body());
                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            }
        };
    }

    private Interceptor getCacheInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Offline, FORCE_CACHE lets the cache answer even with stale entries. A cache miss
                // comes back from OkHttp as a 504.
                if (!NetworkUtils.isConnected()) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                // offline responses may be served stale for up to 6 hours
                int maxAge = NetworkUtils.isConnected() ? 0 : 21600;
                String cacheControl = NetworkUtils.isConnected() ?
                        "public, max-age=" + maxAge :
                        "public, only-if-cached, max-stale=" + maxAge;
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .removeHeader(context.getPackageName())
                        .addHeader("Cache-Control", cacheControl)
                        .build();
            }
        };
    }

}
