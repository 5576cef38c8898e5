package com.melrador.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melrador.AiHomeApplication;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.page.AddOperationLogRequest;
import com.melrador.model.page.CacheData;
import com.melrador.model.page.HttpStartPageItem;
import com.melrador.model.page.StartPageListResponse;
import com.melrador.util.preference.SharedPreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 启动页广告: keeps the start-page picture that is on now on the phone, described under
 * "imageData" (CacheData), which GuideSplashActivity and AdvertiseActivity read; and logs what
 * the user did with it.
 */
public class DownloadStartPageImageUtil {

    private static final String IMAGE_DATA = "imageData";

    /**
     * Downloads the picture of the start page that is on now and records it; with none on, the
     * record is cleared. Runs on a worker thread.
     */
    public static void downloadImage(Context context, StartPageListResponse response) {
        HttpStartPageItem current = null;
        long now = System.currentTimeMillis() / 1000;
        if (response != null && response.getStartPageList() != null) {
            for (HttpStartPageItem item : response.getStartPageList()) {
                if (!TextUtils.isEmpty(item.getImage()) && item.getStartTime() <= now && now <= item.getEndTime()) {
                    current = item;
                    break;
                }
            }
        }
        if (current == null) {
            SharedPreferenceUtils.setSharedPreferences(IMAGE_DATA, "", context);
            return;
        }
        File dir = new File(context.getFilesDir(), "startpage");
        dir.mkdirs();
        File file = new File(dir, current.getId() + "_" + Integer.toHexString(current.getImage().hashCode()));
        if (!file.exists() && !download(current.getImage(), file)) {
            return;
        }
        CacheData cacheData = new CacheData(current.getImage(), file.getAbsolutePath(), current.getId());
        SharedPreferenceUtils.setSharedPreferences(IMAGE_DATA, JSON.toJSONString(cacheData), context);
    }

    private static boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = AiHomeApplication.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return part.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
            return false;
        }
    }

    /**
     * 添加用户操作行为: visitType 6 the start page was shown, 7 it was tapped.
     */
    public static void addOperationLog(Long id, int visitType) {
        AddOperationLogRequest request = new AddOperationLogRequest();
        request.setBusinessCode(id);
        request.setVisitType(visitType);
        HttpRequestManager.sendRequest(HttpRequestURL.LOG_ADD_OPERATION_LOG, request, new HttpRequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object responseData, boolean isNewWork) {
            }

            @Override
            public void onRequestFailed(Long errorCode, Object errorMessage) {
            }
        }, Object.class);
    }
}
