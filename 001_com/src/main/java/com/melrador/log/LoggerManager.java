/*
 * Buffers JSON log records in an encrypted local Logan store and uploads the stored files to a
 * server. initOption must run first: it keeps the shared Options, builds a Retrofit client for the
 * host, asks the server for the app's log level and initializes Logan; most other methods read
 * those static Options. saveLoganLog writes one record per call and, after every hundredth record,
 * calls sendLoganLog, which hands all Logan files to an upload runnable. The nested classes form
 * the HTTP stack: an interceptor that logs traffic in debug mode and Gson converters that reject
 * any response whose code is not 1.
 */
package com.melrador.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrador.log.bean.ContentModel;
import com.melrador.log.bean.LogLevel;
import com.melrador.log.bean.LoganBeanConfig;
import com.melrador.log.http.RealSendLogRunnable;
import com.melrador.log.http.api.AIhomeLogAPI;
import com.melrador.log.http.resp.HttpResponse;
import com.melrador.log.http.resp.exception.ResponseException;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class LoggerManager {

    private static final String TAG = LoggerManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; later calls return the same object.
     */
    static LoggerManager instance;

    /**
     * Shared by the singleton and the nested HTTP classes; it is null until initOption, so
     * setMobile, setToken and the interceptor depend on initOption having run.
     */
    private static Options logOptions;

    /**
     * Last configuration returned by the server; only its level is read here.
     */
    private static LoganBeanConfig logConfig;

    private static final String FILE_NAME = "log_v1";

    /**
     * Its bytes are given to Logan as both the encryption key and the IV, and both setters take 16
     * bytes.
     */
    private final String eKey = "YOUR_16B_AES_KEY";

    private AIhomeLogAPI api;

    /**
     * Storage threshold. It starts at DEBUG and is replaced only when the server's config arrives,
     * so records written before that use DEBUG.
     */
    LogLevel logLevel = LogLevel.DEBUG;

    /**
     * Records written since the last upload; reset to 0 once it reaches 100.
     */
    private int number = 0;

    /**
     * SimpleDateFormat keeps internal state; it is used only inside the synchronized saveLoganLog.
     */
    private SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private final String traceId;

    private LoggerManager() {
        // A random UUID with "-2" appended, fixed for the life of this object and stamped on every
        // record so that records from one run can be grouped.
        traceId = String.format("%s-%d", UUID.randomUUID().toString(), 2);//当前跟踪id
    }

    public static LoggerManager getInstance() {
        if (instance == null) {
            instance = new LoggerManager();
        }
        return instance;
    }

    /**
     * Needs Options with a host, and builds the API only once; Retrofit requires the base URL to
     * end with "/".
     */
    private void initApi() {
        if (logOptions == null) {
            Log.w(TAG, "please init Option first");
            return;
        }
        if (logOptions.host == null) {
            Log.w(TAG, "please init Option first");
            return;
        }
        if (api == null) {
            api = new RetrofitManager().create(AIhomeLogAPI.class, logOptions.host);
        }
    }

    public void initOption(Options options) {
        logOptions = options;
        // The config request is asynchronous, and Logan is set up below without waiting for it, so
        // early records still use the DEBUG threshold.
        initApi();
        if (api != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("appId", logOptions.appId);
            api.queryAppLoganConfig(jsonObject.toString()).enqueue(new Callback<HttpResponse<LoganBeanConfig>>() {
                @Override
                public void onResponse(Call<HttpResponse<LoganBeanConfig>> call, Response<HttpResponse<LoganBeanConfig>> response) {
                    // Because the converter throws on any code other than 1, Retrofit normally
                    // routes such replies to onFailure; this check covers a missing body.
                    if (response.body() == null || response.body().code != 1) {
                        // This goes back through IhomeLog and saveLoganLog, so the config outcome
                        // is itself written to Logan.
                        IhomeLog.info("initOption", "getConfig false");
                        return;
                    }
                    logConfig = response.body().obj;
                    if (logConfig != null) {//调用配置文件
                        // Maps "1" to INFO and "2" to ERROR; any other value, including null,
                        // falls back to DEBUG.
                        if (TextUtils.equals("1", logConfig.getLevel())) {
                            logLevel = LogLevel.INFO;
                        } else if (TextUtils.equals("2", logConfig.getLevel())) {
                            logLevel = LogLevel.ERROR;
                        } else {
                            logLevel = LogLevel.DEBUG;
                        }
                    }
                    IhomeLog.info("initOption", "getConfig success");
                }

                @Override
                public void onFailure(Call<HttpResponse<LoganBeanConfig>> call, Throwable t) {
                    IhomeLog.error("initOption", "getConfig failed");
                }
            });
        }

        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(options.cachePath)
                .setPath(options.logPath)
                .setEncryptKey16(eKey.getBytes())
                .setEncryptIV16(eKey.getBytes())
                .build();
        Logan.init(config);
        Logan.setDebug(isDebug());
        // The status callback only echoes Logan's command and code to logcat in debug mode.
        Logan.setOnLoganProtocolStatus((cmd, code) -> {
            if (isDebug()) {
                Log.d(TAG, "clogan > cmd : " + cmd + " | code : " + code);
            }
        });
    }

    /**
     * Changes the shared Options, so only records written afterwards carry the new number.
     */
    public void setMobile(String mobile) {
        logOptions.mobile = mobile;
    }

    public void setToken(String token) {
        logOptions.token = token;
    }

    /**
     * Reports false until initOption has stored Options.
     */
    public boolean isDebug() {
        if (logOptions == null) {
            Log.w(TAG, "please init Option first");
            return false;
        }
        return logOptions.isDebug;
    }

    /**
     * 存储日志 满100条后发送
     */
    public synchronized void saveLoganLog(LogLevel logLevel, String tag, String body) {
        // Any exception, such as missing Options before init, is printed and the record is
        // dropped; a failure before Logan.w leaves the counter unchanged.
        try {
            ContentModel contentModel = new ContentModel();//对象
            contentModel.setAppId(logOptions.appId);//id
            contentModel.setTag(tag);//方法
            contentModel.setContent(body);//内容
            contentModel.setLevel(logLevel.toString());//错误级别
            contentModel.setDeviceId(logOptions.deviceId);//设备id
            contentModel.setMobile(logOptions.mobile);//手机号
            contentModel.setTime(sdFormat.format(new Date(System.currentTimeMillis())));//时候
            contentModel.setToken(logOptions.token);
            contentModel.setTraceId(traceId);//跟踪id
            // The whole record goes to Logan as one Gson JSON string with type 1.
            Logan.w(new Gson().toJson(contentModel), 1);
            number++;
            // For example, the 100th stored call sets the count back to 0 and starts an upload.
            // The count covers records written by this object, not what is on disk.
            if (number >= 100) {
                number = 0;
                sendLoganLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将文本发送到reportUrl，发送完成后会回调runnable
     */
    public void sendLoganLog() {
        try {
            String[] allFilesName = Logan.getAllFiles();
            if (isDebug())
                Log.d(TAG, "saveLoganLog: ----->" + Arrays.toString(allFilesName));

            if (allFilesName != null && allFilesName.length > 0) {
                // The path is appended directly to the host, so a host "h/" gives
                // "h/app-collector/logan/upload". Every file Logan lists is sent in one call.
                Logan.s(allFilesName, new RealSendLogRunnable(String.format("%sapp-collector/logan/upload", logOptions.host)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LogLevel getLogLevel(){
        return logLevel;
    }

    /**
     * context, host and appId are fixed at construction; the remaining fields have chainable
     * setters and may change later.
     */
    public static class Options {
        public final Context context;
        public final String host;
        public final String appId;
        public String deviceId;
        public String token;
        public String mobile;
        public boolean isDebug;

        public String cachePath;
        public String logPath;

        public Options(Context context, String host, String appId) {
            this.context = context;
            this.host = host;
            this.appId = appId;

            // Cache goes to internal storage. The log file "log_v1" goes to app-specific external
            // storage, or to internal storage when that returns null.
            cachePath = context.getFilesDir().getAbsolutePath();
            File externalDir = context.getExternalFilesDir(null);
            logPath = (externalDir != null ? externalDir : context.getFilesDir()).getAbsolutePath() + File.separator + FILE_NAME;
        }

        public Options setToken(String token) {
            this.token = token;
            return this;
        }

        public Options setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Options setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Options setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Options setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Options setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
    }

    /**
     * Copies the request body into a separate buffer before sending so it can be logged without
     * consuming the body that is actually sent.
     */
    class LoggingInterceptor implements Interceptor {

        private final Charset UTF8 = Charset.forName("UTF-8");

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            RequestBody requestBody = request.body();
            String rawRequestBody = null;
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Uses the charset named in the content type, otherwise UTF-8.
                    charset = contentType.charset(UTF8);
                }
                rawRequestBody = buffer.readString(charset);
            }
            if (logOptions.isDebug) {
                Log.d("OKLog", "发送请求");
                Log.d("OKLog", "method:" + request.method());
                Log.d("OKLog", "url:" + request.url());
                Log.d("OKLog", "headers:" + request.headers());
                Log.d("OKLog", "body:" + rawRequestBody);
            }

            final long startNs = System.nanoTime();
            okhttp3.Response response;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                // Any failure from the network chain becomes a ResponseException with code -10.
                throw new ResponseException(-10, "接口异常");
            }

            if (logOptions.isDebug) {
                long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
                Log.d("OKLog", "耗时:" + tookMs + "ms");
                Log.d("OKLog", "headers：");
                Log.d("OKLog", response.headers().toString());
            }

            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffers the entire response body. Logging reads a clone, so the converter can still
            // read the full body afterwards.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            if (logOptions.isDebug) {
                Log.d("OKLog", "response:" + buffer.clone().readString(Charset.forName("UTF-8")));
            }

            return response;
        }
    }

    class RetrofitManager {

        /**
         * Volatile with double-checked locking, so each RetrofitManager builds at most one client.
         */
        private volatile OkHttpClient mOkHttpClient;

        private OkHttpClient getOkHttpClient() {
            if (mOkHttpClient == null) {
                synchronized (RetrofitManager.class) {
                    if (mOkHttpClient == null) {
                            // Connect timeout is 60 seconds; read and write timeouts are 10
                            // seconds each.
                            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                    .addInterceptor(new LoggingInterceptor())
                                    .connectTimeout(60, TimeUnit.SECONDS)
                                    .readTimeout(10, TimeUnit.SECONDS)
                                    .writeTimeout(10, TimeUnit.SECONDS);
                            mOkHttpClient = builder.build();
                    }
                }
            }
            return mOkHttpClient;
        }

        public <T> T create(Class<T> clz, String baseUrl) {
            // Uses the custom Gson converter below, so request and response handling follow its
            // rules.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new GsonConverterFactory(new Gson()))
                    .build();
            return retrofit.create(clz);
        }

    }

    class GsonConverterFactory extends Converter.Factory {

        private final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
        private final Gson gson;

        public GsonConverterFactory(Gson gson) {
            if (gson == null) throw new NullPointerException("gson == null");
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new GsonResponseBodyConverter<>(gson, type);
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {

            // Request bodies are sent as String.valueOf of the argument with a JSON media type, so
            // callers pass ready-made JSON strings, as initOption does with jsonObject.toString().
            return value -> RequestBody.create(MEDIA_TYPE, String.valueOf(value));

        }
    }

    class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        public GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody responseBody) throws IOException {
            // The body can be read only once, so it is kept as a string and parsed twice: first as
            // a plain HttpResponse to check the code, then into the requested type.
            String response = responseBody.string();
            HttpResponse httpResponse = gson.fromJson(response, HttpResponse.class);
            // Any code other than 1 throws with the message from ext, so only successful payloads
            // reach the caller as converted objects.
            if (httpResponse.getCode() != 1) {
                throw new ResponseException(httpResponse.getCode(), httpResponse.ext.getMsg());
            }
            return gson.fromJson(response, type);
        }
    }

}
