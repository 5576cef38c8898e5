/*
 * Runs Logan inside the app that Robolectric starts and checks it against a local BackendServer,
 * whose store holds the collector's config and records uploads. The first test edits the stored
 * level for this package and calls LoggerManager.initOption again. It polls until getLogLevel
 * reports the new level, then asks written which of a debug, an info and an error entry survived.
 * The second test writes a hundred error entries and polls the upload collection. Both tests poll
 * through await, which fails after about five seconds.
 */
package com.melrador.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.constant.Config;
import com.melrador.log.bean.LogLevel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Logan as the app starts it: the level the collector configures decides what is written to the day
 * files ("1" info, "2" error, anything else debug), and the hundredth entry uploads the files to the collector.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AiHomeApplication.class)
public class LoganTest {
    /**
     * Shared by both tests and by written, which reads the uploads out of its store; it is started
     * once for the whole class.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @Test
    public void theConfiguredLevelDecidesWhatIsWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own start asked for the seeded level "1"
        await(() -> LoggerManager.getInstance().getLogLevel() == LogLevel.INFO);
        // Info keeps info and error but drops the debug entry, so written reports "i e".
        assertEquals("i e", written(app));
        // No write-back follows the edits below, so they reach the next initOption only through
        // this object that find returns.
        JsonObject config = backend.store().find("loganConfigs", "appId", app.getPackageName());
        // Each row holds the level string put in the config, the LogLevel name expected after
        // re-init, and the entries expected to survive. "9" is none of the listed values, so it
        // falls to debug and keeps all three. The last row sets "1" again.
        String[][] levels = {{"2", "ERROR", "e"}, {"9", "DEBUG", "d i e"}, {"1", "INFO", "i e"}};
        for (String[] level : levels) {
            config.addProperty("level", level[0]);
            // Re-initialising with the same URL and app id makes Logan read the level again; the
            // poll below waits for that change before anything is written.
            LoggerManager.getInstance().initOption(new LoggerManager.Options(app, Config.API_URL, app.getPackageName()));
            // The lambda captures this iteration's row, so it compares against this row's level
            // name.
            await(() -> LoggerManager.getInstance().getLogLevel().name().equals(level[1]));
            assertEquals(level[2], written(app));
        }
    }

    @Test
    public void theHundredthEntryUploadsTheDayFiles() throws Exception {
        // One hundred entries, so the last of them is the hundredth; with fewer no upload starts
        // and the poll below times out.
        for (int i = 0; i < 100; i++) {
            IhomeLog.error("LoganTest", "entry " + i);
        }
        await(() -> {
            // Locks the store, as written does, while iterating a collection the server side
            // appends to.
            synchronized (backend.store()) {
                for (JsonElement e : backend.store().collection("loganUploads")) {
                    // Matching "entry 99" finds the upload that holds the last entry; uploads left
                    // by the other test can be in the collection too.
                    if (e.getAsJsonObject().get("content").getAsString().contains("entry 99")) {
                        assertEquals("android", e.getAsJsonObject().get("client").getAsString());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Which of a debug, an info and an error entry were written (to the day files, or uploaded with them by then). */
    private static String written(Application app) throws Exception {
        // A nanoTime mark keeps this call's three entries apart from entries that earlier calls
        // left in the files or uploads, so only fresh ones count.
        String mark = "mark" + System.nanoTime();
        IhomeLog.debug("LoganTest", mark + " d");
        IhomeLog.info("LoganTest", mark + " i");
        IhomeLog.error("LoganTest", mark + " e");
        StringBuilder text = new StringBuilder();
        // Every day file under log_v1 in the app's external files dir is appended; an entry may
        // sit in a file or have been uploaded already, so both sources are searched.
        for (File day : new File(app.getExternalFilesDir(null), "log_v1").listFiles()) {
            try {
                text.append(new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8));
            } catch (NoSuchFileException uploaded) {
                // sent and deleted meanwhile: its text is among the uploads
            }
        }
        // Uploads are appended as well, since a day file can be sent and deleted between listing
        // and reading.
        synchronized (backend.store()) {
            for (JsonElement upload : backend.store().collection("loganUploads")) {
                text.append(upload.getAsJsonObject().get("content").getAsString());
            }
        }
        StringBuilder found = new StringBuilder();
        // Levels are checked in d, i, e order and joined by single spaces; for example, finding
        // only info and error gives "i e".
        for (String level : new String[]{"d", "i", "e"}) {
            if (text.indexOf(mark + " " + level) >= 0) {
                found.append(found.length() > 0 ? " " : "").append(level);
            }
        }
        return found.toString();
    }

    /**
     * Tries up to 250 times with 20 ms pauses, about five seconds, and returns at the first true;
     * otherwise the test fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
