/*
 * Sends patch HTTP requests through one shared OkHttp client and delivers every result on the main
 * thread. Both send methods build a GET carrying query parameters or a POST carrying the params as
 * JSON text, then enqueue it. On a response they parse a BaseResponse envelope. A success code
 * with a JSON object, a JSON array or no payload becomes onRequestSuccess, and anything else
 * becomes onRequestFailed with the server's ext msg or a fixed message. sendJsonRequest posts with
 * a JSON content type; sendRequest posts with a text content type, accepts any params object and
 * reuses one failure runnable. Each listener callback goes through okHttpHandler, which each send
 * replaces with a new main-looper handler.
 */
package com.melrador.sdk.android.patch.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.sdk.android.patch.util.PatchLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestManager {

    /**
     * Content type for sendJsonRequest bodies; sendRequest sends the same JSON text labelled with
     * MEDIA_TYPE_TEXT instead.
     */
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/x-markdown; charset=utf-8");

    private static OkHttpClient mClient;
    /**
     * Main-thread handler shared by all calls. Each send reassigns it, and every listener callback
     * is posted through it, so listeners run on the UI thread.
     */
    private static Handler okHttpHandler;

    /**
     * The listener is a raw type, so it receives a cls bean, a List of cls, or the success code
     * itself, depending on the envelope's obj. isFromCache is always false here.
     */
    public static <T> void sendJsonRequest(final HttpRequestURL requestURL, final BaseRequest params, final HttpRequestCallBack mRequestListener, final Class<T> cls) {
        final OkHttpClient client = getOkHttpClient();
        // The params are serialized up front, but the body is attached only for POST; a GET puts
        // params.getParams() in the URL instead.
        String json = JSON.toJSONString(params);
        RequestBody requestBody = RequestBody.create(JSON_2, json);
        Request request = null;
        if (requestURL.getHttpMethod() == HttpRequestURL.GET) {
            request = new Request.Builder()
                    .url(getParams(requestURL.getBaseUrl(), params.getParams()))
                    .get()
                    .build();
        } else if (requestURL.getHttpMethod() == HttpRequestURL.POST) {
            request = new Request.Builder()
                    .url(requestURL.getBaseUrl())
                    .post(requestBody)
                    .build();
        }

        final Call tempCall = client.newCall(request);
        okHttpHandler = new Handler(Looper.getMainLooper());
        tempCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PatchLog.d("HttpRequestManager", "e:" + e);
                if (mRequestListener != null) {
                    okHttpHandler.post(() -> mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试"));
                    // After a network error the failure is posted and the call cancelled, but only
                    // when a listener is set.
                    tempCall.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse proxy = null;
                // The body is read fully as a string before any status check, so an error
                // response's body is consumed too.
                final String result = response.body().string();
                // Only a 2xx status with a non-empty body is parsed; anything else gets the
                // generic failure.
                if (response.isSuccessful() && !TextUtils.isEmpty(result)) {
                    try {
                        proxy = JSON.parseObject(result, BaseResponse.class);
                    } catch (Exception e) {
                        if (mRequestListener != null) {
                            okHttpHandler.post(() -> mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "失败"));
                        }
                        // Returns here, so an unparseable envelope yields exactly one failure
                        // callback.
                        return;
                    }
                    if (null != proxy && proxy.getCode() == ResponseCode.HTTP_SUCCESS) {
                        // obj is taken as fastjson JSON, and its concrete type chooses between
                        // single-bean and list parsing.
                        JSON json = (JSON) proxy.getObj();
                        if (null != json) {
                            if (json instanceof JSONObject) {
                                T bean = JSON.parseObject(json.toJSONString(), cls);
                                if (mRequestListener != null) {
                                    okHttpHandler.post(() -> {
                                        // An exception thrown by the listener's success handler
                                        // becomes a failure callback within the same main-thread
                                        // post.
                                        try {
                                            mRequestListener.onRequestSuccess(bean, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                        }
                                    });
                                }
                            } else if (json instanceof JSONArray) {
                                // An array payload is bound element by element to cls and passed
                                // as a List.
                                List<T> list = JSON.parseArray(json.toJSONString(), cls);
                                if (mRequestListener != null) {
                                    okHttpHandler.post(() -> {
                                        try {
                                            mRequestListener.onRequestSuccess(list, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                        }
                                    });
                                }
                            }
                        } else {
                            if (null != mRequestListener) {
                                okHttpHandler.post(() -> {
                                    try {
                                        // With no payload, the success code constant itself is
                                        // passed as the data argument.
                                        mRequestListener.onRequestSuccess(ResponseCode.HTTP_SUCCESS, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                    }
                                });
                            }
                        }

                    } else {
                        if (null != mRequestListener) {
                            BaseResponse finalProxy = proxy;
                            okHttpHandler.post(() -> {
                                String errorMsg = "服务器开小差了,请稍后再试";
                                // The error detail is read from ext as JSON and its msg field
                                // used. So ext {"msg":"no module"} fails with that text and the
                                // envelope's own code. An empty msg falls back to the default
                                // text, and a null proxy or ext gives HTTP_FAILED.
                                if (null != finalProxy && finalProxy.getExt() != null) {
                                    JSONObject re = JSON.parseObject(finalProxy.getExt().toString());
                                    errorMsg = re.getString("msg");
                                    if (TextUtils.isEmpty(errorMsg)){
                                        errorMsg = "服务器开小差了,请稍后再试";
                                    }
                                    mRequestListener.onRequestFailed(finalProxy != null ? finalProxy.getCode() : ResponseCode.HTTP_FAILED, errorMsg);
                                } else {
                                    mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                                }
                            });
                        }
                    }
                } else {
                    if (null != mRequestListener) {
                        okHttpHandler.post(() -> {
                            mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "服务器开小差了,请稍后再试");
                        });
                    }
                }
            }
        });

    }

    /**
     * Same flow as sendJsonRequest, but params may be any object and the body is labelled
     * text/x-markdown. A GET URL is built only when params is a BaseRequest.
     */
    public static <T> void sendRequest(final HttpRequestURL requestURL, Object params, final HttpRequestCallBack mRequestListener,
                                       final Class<T> cls) {
        OkHttpClient client = getOkHttpClient();
        String json = JSON.toJSONString(params);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_TEXT, json);
        Request request = null;
        if (requestURL.getHttpMethod() == HttpRequestURL.GET) {
            if (params instanceof BaseRequest) {
                BaseRequest baseRequest = (BaseRequest) params;
                request = new Request.Builder()
                        .url(getParams(requestURL.getBaseUrl(), baseRequest.getParams()))
                        .get()
                        .build();
                // The same query URL is rebuilt just to log it.
                PatchLog.d("HttpRequestManager", getParams(requestURL.getBaseUrl(), baseRequest.getParams()));
            }
        } else if (requestURL.getHttpMethod() == HttpRequestURL.POST) {
            request = new Request.Builder()
                    .url(requestURL.getBaseUrl())
                    .post(requestBody)
                    .build();
            PatchLog.d("HttpRequestManager", requestURL.getBaseUrl());
        }
        // The serialized params are logged for every request, whatever the method.
        PatchLog.d("HttpRequestManager", JSON.toJSONString(params));
        final Call mCall = client.newCall(request);
        okHttpHandler = new Handler(Looper.getMainLooper());
        mCall.enqueue(new Callback() {

            // A single failure runnable per call, reused for network errors, unparseable envelopes
            // and non-2xx or empty responses. It reports HTTP_FAILED with the short fixed message.
            private Runnable failureRunnable = () -> {
                mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
            };

            @Override
            public void onFailure(Call call, IOException e) {
                PatchLog.d("HttpRequestManager", "e:" + e);
                if (mRequestListener != null) {
                    okHttpHandler.post(failureRunnable);
                    mCall.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse proxy = null;
                final String result = response.body().string();
                // The raw response body is logged before any status or content check.
                PatchLog.d("OkHttpManager", "response:" + result);

                if (response.isSuccessful() && !TextUtils.isEmpty(result)) {

                    try {
                        proxy = JSON.parseObject(result, BaseResponse.class);
                    } catch (Exception e) {
                        if (mRequestListener != null) {
                            okHttpHandler.post(failureRunnable);
                        }
                        return;
                    }

                    // Same envelope handling as sendJsonRequest from here on, with the shorter
                    // fallback message throughout.
                    if (null != proxy && proxy.getCode() == ResponseCode.HTTP_SUCCESS) {
                        JSON json = (JSON) proxy.getObj();
                        if (null != json) {
                            if (json instanceof JSONObject) {
                                T bean = JSON.parseObject(json.toJSONString(), cls);
                                if (mRequestListener != null) {
                                    okHttpHandler.post(() -> {
                                        try {
                                            mRequestListener.onRequestSuccess(bean, false);
                                        } catch (Exception e) {
                                            // Here a listener exception is not printed, only
                                            // turned into a failure callback.
                                            mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                        }
                                    });
                                }
                            } else if (json instanceof JSONArray) {
                                List<T> list = JSON.parseArray(json.toJSONString(), cls);
                                if (mRequestListener != null) {
                                    okHttpHandler.post(() -> {
                                        try {
                                            mRequestListener.onRequestSuccess(list, false);
                                        } catch (Exception e) {
                                            mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                        }
                                    });

                                }

                            }

                        } else {
                            if (null != mRequestListener) {
                                okHttpHandler.post(() -> {
                                    try {
                                        // As in sendJsonRequest, an empty success payload delivers
                                        // the success code as the data.
                                        mRequestListener.onRequestSuccess(ResponseCode.HTTP_SUCCESS, false);
                                    } catch (Exception e) {
                                        mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                    }
                                });

                            }

                        }

                    } else {
                        if (null != mRequestListener) {
                            BaseResponse finalProxy = proxy;
                            okHttpHandler.post(() -> {
                                String errorMsg = "失败";
                                // Same ext msg lookup as sendJsonRequest: a missing or empty msg
                                // falls back to the short message, and the envelope's code is
                                // reported with it.
                                if (null != finalProxy && finalProxy.getExt() != null) {
                                    JSONObject re = JSON.parseObject(finalProxy.getExt().toString());
                                    errorMsg = re.getString("msg");
                                    if (TextUtils.isEmpty(errorMsg)){
                                        errorMsg = "失败";
                                    }
                                    mRequestListener.onRequestFailed(finalProxy != null ? finalProxy.getCode() : ResponseCode.HTTP_FAILED, errorMsg);
                                } else {
                                    mRequestListener.onRequestFailed(ResponseCode.HTTP_FAILED, "失败");
                                }
                            });
                        }
                    }
                } else {
                    if (null != mRequestListener) {

                        okHttpHandler.post(failureRunnable);

                    }
                }

            }
        });
    }

    /**
     * Appends key=value pairs after '?', skipping null or empty values and URL-encoding each value
     * as UTF-8. Keys are not encoded, and the order follows the map's iteration. For {a:"1 2",
     * b:""} the result is url?a=1+2.
     */
    private static String getParams(String url, Map<String, String> paramsMap) {
        StringBuilder tempParams = new StringBuilder(url);
        if (paramsMap != null && paramsMap.size() > 0) {
            tempParams.append("?");
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                try {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        tempParams.append(entry.getKey());
                        tempParams.append("=");
                        tempParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        tempParams.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the last character, which is the trailing '&'. When every value was empty it
            // is the '?' itself, so the result is just the url.
            tempParams.deleteCharAt(tempParams.length() - 1);
        }
        return tempParams.toString();
    }

    /**
     * Lazily builds one client with a 5-second connect timeout and returns that same instance on
     * later calls. Other timeouts keep OkHttp's defaults.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;

    }


}
