/*
 * Uploads one log file per sendLog call and reports whether the collector accepted it.
 * doSendFileByAction opens the file. doPostRequest reads it whole, Base64-encodes it and POSTs it
 * with the headers from getActionHeader. handleSendLogBackData parses a 2xx reply as HttpResponse
 * and counts code 1 as success. Whether or not the upload succeeded, sendLog then calls finish()
 * and deletes the file, and debug output is written only when LoggerManager reports debug mode.
 */
package com.melrador.log.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dianping.logan.SendLogRunnable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melrador.log.LoggerManager;
import com.melrador.log.http.resp.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RealSendLogRunnable extends SendLogRunnable {

    private static final String TAG = RealSendLogRunnable.class.getSimpleName();

    /**
     * Used when the constructor receives a null or empty URL.
     */
    private String mUploadLogUrl = "https://api.company.example/app-collector/logan/upload";

    public RealSendLogRunnable(String uploadUrl) {
        if (!TextUtils.isEmpty(uploadUrl)) {
            mUploadLogUrl = uploadUrl;
        }
    }

    @Override
    public void sendLog(File file) {

        if (LoggerManager.getInstance().isDebug()) {
            Log.d("上传日志测试", "日志上传测试：" + file.getAbsolutePath());
        }
        // The outcome only feeds the debug line; finish() and the delete run either way.
        boolean responseSucceed = doSendFileByAction(file);
        if (LoggerManager.getInstance().isDebug()) {
            Log.d("上传日志测试", "日志上传测试结果：" + responseSucceed);
        }
        finish();
        file.delete();
    }

    /**
     * A new map is built on each call; doPostRequest adds every entry as a request property.
     */
    private HashMap<String, String> getActionHeader() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("client", "android");
        return headers;
    }

    /**
     * post请求 content-type为application/json格式
     */
    private boolean doSendFileByAction(File file) {
        boolean isSuccess = false;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // doPostRequest closes inputStream in its finally block and returns null on a non-2xx
            // status or any caught exception, which handleSendLogBackData turns into false.
            byte[] response = doPostRequest(mUploadLogUrl, inputStream, getActionHeader());
            if (handleSendLogBackData(response)) {
                isSuccess = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * <pre>
     * 得到日志上传结果,及响应数据
     *
     * </pre>
     *
     * @param urlStr    连接地址
     * @param is        日志内容流
     * @param extraHead 附加的头信息
     * @return 返回服务器响应数据
     */
    private byte[] doPostRequest(String urlStr, InputStream is, Map<String, String> extraHead) {
        // statusCode stays -1 when no response code is read, such as when connecting fails; datas
        // stays null unless a 2xx body is read.
        int statusCode = -1;
        byte[] datas = null;
        ByteArrayOutputStream baos;

        // One 2048-byte buffer serves both the file read and the response read.
        byte[] temp = new byte[2048];
        int len;
        OutputStream os = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            for (Map.Entry<String, String> param : extraHead.entrySet()) {
                conn.addRequestProperty(param.getKey(), param.getValue());
            }
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            os = conn.getOutputStream();
            // The whole file is buffered in memory because Base64.encode takes a byte array; a
            // 3000-byte file is sent as 4000 encoded bytes.
            ByteArrayOutputStream boas = new ByteArrayOutputStream(2048);
            try {
                while ((len = is.read(temp)) != -1) {
                    boas.write(temp, 0, len);
                }
                byte[] logInfos = boas.toByteArray();
                // NO_WRAP leaves out line breaks, so the body is one unbroken Base64 string.
                os.write(Base64.encode(logInfos, Base64.NO_WRAP));
                os.flush();
            } finally {
                boas.close();
            }
            statusCode = conn.getResponseCode();
            // Integer division accepts any 200–299 code: 204 / 100 is 2, while 302 / 100 is 3 and
            // leaves datas null.
            if (statusCode / 100 == 2) {
                baos = new ByteArrayOutputStream();
                in = conn.getInputStream();
                while ((len = in.read(temp)) != -1) {
                    baos.write(temp, 0, len);
                }
                datas = baos.toByteArray();
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The caller's file stream is closed here, after the request streams and before
            // disconnect.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }

        if (LoggerManager.getInstance().isDebug()) {
            Log.d(TAG,
                    "log send completed, http statusCode : " + statusCode);
        }
        return datas;
    }

    /**
     * Returns true only for a non-empty body that Gson maps to an HttpResponse with code 1; null
     * bytes, empty text, malformed JSON or any other code give false.
     */
    private boolean handleSendLogBackData(byte[] bytes) throws JSONException {
        boolean isUploadSuccess = false;
        if (bytes != null) {
            // Decoded with the platform default charset.
            String res = new String(bytes);
            if (!TextUtils.isEmpty(res)) {
                Gson gson = new Gson();
                HttpResponse response = null;
                try {
                    response = gson.fromJson(res, HttpResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

                if (response != null && 1 == response.code) {
                    isUploadSuccess = true;
                }
            }
        }
        return isUploadSuccess;
    }

}
