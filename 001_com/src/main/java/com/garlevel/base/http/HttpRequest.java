/*
 * Sends JSON requests to a payment gateway by HTTP POST and returns the reply as a JSONObject,
 * turning I/O failures, non-200 statuses and unparseable replies into a CODE1007 reply.
 * sendRequest is the entry point: it stamps api_version, builds parameters through
 * RequestParamUtil and, unless the endpoint is one of the two plain APIs, wraps them in an
 * envelope built around CryptUtil.a output using a key read from the "store" SharedPreferences.
 * buildUrl derives the address from the gateway URL, and doPost sends the body and parses the
 * reply. When the reply reports an expired key and carries a new pair, the pair is saved to the
 * same preferences and the request is rewrapped and resent, at most three times.
 */
package com.garlevel.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlevel.base.ConfigConstants;
import com.garlevel.base.GlobalInfo;
import com.garlevel.base.model.ReturnInfo;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.ContextUtil;
import com.garlevel.base.util.CryptUtil;
import com.garlevel.base.util.LogUtil;
import com.garlevel.base.util.RequestParamUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Returns null for null or empty text. Text that org.json cannot parse is replaced by a
     * CODE1007 object, so callers see a ret_code instead of an exception; org.json accepts the
     * single-quoted keys used in these fallback strings.
     */
    private static JSONObject parseJson(String json) {
        JSONObject jo = null;

        try {
            if (!TextUtils.isEmpty(json)) {
                jo = new JSONObject(json);
            }
        } catch (JSONException e) {
            LogUtil.loge("HttpRequest", e.getMessage());
            try {
                jo = new JSONObject("{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo.CODE1007
                        .retMsg + "'}");
            } catch (JSONException ee) {
                LogUtil.loge("HttpRequest", ee.getMessage());
            }
        }
        return jo;
    }

    /**
     * Posts data as UTF-8 JSON and ends in parseJson, so each failure path first sets resultData
     * to a CODE1007 JSON string. With autoVerify true, a reply starting with "ue1_0_1" is first
     * passed through CryptUtil.c with the trader private key.
     */
    private static JSONObject doPost(String urlStr, String data, boolean autoVerify) {

        HttpURLConnection conn = ConnectionFactory.create(urlStr);

        String resultData = null;
        try {
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Streams the body in 2048-byte chunks, so no Content-Length is computed before
            // writing.
            conn.setChunkedStreamingMode(2048);

            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("connection", "close");

            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                // Lines are joined with no separator, so line breaks in the reply are dropped;
                // valid JSON outside string values is unaffected.
                while (null != (line = reader.readLine())) {
                    buffer.append(line);
                }
                in.close();
                reader.close();
                resultData = buffer.toString();
                LogUtil.logd("HttpRequest", "完成交易[]返回报文:" + resultData);

            } else {
                // For a non-200 status the numeric code is appended to the message; a 500, for
                // example, gives a ret_msg of CODE1007.retMsg followed by 500.
                resultData = "{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo.CODE1007.retMsg
                        + code + "'}";
                LogUtil.logd("HttpRequest", "服务器返回码：" + conn.getResponseCode());
            }
        } catch (MalformedURLException e) {
            LogUtil.loge("HttpRequest", e.getMessage());
            resultData = "{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo.CODE1007.retMsg + "'}";
        } catch (SocketTimeoutException e) {
            LogUtil.loge("HttpRequest", e.getMessage());
            resultData = "{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo.CODE1007.retMsg + "'}";
        } catch (IOException e) {
            LogUtil.loge("HttpRequest", e.getMessage());
            resultData = "{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo.CODE1007.retMsg + "'}";
        } finally {
            // Runs on success and after each caught exception, so the connection is released in
            // both cases.
            conn.disconnect();
        }

        // Covers a 200 reply with an empty body.
        if (TextUtils.isEmpty(resultData)) {
            resultData = "{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo.CODE1007.retMsg + "'}";
        }

        // Only prefixed replies are transformed; plain JSON replies pass through unchanged even
        // when autoVerify is true.
        if (autoVerify && resultData.startsWith("ue1_0_1")) {
            resultData = CryptUtil.c(resultData, ConfigConstants.getTraderPriKey());
        }

        return parseJson(resultData);
    }

    /**
     * Returns null when no Context is available and an empty string when the key was never saved;
     * sendRequest treats both as missing.
     */
    private static String getPubKey() {
        Context context = ContextUtil.getInstance().getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("store", Context.MODE_PRIVATE);
            if (sp != null) {
                return sp.getString("pub_key", "");
            }
        }
        return null;
    }

    /**
     * Same lookup as getPubKey, for the version string that saveKeys stores next to the key.
     */
    private static String getVerPubKey() {
        Context context = ContextUtil.getInstance().getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("store", Context.MODE_PRIVATE);
            if (sp != null) {
                return sp.getString("ver_pub_key", "");
            }
        }
        return null;
    }

    private static String buildUrl(String baseUrl) {
        String url;
        String host;
        if (GlobalInfo.getType() == 1) {
            boolean tester = 1 == GlobalInfo.getSdkType();
            if (tester) {
                // In this type and SDK mode the two plain APIs get an empty URL, with baseUrl not
                // appended.
                if (isPlainApi(baseUrl)) {
                    return "";
                } else {
                    String orgUrl = ConfigConstants.getGatewayUrl();
                    host = orgUrl.substring(orgUrl.indexOf("://") + 3, orgUrl.indexOf("?token="));
                    if(!host.endsWith("/")){
                        url="https://"+host+"/";
                    } else {
                        url="https://"+host;
                    }
                }
            } else {
                String orgUrl = ConfigConstants.getGatewayUrl();
                host = orgUrl.substring(orgUrl.indexOf("://") + 3, orgUrl.indexOf("?token="));
                if(!host.endsWith("/")){
                    url="https://"+host+"/";
                } else {
                    url="https://"+host;
                }
            }
        } else {
            // Other types use https only for the test gateway host and plain http otherwise.
            String orgUrl = ConfigConstants.getGatewayUrl();
            if (orgUrl.contains("test.paygateway.example")) {
                host = orgUrl.substring(orgUrl.indexOf("://") + 3, orgUrl.indexOf("?token="));
                if(!host.endsWith("/")){
                    url="https://"+host+"/";
                } else {
                    url="https://"+host;
                }
            } else {
                host = orgUrl.substring(orgUrl.indexOf("://") + 3, orgUrl.indexOf("?token="));
                if(!host.endsWith("/")){
                    url="http://"+host+"/";
                } else {
                    url="http://"+host;
                }
            }
        }

        return url + baseUrl;
    }

    /**
     * These two endpoints are sent unwrapped and never enter the key-refresh retry loop.
     */
    private static boolean isPlainApi(String baseUrl) {
        if ("paycreatebill".equals(baseUrl) ||
                "signcreatebill.htm".equals(baseUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Both the six-digit and the four-digit code count as an expired key; null never does.
     */
    private static boolean isKeyExpired(String retCode) {
        if (retCode == null) {
            return false;
        }
        return "444444".equals(retCode) || "4444".equals(retCode);
    }

    /**
     * Writes both values with commit, which blocks until they are stored, so the next getPubKey
     * call sees them. optString stores an empty string for an absent field.
     */
    private static void saveKeys(JSONObject joPubKey) {
        Context context = ContextUtil.getInstance().getContext();
        if (joPubKey != null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("store", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString("ver_pub_key", joPubKey.optString("ver_pub_key"));
                    editor.putString("pub_key", joPubKey.optString("pub_key"));
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns null only for null params; otherwise the result comes from doPost. The api_version
     * field is added to the caller's oriParamsJSON in place.
     */
    public static JSONObject sendRequest(JSONObject oriParamsJSON, String baseUrl, String urlSuffix, boolean autoVerify) {

        if (oriParamsJSON == null) {
            return null;
        }

        // Used only in log lines; a missing transcode gives an empty string.
        String transCode = oriParamsJSON.optString("transcode", "");
        try {
            oriParamsJSON.put("api_version", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logd("HttpRequest", "发起交易[" + transCode + "]加密前报文:" + oriParamsJSON.toString());

        // physicParamsJSON is kept so that retries can rewrap the same parameters with a new key.
        JSONObject physicParamsJSON = RequestParamUtil.build(oriParamsJSON);
        String data = physicParamsJSON.toString();
        if (!isPlainApi(baseUrl)) {
            String pubKey = getPubKey();
            String verPubKey = getVerPubKey();
            // If either stored value is missing, both are replaced by the built-in key and version
            // 0.0.1, so the key and the version stay a matched pair.
            if (pubKey == null || TextUtils.isEmpty(pubKey) || verPubKey == null || TextUtils.isEmpty(verPubKey)) {
                pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";
                verPubKey = "0.0.1";
            }
            // New random strings of 16, 16 and 8 characters are drawn on every call.
            String enData = CryptUtil.a(data, pubKey, BaseUtil.getRandomString(16), BaseUtil.getRandomString(16),
                    BaseUtil.getRandomString(8));

            // The envelope names the SDK version, the key version and the algorithm alongside the
            // CryptUtil.a output, and it replaces the parameters as the request body.
            JSONObject enJSON = new JSONObject();
            try {
                enJSON.put("ver_sdk","4.0.3");
                enJSON.put("ver_pub_key",verPubKey);
                enJSON.put("algorithm","SHA256");
                enJSON.put("busi_encryption_area",enData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            data = enJSON.toString();
        }
        LogUtil.logd("HttpRequest", "发起交易[" + transCode + "]请求报文:" + data);

        String url = buildUrl(baseUrl);
        LogUtil.logd("HttpRequest", "请求URL [" + url + "]");
        JSONObject result = doPost(url, data, autoVerify);
        String code = result.optString("ret_code");

        // The server reports an outdated public key: store the new one it sends and retry
        int loop = 3;
        // Each pass decrements loop even when the reply lacks a new key pair, so at most three
        // resends happen, and a reply without keys uses up the remaining passes without sending
        // anything. For example, an initial request plus three resends that all report an expired
        // key return the fourth reply.
        while (!isPlainApi(baseUrl) && isKeyExpired(code) && loop > 0) {
            String pub_key = result.optString("pub_key");
            String ver_pub_key = result.optString("ver_pub_key");
            if (ver_pub_key != null && !TextUtils.isEmpty(ver_pub_key) && pub_key != null && !TextUtils.isEmpty(pub_key)) {
                try {
                    LogUtil.logd("HttpRequest", "重新发起交易[]" + ver_pub_key);
                    JSONObject joPubKey = new JSONObject();
                    joPubKey.put("pub_key", pub_key);
                    joPubKey.put("ver_pub_key", ver_pub_key);
                    // Saved before resending, so later calls start with the new pair even if this
                    // resend fails.
                    saveKeys(joPubKey);
                    // Rewraps physicParamsJSON, not the previous envelope, using the key taken
                    // from the reply.
                    String enData = CryptUtil.a(physicParamsJSON.toString(), pub_key, BaseUtil.getRandomString(16), BaseUtil.getRandomString(16),
                            BaseUtil.getRandomString(8));

                    JSONObject enJSON = new JSONObject();
                    try {
                        enJSON.put("ver_sdk", "4.0.3");
                        enJSON.put("ver_pub_key",ver_pub_key);
                        enJSON.put("algorithm","SHA256");
                        enJSON.put("busi_encryption_area",enData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data = enJSON.toString();

                    LogUtil.logd("HttpRequest", "发起交易[" + transCode + "]请求报文:" + data);
                    LogUtil.logd("HttpRequest", "请求URL [" + url + "]");
                    result = doPost(url, data, autoVerify);
                    code = result.optString("ret_code");
                    loop--;
                } catch (JSONException e) {
                    // A failure while building joPubKey ends the request with a CODE1007 object
                    // instead of the last reply.
                    LogUtil.loge("HttpRequest", e.getMessage());
                    try {
                        return new JSONObject("{'ret_code':'" + ReturnInfo.CODE1007.retCode + "','ret_msg':'" + ReturnInfo
                                .CODE1007.retMsg + "'}");
                    } catch (JSONException ee) {
                        LogUtil.loge("HttpRequest", ee.getMessage());
                    }
                }
            } else {
                loop--;
            }
        }

        // This is either the first reply or the reply to the last resend, whatever its code.
        return result;
    }
}
