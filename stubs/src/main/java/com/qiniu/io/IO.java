/*
 * Stand-in for the old Qiniu Android SDK (com.qiniu.io): Qiniu's storage servers can't be had here,
 * so the upload goes to the upload host of one setting, the system property qiniu.up.host, whose
 * default is the backend stand-in on this machine (melrador.server, else http://127.0.0.1:8780/, and
 * qiniu/). As the SDK does, the file is read from its Uri on a worker thread and posted as a form
 * (token, key, the x: variables, file), its progress reported on the main thread as it is sent; the
 * host's answer ends it: 200 is success with the key it kept, any other status a failure with that
 * status and body; a file that can't be read, or a host that doesn't answer, fails with the exception.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class IO {

    static final String UP_HOST = System.getProperty("qiniu.up.host",
            System.getProperty("melrador.server", "http://127.0.0.1:8780/") + "qiniu/");

    public static void putFile(final Context context, final Authorizer auth, final String key, final Uri uri,
                               final PutExtra extra, final CallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallRet ret;
                try {
                    ret = put(context, auth, key, uri, extra, callBack, main);
                } catch (Exception e) {
                    ret = new CallRet(400, null, e);
                }
                final CallRet end = ret;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (end instanceof UploadCallRet) {
                            callBack.onSuccess((UploadCallRet) end);
                        } else {
                            callBack.onFailure(end);
                        }
                    }
                });
            }
        }).start();
    }

    private static CallRet put(Context context, Authorizer auth, String key, Uri uri, PutExtra extra,
                               final CallBack callBack, Handler main) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(String.valueOf(uri));
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                file.write(buffer, 0, n);
            }
        }
        String boundary = UUID.randomUUID().toString();
        StringBuilder fields = new StringBuilder();
        field(fields, boundary, "token", auth.getUploadToken());
        if (key != null) {
            field(fields, boundary, "key", key);
        }
        for (Map.Entry<String, String> e : extra.params.entrySet()) {
            field(fields, boundary, e.getKey(), e.getValue());
        }
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(name).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] head = fields.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = file.toByteArray();

        HttpURLConnection http = (HttpURLConnection) new URL(UP_HOST).openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        http.setFixedLengthStreamingMode(head.length + body.length + tail.length);
        try (OutputStream out = http.getOutputStream()) {
            out.write(head);
            final long total = body.length;
            int sent = 0;
            do {
                int n = Math.min(8192, body.length - sent);
                out.write(body, sent, n);
                sent += n;
                final long current = sent;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProcess(current, total);
                    }
                });
            } while (sent < body.length);
            out.write(tail);
        }
        int status = http.getResponseCode();
        InputStream reply = status < 400 ? http.getInputStream() : http.getErrorStream();
        String response = reply == null ? "" : new String(readAll(reply), StandardCharsets.UTF_8);
        if (status != 200) {
            return new CallRet(status, response, null);
        }
        org.json.JSONObject json = new org.json.JSONObject(response);
        return new UploadCallRet(status, response, json.optString("key", null));
    }

    private static void field(StringBuilder form, String boundary, String name, String value) {
        form.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
                .append("\"\r\n\r\n").append(value).append("\r\n");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
