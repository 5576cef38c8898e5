/*
 * Drives the hot-update path of the patch module against BackendServer. It covers a full bundle
 * sync through PatchService's binder, an update check that then offers an increment, and
 * PatchManager.download applying that increment on top of the installed bundle. Before each test
 * the PatchDBHelper instance is dropped and PatchManager is re-initialised with app id "melrador"
 * and version code 560. The installed module is then read back through ModuleManager. The helpers
 * turn callback APIs into blocking calls by polling an atomic holder while idling the main looper;
 * they fail the test on any error callback or after 20 seconds.
 */
package com.melrador.sdk.android.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.melrador.constant.Config;
import com.melrador.sdk.android.core.utils.FileUtil;
import com.melrador.sdk.android.patch.callback.MultiPatchCheckCallBack;
import com.melrador.sdk.android.patch.db.PatchDBHelper;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo;
import com.melrador.sdk.android.patch.model.ModuleInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SdkEndpoints;

/**
 * Hot update of a React Native bundle against the backend stand-in: the check, the patch service's
 * download, MD5 check, unzip and apply, the increment path's JS merge, and the failures they report.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchFlowTest {

    /**
     * The same app version goes into PatchManager's options, module() and the installed-module
     * lookup, so the check and the install query agree.
     */
    private static final int APP_VERSION_CODE = 560;

    private Context context;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Drops the helper's held instance before PatchManager.init, so a test does not reuse the
        // previous test's helper object.
        PatchDBHelper.deleteInstance();
        Options options = new Options();
        options.setAppId("melrador");
        options.setAppVersionCode(APP_VERSION_CODE);
        PatchManager.init(context, options);
    }

    /** The module as the app's asset config describes it, at the given installed version. */
    private static ModuleInfo module(int versionCode) {
        ModuleInfo info = new ModuleInfo();
        info.setModuleCode("main");
        info.setModuleName("main");
        info.setVersionCode(versionCode);
        info.setAppVersionCode(APP_VERSION_CODE);
        // The file name that read() opens under the module's bundle path.
        info.setBundleName("main.index.android.bundle");
        return info;
    }

    private static String bundleText(int version) {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("moduleCode", "main");
        // Delegates to SdkEndpoints.bundleText, so the text compared in the tests and the text
        // hashed for the MD5 come from one source for each version.
        return SdkEndpoints.bundleText(bundle, version);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Idles the main looper on every poll, since the callbacks that set the polled state
            // may be delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static List<PatchUpdateInfo> check(ModuleInfo installed) throws InterruptedException {
        AtomicReference<List<PatchUpdateInfo>> result = new AtomicReference<>();
        // Checks a single installed module; a failure callback ends the test, so once the wait
        // ends the returned list is non-null.
        PatchManager.getInstance().checkPatch(Collections.singletonList(installed), new MultiPatchCheckCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<PatchUpdateInfo> updateInfos) {
                result.set(updateInfos);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                fail(errorCode + " " + errorMsg);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** Runs the patch service's sync over the given patches; returns the progress callbacks counted. */
    private int sync(List<PatchUpdateInfo> patches) throws InterruptedException {
        // Robolectric creates and starts the service, and onBind with an empty Intent yields the
        // binder whose sync does the work.
        PatchService service = Robolectric.setupService(PatchService.class);
        PatchService.PatchBinder binder = (PatchService.PatchBinder) service.onBind(new Intent());
        AtomicInteger progress = new AtomicInteger();
        AtomicBoolean complete = new AtomicBoolean();
        binder.setPatchProgressListener(new PatchService.PatchProgressListener() {
            @Override
            public void onProgress(float p) {
                progress.incrementAndGet();
            }

            @Override
            public void onComplete() {
                complete.set(true);
            }

            @Override
            public void onError(Throwable t) {
                // An error fails the test at once, so a rejected download must still end in
                // onComplete, which the bad-MD5 test relies on.
                fail(t.toString());
            }
        });
        // Every sync runs against module(0), the bundle at version 0.
        binder.sync(patches, Collections.singletonList(module(0)));
        await(complete::get);
        // onComplete must arrive only after the binder has left its patching state.
        assertFalse(binder.isPatching());
        return progress.get();
    }

    private ModuleInfo installed() {
        // Reads what the sync or download actually installed; it is null when nothing enabled
        // exists for "main" at this app version, which the failure test asserts.
        return new ModuleManager(context).getAppEnableModule("main", APP_VERSION_CODE);
    }

    private static String read(ModuleInfo info) throws Exception {
        // Read as UTF-8 so the content compares directly with bundleText's string.
        return new String(Files.readAllBytes(new File(info.getBundlePath(), info.getBundleName()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void anIncrementIsMergedIntoTheInstalledBundle() throws Exception {
        PatchUpdateInfo v2 = new PatchUpdateInfo();
        v2.setModuleCode("main");
        // The version 2 update is built by hand rather than taken from check(), with flag 1 and
        // the full zip URL, so the first sync installs a complete bundle.
        v2.setUpdateFlag(1);
        v2.setRemindMode(1);
        v2.setLatestVersionCode(2);
        v2.setFullUrl(Config.SERVER + "upload/bundle/main-2.zip");
        v2.setBundleFileMd5(SdkEndpoints.md5(bundleText(2)));
        // One progress callback is enough, because the count is only checked to be above zero.
        assertTrue("download progress reaches the listener", sync(Collections.singletonList(v2)) > 0);
        assertEquals(2, installed().getVersionCode());

        // With version 2 installed, the first thing the check offers must carry flag 2, the
        // increment.
        PatchUpdateInfo increment = check(installed()).get(0);
        assertEquals(2, increment.getUpdateFlag());
        AtomicReference<ModuleInfo> applied = new AtomicReference<>();
        // Applies the increment through PatchManager rather than the service; onSuccess carries
        // the resulting module, and any failure ends the test.
        PatchManager.getInstance().download(Collections.singletonList(module(0)), increment, new PatchObserver() {
            @Override
            public void onStart(PatchUpdateInfo updateInfo) {
            }

            @Override
            public void onProgress(int step, int total, float progress, String message) {
            }

            @Override
            public void onSuccess(ModuleInfo moduleInfo) {
                applied.set(moduleInfo);
            }

            @Override
            public void onFailure() {
                fail("increment failed");
            }
        });
        await(() -> applied.get() != null);

        ModuleInfo installed = installed();
        // The merge must raise the version to 3, yield exactly version 3's bundle text, and place
        // the v3 drawable in the bundle directory.
        assertEquals(3, installed.getVersionCode());
        assertEquals(bundleText(3), read(installed));
        assertTrue(new File(installed.getBundlePath(), "drawable-mdpi/image_v3.txt").exists());
    }

    @Test
    public void aBadMd5OrABrokenZipIsReportedCompleteAndInstallsNothing() throws Exception {
        // A real offer from check() with only its MD5 replaced, so the hash comparison is what
        // must reject it; sync still completes and nothing is installed.
        PatchUpdateInfo badMd5 = check(module(0)).get(0);
        badMd5.setBundleFileMd5("0123456789abcdef0123456789abcdef");
        sync(Collections.singletonList(badMd5));
        assertNull(installed());

        PatchUpdateInfo notAZip = check(module(0)).get(0);
        // Points the full URL at a page that is not a zip, so a later step fails instead; the sync
        // again completes without installing anything.
        notAZip.setFullUrl(Config.SERVER + "m/app/about");
        sync(Collections.singletonList(notAZip));
        assertNull(installed());

        // an MD5 starting with zeros keeps its 32 digits
        File file = new File(context.getFilesDir(), "md5");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("bundle-123".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("00ac2a690767fc20699bb47a96d7b579", FileUtil.getFileMD5(file));
    }
}
