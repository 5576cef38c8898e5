/*
 * Sends requests described by an HttpRequestURL (GET or POST) and parses each reply body as an
 * HttpBaseResponse envelope. When its code equals HTTP_SUCCESS, obj becomes a tClass (for an
 * object), a List of tClass (for an array), or the HTTP_SUCCESS code itself when obj is null. That
 * value goes to onRequestSuccess with isNewWork false. Other outcomes call onRequestFailed with a
 * code and a message. sendJsonRequest and sendRequest differ in body media type, object converter
 * and fallback text. chooseSex goes through Retrofit via AccountManager instead.
 */
package com.melrador.logic.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.melrador.AiHomeApplication;
import com.melrador.account.AccountManager;
import com.melrador.log.http.resp.HttpResponse;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.melrador.sdk.android.core.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestManager {
    private static final String TAG = "HttpRequestManager";
    /**
     * JSON_2 is the body type for sendJsonRequest, and MEDIA_TYPE_TEXT the body type for
     * sendRequest.
     */
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Shared by all requests and reassigned on each send. Every instance targets the main looper,
     * so a callback lands on the main thread whichever instance it posts to.
     */
    private static Handler okHttpHandler;

    /**
     * 发送網絡請求
     *
     * @param url
     * @param callBack
     * @param <T>
     */
    public static <T> void sendJsonRequest(final HttpRequestURL url, final HttpBaseRequest param, final HttpRequestCallBack callBack, final Class<T> tClass) {

        OkHttpClient okHttpClient = AiHomeApplication.getInstance().getOkHttpClient();
        // For POST the whole param becomes the body. For GET the body is built but not sent, and
        // param.getParams() goes into the query string instead.
        String jsonStr = JSON.toJSONString(param);
        RequestBody body = RequestBody.create(JSON_2, jsonStr);
        final Request request = (url.getHttpMethod() == HttpRequestURL.GET ? new Request.Builder().url(getParams(url.getBaseUrl(), param.getParams())).get().build() : url.getHttpMethod() == HttpRequestURL.POST ? new Request.Builder().url(url.getBaseUrl()).post(body).build() : null);
        // Only GET and POST build a request; any other value leaves request null.
        final Call requestCall = okHttpClient.newCall(request);
        okHttpHandler = new Handler(Looper.getMainLooper());
        requestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a null callBack the failure is only logged, and the cancel below runs only
                // when a callBack exists.
                Log.d(TAG, "e:" + e);
                if (callBack != null) {
                    okHttpHandler.post(() -> {
                        callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                    });
                    requestCall.cancel();
                }
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read in full once, and the same string is reused for the envelope
                // parse.
                String json = response.body().string();
                // A non-2xx status or an empty body both report HTTP_FAILED with the generic
                // message.
                if (!response.isSuccessful() || TextUtils.isEmpty(json)) {

                    if (callBack != null) {

                        okHttpHandler.post(() -> {
                            callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                        });

                    }
                    return;
                }
                HttpBaseResponse baseResponse = null;
                try {
                    // Malformed JSON is caught and reported as a failure. A null envelope is
                    // handled in the failure branch below.
                    baseResponse = JSON.parseObject(json, HttpBaseResponse.class);
                } catch (Exception e) {
                    if (callBack != null) {
                        okHttpHandler.post(() -> {
                            callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                        });

                    }
                    return;
                }

                final HttpBaseResponse finalBaseResponse = baseResponse;
                // Success needs both a parsed envelope and a code equal to HTTP_SUCCESS. Anything
                // else, including a null envelope, goes to the failure branch.
                if (finalBaseResponse != null && finalBaseResponse.getCode() == ResponseCode.HTTP_SUCCESS) {

                    JSON jsonObj =(JSON) finalBaseResponse.getObj();

                    if (jsonObj != null) {

                        if (jsonObj instanceof JSONObject) {

                            // obj is re-serialized and parsed into tClass with fastjson on the
                            // OkHttp thread, outside any try, before anything is posted.
                            final T t = JSON.parseObject(jsonObj.toJSONString(), tClass);

                            if (callBack != null) {

                                okHttpHandler.post(() -> {

                                    try {
                                        // If the success callback throws, onRequestFailed is
                                        // called next, so a caller can see both callbacks for one
                                        // request.
                                        callBack.onRequestSuccess(t, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                    }
                                });

                            }

                        } else if (jsonObj instanceof JSONArray) {
                            // An array obj yields a List<T>, so the callback receives a List
                            // rather than a single T.
                            final List<T> t = JSON.parseArray(jsonObj.toJSONString(), tClass);

                            if (callBack != null) {

                                okHttpHandler.post(() -> {
                                    try {
                                        callBack.onRequestSuccess(t, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                    }

                                });

                            }

                        }

                    } else {

                        if (callBack != null) {

                            okHttpHandler.post(() -> {
                                try {
                                    // With no obj, the success callback receives the HTTP_SUCCESS
                                    // code itself instead of data.
                                    callBack.onRequestSuccess(ResponseCode.HTTP_SUCCESS, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                }

                            });

                        }
                    }

                } else {

                    if (callBack != null) {

                        okHttpHandler.post(() -> {
                            // ext is re-parsed from its string form. A non-empty msg replaces the
                            // fallback text, and the envelope's own code is passed on. A missing
                            // ext reports HTTP_FAILED.
                            if (finalBaseResponse != null && finalBaseResponse.getExt() != null) {
                                JSONObject object = JSON.parseObject(finalBaseResponse.getExt().toString());
                                String msg = object.getString("msg");
                                String errorMsg = "服务器开小差了,请稍后再试";
                                errorMsg = !TextUtils.isEmpty(msg) ? msg : errorMsg;
                                callBack.onRequestFailed(finalBaseResponse != null ? finalBaseResponse.getCode() : ResponseCode.HTTP_FAILED, errorMsg);
                            } else {
                                callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                            }

                        });

                    }
                }

            }
        });


    }

    /**
     * 公共方法
     *
     * @param urlObj        请求的地址对象
     * @param paramObj      请求参数
     * @param callBack      回调函数
     * @param <T>           返回数据的泛型
     */
    public static <T> void sendRequest(final HttpRequestURL urlObj, final Object paramObj, final HttpRequestCallBack callBack, final Class<T> tClass) {
        OkHttpClient okHttpClient = AiHomeApplication.getInstance().getOkHttpClient();

        // The body is serialized even for GET, where it is not sent.
        String jsonStr = JSON.toJSONString(paramObj);
        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, jsonStr);
        Request request = null;

        // Unlike sendJsonRequest, any paramObj is accepted. Only an HttpBaseRequest contributes
        // query parameters to a GET.
        if (urlObj.getHttpMethod() == HttpRequestURL.GET) {

            // A GET whose param is not an HttpBaseRequest has no query to add, so the bare URL is
            // sent.
            if (paramObj instanceof HttpBaseRequest) {
                HttpBaseRequest param = (HttpBaseRequest) paramObj;
                request = new Request.Builder().url(getParams(urlObj.getBaseUrl(), param.getParams())).get().build();

                // The query URL is built a second time only for logging.
                Log.d(TAG, getParams(urlObj.getBaseUrl(), param.getParams()));
            } else {
                request = new Request.Builder().url(urlObj.getBaseUrl()).get().build();
            }


        } else if (urlObj.getHttpMethod() == HttpRequestURL.POST) {

            // POST ignores getParams and sends the whole paramObj as the body.
            request = new Request.Builder().url(urlObj.getBaseUrl()).post(body).build();

            Log.d(TAG, urlObj.getBaseUrl());
        }


        Log.d(TAG, JSON.toJSONString(paramObj));

        // If the method is neither GET nor POST, request is still null when passed to newCall.
        final Call mCall = okHttpClient.newCall(request);

        okHttpHandler = new Handler(Looper.getMainLooper());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "e:" + e);
                if (callBack != null) {

                    okHttpHandler.post(() -> {
                        callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                    });

                    // As in sendJsonRequest, the cancel runs only when a callBack exists.
                    mCall.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                String json = response.body().string();
                Log.d("OkHttpManager", "response:" + json);

                // Same checks as sendJsonRequest, but the failure message here is "失败".
                if (!response.isSuccessful() || TextUtils.isEmpty(json)) {

                    if (callBack != null) {

                        okHttpHandler.post(() -> {
                            callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                        });

                    }
                    return;
                }
                HttpBaseResponse baseResponse = null;
                try {
                    baseResponse = JSON.parseObject(json, HttpBaseResponse.class);
                } catch (Exception e) {
                    if (callBack != null) {
                        okHttpHandler.post(() -> {
                            callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                        });

                    }
                    return;
                }

                final HttpBaseResponse finalBaseResponse = baseResponse;
                if (finalBaseResponse != null && finalBaseResponse.getCode() == ResponseCode.HTTP_SUCCESS) {

                    JSON jsonObj =(JSON) finalBaseResponse.getObj();

                    if (jsonObj != null) {

                        if (jsonObj instanceof JSONObject) {

                            // Objects are converted with Gson here, while arrays still use
                            // fastjson. So T must map under Gson's field-based rules for objects
                            // and under fastjson's rules for lists.
                            final T t = new Gson().fromJson(jsonObj.toJSONString(), tClass);

                            if (callBack != null) {

                                okHttpHandler.post(() -> {

                                    try {
                                        callBack.onRequestSuccess(t, false);
                                    } catch (Exception e) {

                                        // No stack trace is printed here, unlike the matching
                                        // branch in sendJsonRequest.
                                        callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                    }
                                });

                            }

                        } else if (jsonObj instanceof JSONArray) {
                            final List<T> t = JSON.parseArray(jsonObj.toJSONString(), tClass);

                            if (callBack != null) {

                                okHttpHandler.post(() -> {
                                    try {
                                        callBack.onRequestSuccess(t, false);
                                    } catch (Exception e) {

                                        callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                    }

                                });

                            }

                        }

                    } else {

                        if (callBack != null) {

                            okHttpHandler.post(() -> {
                                try {
                                    // As in sendJsonRequest, a null obj passes the HTTP_SUCCESS
                                    // code in place of data.
                                    callBack.onRequestSuccess(ResponseCode.HTTP_SUCCESS, false);
                                } catch (Exception e) {

                                    callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                }

                            });

                        }
                    }

                } else {

                    if (callBack != null) {

                        okHttpHandler.post(() -> {
                            if (finalBaseResponse != null && finalBaseResponse.getExt() != null) {
                                // A non-empty msg from ext overrides "失败", and the envelope's code
                                // is forwarded. Without ext, HTTP_FAILED is reported.
                                JSONObject object = JSON.parseObject(finalBaseResponse.getExt().toString());
                                String msg = object.getString("msg");
                                String errorMsg = "失败";
                                errorMsg = !TextUtils.isEmpty(msg) ? msg : errorMsg;
                                callBack.onRequestFailed(finalBaseResponse != null ? finalBaseResponse.getCode() : ResponseCode.HTTP_FAILED, errorMsg);
                            } else {
                                callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                            }
                        });

                    }
                }


            }
        });

    }


    /**
     * 拼接GET请求地址
     *
     * @param baseUrl   请求的地址
     * @param paramJson 请求的参数
     * @return
     */
    private static String getParams(String baseUrl, Map<String, String> paramJson) {
        // Example: base "/a" with {q:"a b", e:""} appends "?", then "q=a+b&", skips e because its
        // value is empty, and drops the final "&", giving "/a?q=a+b". Keys are appended unencoded.
        StringBuilder builder = new StringBuilder(baseUrl);
        if (paramJson != null && paramJson.size() > 0) {
            builder.append("?");
            for (Map.Entry<String, String> entry : paramJson.entrySet()) {
                try {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            // Removes the trailing "&", or the lone "?" when every value was empty, leaving the
            // bare base URL.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }


    /**
     * Returns without any callback when no API server is configured.
     */
    public static void chooseSex(Activity context, String gender, HttpRequestCallBack callBack) {
        String url = ConfigResource.getEnableConfigInfo().getApiServer();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The gender is wrapped in a request object, serialized with Gson and passed as a string
        // to changeGender on the API obtained through AccountManager.
        PersoanlHttpBaseRequest request = new PersoanlHttpBaseRequest();
        request.setGender(gender);
        AccountManager.getInstance().chooseSex(new AccountManager.Options(context, url)).getApi().changeGender(new Gson().toJson(request)).enqueue(new retrofit2.Callback<HttpResponse<String>>() {
            @Override
            public void onResponse(retrofit2.Call<HttpResponse<String>> call, retrofit2.Response<HttpResponse<String>> response) {
                // A reply with a success status and a body counts as success.
                if (response.isSuccessful() && response.body() != null) {
                    // callBack is used without a null check, so it must be non-null. The
                    // envelope's code in the body is not examined.
                    callBack.onRequestSuccess(ResponseCode.HTTP_SUCCESS, false);
                } else {
                    callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<HttpResponse<String>> call, Throwable t) {
                // A failure shows a toast, logs and reports to callBack.
                ToastUtils.showShort("请求接口异常");
                LogUtils.d("login", "请求接口异常" + t);
                callBack.onRequestFailed(ResponseCode.HTTP_FAILED, "请求接口异常");
            }
        });
    }
}
