/*
 * Serves a small byte array from a local HttpServer on a free port, then calls
 * DownloadStartPageImageUtil.downloadImage twice with a one-item start-page list. The first item's
 * time window spans now, so the util must save the picture and write a JSON CacheData under the
 * "imageData" preference. The test parses that record and compares the id, the URL and the saved
 * file's bytes. The second item's window has already closed, so the same preference must come back
 * empty. The server is stopped in finally so a failed assertion does not leave the port bound.
 */
package com.melrador.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melrador.model.page.CacheData;
import com.melrador.model.page.HttpStartPageItem;
import com.melrador.model.page.StartPageListResponse;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * The start page on now is kept on the phone and described under "imageData", which the guide
 * and advertise screens read; with none on, the description is cleared and the app goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStartPageImageUtilTest {

    /**
     * Wraps a single HttpStartPageItem in a StartPageListResponse; start and end are in seconds,
     * matching the now value the test computes.
     */
    private static StartPageListResponse pages(long id, String image, long start, long end) {
        HttpStartPageItem item = new HttpStartPageItem();
        item.setId(id);
        item.setImage(image);
        item.setStartTime(start);
        item.setEndTime(end);
        StartPageListResponse response = new StartPageListResponse();
        response.setStartPageList(Collections.singletonList(item));
        return response;
    }

    @Test
    public void currentPictureIsKeptAndAnEndedOneClearsTheRecord() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request to /ad.png gets status 200 with the exact length of picture, and the body
        // is closed after writing so the client sees the full response.
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
            // Seconds, not milliseconds: the windows below are now−60 to now+60 (open) and now−120
            // to now−60 (ended a minute ago).
            long now = System.currentTimeMillis() / 1000;

            // The reads follow immediately, so the download and the preference write must be
            // complete when downloadImage returns.
            DownloadStartPageImageUtil.downloadImage(context, pages(5L, url, now - 60, now + 60));
            CacheData data = JSON.parseObject(SharedPreferenceUtils.getSharedPreferences("imageData", context), CacheData.class);
            assertEquals(Long.valueOf(5), data.getId());
            assertEquals(url, data.getImageUrl());
            // getRealPath points at the saved file, and its bytes must match the served ones
            // exactly.
            assertArrayEquals(picture, Files.readAllBytes(Paths.get(data.getRealPath())));

            DownloadStartPageImageUtil.downloadImage(context, pages(6L, url, now - 120, now - 60));
            // An ended window clears the preference to the empty string instead of keeping id 5's
            // record.
            assertEquals("", SharedPreferenceUtils.getSharedPreferences("imageData", context));
        } finally {
            server.stop(0);
        }
    }
}
