/*
 * Uploads a small file through the image uploader that UploaderFactory returns and checks both
 * outcomes. Against the upload base URL, the success callback's file address comes back; against a
 * path with no upload handler, the failure callback's code comes back. The upload helper turns the
 * listener's asynchronous callbacks into a return value through an AtomicReference. It polls that
 * reference while draining the Robolectric main looper, so callbacks posted there get to run.
 */
package com.melrador.sdk.android.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrador.constant.Config;
import com.melrador.sdk.android.core.http.models.UploadResponse;
import com.melrador.sdk.android.core.upload.UploadListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * The image uploader the avatar screen takes from UploaderFactory: the file reaches the backend
 * stand-in's upload and its address comes back; a failed upload is reported as such.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    /**
     * Starts BackendServer once for the class, before any upload is attempted.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Blocks until the listener reports, then returns either the uploaded file's URL or "failure
     * <code>"; both outcomes write the same AtomicReference, so whichever callback sets it decides
     * the return value.
     */
    private static String upload(String baseUrl, File file) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        UploaderFactory.createUploader(FileType.IAMGE).upload(baseUrl, file, new UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long readLength, long contentLength) {
            }

            @Override
            public void onSuccess(UploadResponse uploadResponse) {
                result.set(uploadResponse.getData().getFileUrl());
            }

            @Override
            public void onFailure(int code, String message) {
                // The prefix keeps a failure apart from a URL; for example, code -1 becomes
                // "failure -1".
                result.set("failure " + code);
            }
        });
        // Gives the upload 20 seconds; past that deadline the loop fails the test instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null) {
            // Idling the main looper runs whatever was posted to it, where the listener's
            // callbacks may be delivered; without this the result could stay null until the
            // timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void anImageIsUploadedAndAFailedUploadIsReported() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few bytes are enough content to send, since only the returned address is checked,
            // not the stored data.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        String url = upload(Config.UPLOAD_API_URL, file);
        // The URL must sit under the upload base's files/ path and keep the local file name, which
        // leaves the backend's naming in between free; the URL doubles as the assertion message.
        assertTrue(url, url.startsWith(Config.UPLOAD_API_URL + "files/") && url.endsWith("/avatar.png"));

        // The same file sent to a base with no upload handler must end in onFailure with code -1.
        assertEquals("failure -1", upload(Config.API_URL + "no-upload/", file));
    }
}
