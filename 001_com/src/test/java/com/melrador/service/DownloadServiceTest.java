package com.melrador.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrador.R;
import com.melrador.model.version.VersionCheckEntity;
import com.melrador.ui.dialog.version.VersionUpdateDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's download service: the update dialog's 立即更新 hands the release to DownloadManager through it, and the
 * service's watch of the download brings its progress to the dialog until the file is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void theDownloadsProgressReachesTheUpdateDialog() throws Exception {
        // the release's server sends a quarter of it, then the rest once the dialog has shown that quarter
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/melrador-5.6.0.apk", exchange -> {
            exchange.sendResponseHeaders(200, 4000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                rest.await(20, TimeUnit.SECONDS);
                out.write(new byte[3000]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            VersionCheckEntity release = new VersionCheckEntity();
            release.setVersion("5.6.0");
            release.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/melrador-5.6.0.apk");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            VersionUpdateDialog dialog = VersionUpdateDialog.show(activity, release);
            shadowOf(Looper.getMainLooper()).idle();
            dialog.getView().findViewById(R.id.btn_upgrade).performClick();
            TextView percent = dialog.getView().findViewById(R.id.txt_progress_percent);
            assertEquals("25%", idleUntil(percent, "25%"));
            rest.countDown();
            assertEquals("100%", idleUntil(percent, "100%"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            server.stop(0);
        }
    }

    /** Lets the main looper run (the service looks at the download every second) until the view shows the text. */
    private static String idleUntil(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return view.getText().toString();
    }
}
