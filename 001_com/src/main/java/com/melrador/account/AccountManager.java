/*
 * Single shared entry point that stores the caller's Options, checks them, opens account screens
 * for a result, and builds the Retrofit API those screens use. launchLogin and changePassword
 * store the options, require a context and a JSON-object request body, rebuild the API for
 * options.host, then start the activity with extras keyed by the constants below. The stored
 * options are shared state: getApi reads options.host and the logging interceptor reads
 * options.isDebug on each request, so options must be set before either runs. Responses pass
 * through a converter that rejects any envelope whose code is not 1 before the target type is
 * parsed.
 */
package com.melrador.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melrador.account.activity.AccountActivity;
import com.melrador.account.activity.AccountOtherActivity;
import com.melrador.account.http.api.AIhomeAccountAPI;
import com.melrador.log.http.resp.HttpResponse;
import com.melrador.log.http.resp.exception.ResponseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AccountManager {

    /**
     * Intent extra key under which the JSON request body reaches both account activities.
     */
    public static final String ACCOUNT_REQUEST_COMMON_BODY = "body";
    private static final String TAG = "AccountManager";

    public static final String ACCOUNT_OLD_MOBILE = "mobile";
    public static final String ACCOUNT_IS_DARK = "isDark";

    /**
     * Private, so instances come from getInstance.
     */
    private AccountManager() {

    }

    public boolean isOnekeyLoginEnable() {
        return onekeyLoginEnable;
    }

    public void setOnekeyLoginEnable(boolean onekeyLogin) {
        onekeyLoginEnable = onekeyLogin;
    }

    static AccountManager instance;
    /**
     * Only stored and returned by the accessors above; nothing else in this class reads it.
     */
    private boolean onekeyLoginEnable = false;

    /**
     * Created on the first call; later calls return the same object while instance stays non-null.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Rebuilt by initApi on each launch, or built lazily by getApi if no launch has happened yet.
     */
    AIhomeAccountAPI api;
    /**
     * Last Options handed in; shared with LoggingInterceptor, which reads isDebug on every
     * request.
     */
    private Options options;

    /**
     * Each call makes a new RetrofitManager, and since the client is cached per RetrofitManager
     * instance, each rebuilt API gets its own OkHttpClient.
     */
    private void initApi() {
        RetrofitManager retrofitManager = new RetrofitManager();
        api = retrofitManager.create(AIhomeAccountAPI.class, options.host);
    }

    /**
     * opts is stored before any check, so even when a check throws, getApi and the interceptor
     * afterwards see these options.
     */
    public void launchLogin(Options opts) {
        options = opts;
        if (options == null) {
            throw new IllegalArgumentException("option cannot be null,please call put in first");
        }

        if (options.context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        // Only text that parses to a JSON object passes; an array, a bare value or unparsable text
        // is rejected.
        if (!isValidate(options.requestBody)) {
            throw new IllegalArgumentException("requestBody must be json data");

        }

        // Runs after validation so the API targets the host of the options just accepted.
        initApi();

        // The launches below cast context to Activity, which holds because Options only accepts an
        // Activity; overridePendingTransition(0, 0) turns off the open animation.
        Intent intent = new Intent();
        intent.setClass(options.context, AccountActivity.class);
        intent.putExtra(ACCOUNT_REQUEST_COMMON_BODY, options.requestBody);
        intent.putExtra(ACCOUNT_IS_DARK, options.isDarkMode);
        intent.putExtra(ACCOUNT_OLD_MOBILE, options.mobile);
        ((Activity) options.context).startActivityForResult(intent, options.requestCode);
        ((Activity) options.context).overridePendingTransition(0, 0);
    }

    /**
     * Same checks and API rebuild as launchLogin, but opens AccountOtherActivity and sends no
     * mobile extra.
     */
    public void changePassword(Options opts) {
        options = opts;
        if (options == null) {
            throw new IllegalArgumentException("option cannot be null,please call put in first");
        }
        if (options.context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (!isValidate(options.requestBody)) {
            throw new IllegalArgumentException("requestBody must be json data");
        }
        initApi();
        Intent intent = new Intent();
        intent.setClass(options.context, AccountOtherActivity.class);
        intent.putExtra(ACCOUNT_REQUEST_COMMON_BODY, options.requestBody);
        // Tells AccountOtherActivity which flow to run, using the change-password value of
        // LoginType.
        intent.putExtra("type", LoginType.CHANGE_PWD.getValue());
        intent.putExtra(ACCOUNT_IS_DARK, options.isDarkMode);
        ((Activity) options.context).startActivityForResult(intent, options.requestCode);
        ((Activity) options.context).overridePendingTransition(0, 0);
    }

    /**
     * Adopts opts only when no options are stored yet, otherwise keeps the existing ones; launches
     * nothing and returns the singleton for chaining.
     */
    public AccountManager chooseSex(Options opts) {
        if (options == null) {
            this.options = opts;
        }
        return instance;
    }

    /**
     * Needs options set beforehand by a launch or chooseSex, since options.host is read here; once
     * built, the API is reused until a launch rebuilds it.
     */
    public AIhomeAccountAPI getApi() {
        if (api == null) {
            api = new RetrofitManager().create(AIhomeAccountAPI.class, options.host);
        }
        return api;
    }

    /**
     * host and context are fixed at construction; the rest are set through chainable setters, with
     * defaults requestCode 101, dark mode on and debug off.
     */
    public static class Options {
        public final String host;
        public final Context context;

        public String mobile;
        public String requestBody;

        public boolean isDebug;
        public int requestCode = 101;
        public boolean isDarkMode = true;

        /**
         * Taking an Activity rather than a Context is what makes the Activity casts in the launch
         * methods hold.
         */
        public Options(Activity context, String host) {
            this.host = host;
            this.context = context;
        }

        public Options setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Options setRequestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Options setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Options setDarkMode(boolean darkMode) {
            isDarkMode = darkMode;
            return this;
        }

        public Options setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }

    /**
     * Example: "{\"a\":1}" gives true, "[1]" gives false, and "abc" throws inside the parser and
     * is caught, giving false.
     */
    public boolean isValidate(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element == null || !element.isJsonObject()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds API proxies over one lazily created OkHttpClient per RetrofitManager instance.
     */
    class RetrofitManager {

        private volatile OkHttpClient mOkHttpClient;

        /**
         * Double-checked creation: the volatile field makes a client built by one thread visible
         * to the others, and the second null check stops two threads from both building one.
         */
        private OkHttpClient getOkHttpClient() {
            if (mOkHttpClient == null) {
                synchronized (RetrofitManager.class) {
                    if (mOkHttpClient == null) {

                        // Connect may take 60 seconds, while reads and writes time out after 10.
                        mOkHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(new LoggingInterceptor())
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .build();

                    }
                }
            }
            return mOkHttpClient;
        }

        /**
         * Builds a new Retrofit for each call with RxJava2 call adapters and the Gson converter
         * factory defined below.
         */
        public <T> T create(Class<T> cls, String host) {
            return new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(host)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new GsonConverterFactory(new Gson()))
                    .build()
                    .create(cls);
        }


    }

    /**
     * Logs request and response when debug is on, and turns any failure to get a response into a
     * ResponseException.
     */
    class LoggingInterceptor implements Interceptor {
        private final Charset UTF8 = Charset.forName("UTF-8");

        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            /* 这个chain里面包含了request和response，所以你要什么都可以从这里拿 */
            Request request = chain.request();

            // Stays null when the request has no body, so the log then shows "body:null".
            String requestLog = null;

            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                // Copies the body into a local buffer only to build the log text; the request is
                // passed on unchanged.
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Uses the Content-Type charset when one is given, otherwise UTF-8.
                    charset = contentType.charset(UTF8);
                }
                requestLog = buffer.readString(charset);
            }
            // The body is read above whether or not debug is on; only the logging depends on the
            // flag.
            if (options.isDebug) {
                Log.d("OKLog", "发送请求");
                Log.d("OKLog", "method:" + request.method());
                Log.d("OKLog", "url:" + request.url());
                Log.d("OKLog", "headers:" + request.headers());
                Log.d("OKLog", "body:" + requestLog);
            }

            Response response;

            /* 拿到这个Response的所有信息 */
            long t1 = System.nanoTime();
            // Any exception from proceed, IOException included, is replaced by ResponseException
            // code -10 and the original cause is not kept.
            try {
                response = chain.proceed(request);
            } catch (Exception ignore) {
                throw new ResponseException(-10, "接口异常");
            }

            long t2 = System.nanoTime();

            if (options.isDebug) {
                Log.d("OKLog", "耗时:" + TimeUnit.NANOSECONDS.toMillis((t2 - t1)) + "ms");
                Log.d("OKLog", "headers：");
                Log.d("OKLog", response.headers().toString());
            }

            // The body is used without a null check here.
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffering the whole body lets the log read a clone while the real body stays unread
            // for the converter.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            if (options.isDebug) {
                // Always decoded as UTF-8 for the log, whatever charset the response declares.
                Log.d("OKLog", "response:" + buffer.clone().readString(Charset.forName("UTF-8")));
            }
            return response;
        }
    }

    /**
     * Checks the common envelope before parsing the real type. Example: a body with code 0 raises
     * ResponseException with that code and ext's message; a body with code 1 is parsed again as
     * type.
     */
    class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        public GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }


        @Override
        public T convert(ResponseBody responseBody) throws IOException {

            // string() consumes the body, so the text is kept to parse it twice.
            String string = responseBody.string();
            HttpResponse response = gson.fromJson(string, HttpResponse.class);

            if (response.getCode() != 1) {
                // ext is expected to be present whenever code is not 1.
                throw new ResponseException(response.getCode(), response.ext.getMsg());
            }

            return gson.fromJson(string, type);

        }
    }


    /**
     * Gives the same envelope-checking converter for every response type, and sends request bodies
     * as JSON text.
     */
    class GsonConverterFactory extends Converter.Factory {
        private final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

        private final Gson gson;

        public GsonConverterFactory(Gson gson) {
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new GsonResponseBodyConverter<>(gson, type);
        }


        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Body parameters are expected to be JSON strings; each is sent unchanged with the
            // JSON media type.
            return (Converter<String, RequestBody>) value -> RequestBody.create(MEDIA_TYPE, value);
        }
    }
}
