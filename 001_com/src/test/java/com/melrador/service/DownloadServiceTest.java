package com.melrador.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's download service: a download handed to DownloadManager is watched until it ends, and
 * its listener hears its progress and its finished file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void aDownloadIsWatchedUntilItsFileIsComplete() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(new Intent());
        List<String> events = new ArrayList<>();
        DownloadManager manager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager numbers downloads from 0, which the service reads as none
        manager.enqueue(new DownloadManager.Request(Uri.parse(com.melrador.constant.Config.SERVER + "upload/other"))
                .setDestinationUri(Uri.fromFile(new java.io.File(service.getCacheDir(), "other"))));
        long id = binder.download(com.melrador.constant.Config.SERVER + "upload/app/melrador-5.6.0.apk", "melrador-5.6.0.apk");
        binder.addOnDownloadChangedListener(id, new DownloadService.OnDownloadChangedListener() {
            @Override
            public void onProgress(int currentSize, int totalSize) {
                events.add("progress " + currentSize + "/" + totalSize);
            }

            @Override
            public void onComplete(String path) {
                events.add("complete " + path);
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        ShadowDownloadManager.ShadowRequest request = shadowOf(((ShadowDownloadManager) shadowOf(manager)).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(events.toString(), events.get(0).startsWith("progress "));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String last = events.get(events.size() - 1);
        assertTrue(last, last.startsWith("complete ") && last.endsWith("melrador-5.6.0.apk"));
    }
}
