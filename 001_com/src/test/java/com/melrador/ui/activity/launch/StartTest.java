/*
 * Drives the app's real start from the launcher intent. Each step runs the main looper until the
 * app starts a screen, then builds that screen from the started Intent, so the test follows the
 * app's own routing. Before each test, Retrofit's Platform class is loaded while java.vm.name
 * reads Dalvik, real services are bound, location, phone-state and storage permissions are
 * granted, and privacy consent is stored, so no consent dialog or permission prompt stops the
 * flow. After each test, the property and the JVM crash handler are restored, and any recorded
 * crash fails the test. The three tests cover the first start through the guide, a forced module
 * update and a deep link.
 */
package com.melrador.ui.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.melrador.R;
import com.melrador.app.PreferenceManager;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.patch.ModuleManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.setting.ForceUpdateActivity;
import com.melrador.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import backend.BackendServer;

/**
 * The start as on a phone: Retrofit answers on the main looper (a sandbox of its own, in which Retrofit is first
 * loaded as on Android, before the app is created), the app's services are bound for real.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "retrofit2")
public class StartTest {
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    private Application app;
    private Throwable crash;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void asOnAPhone() throws Exception {
        // Retrofit chooses its platform from java.vm.name when Platform is first initialised.
        // Class.forName initialises it while the name reads Dalvik, and the real name is put back
        // at once.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        // Cleared in @After, so it affects only this class's tests.
        System.setProperty("robolectric.bindRealServices", "true");
        // Under the app's crash handler, the runtime's: React Native's engine thread finds no native library here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e instanceof UnsatisfiedLinkError ? crash : e);
        // Because the application is lazy, this call creates it, after the Platform load above.
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath(); // a phone's (here empty) library folder
        // Granted up front so the start never stops for a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Consent is already given, so the splash moves on instead of showing the privacy dialog.
        PreferenceManager.getPreferenceUtil().put("pref_is_privacy", 1);
    }

    @After
    public void noCrash() {
        // Cleared first so a failing crash assertion below cannot leave the property set.
        System.clearProperty("robolectric.bindRealServices");
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        assertNull(crash);
    }

    /** Runs the main looper while the app's threads answer, until it starts a screen. */
    private Intent next() throws InterruptedException {
        // Up to 200 rounds of 200 ms fake time and a 50 ms real sleep: 40 s of looper time and
        // about 10 s of wall time for the app's threads. It returns the first started Intent, or
        // null, which makes the caller's getComponent() throw.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Loads the screen class named by the Intent's component and builds it with that Intent, so
     * any screen the app routes to can be opened.
     */
    private Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    @Test
    public void theLauncherGoesThroughTheGuideToHomeAndLaterStartsSkipIt() throws Exception {
        // The launch intent is resolved from the manifest's launcher entry, the same one the home
        // screen uses.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent guide = next();
        assertEquals(GuideSplashActivity.class.getName(), guide.getComponent().getClassName());
        // The controller is kept so the guide can be destroyed before the second start.
        ActivityController<GuideSplashActivity> shown = Robolectric.buildActivity(GuideSplashActivity.class, guide).setup();
        ViewPager pager = shown.get().findViewById(R.id.viewpager);
        // The go button sits on the third page, index 2; idling lets the pager lay it out before
        // the click.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.btn_go).performClick();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        // Destroying the guide and reopening the same guide Intent shows that the seen state was
        // kept, because the second run goes straight to Home.
        shown.destroy();
        open(guide); // the guide once seen, a later start goes straight home
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aForcedHomeBundleIsInstalledBeforeHome() throws Exception {
        // The phone holds the home module at version 0; the backend forces version 1.
        ModuleInfo home = ReactNativeManager.getEnableModule(ReactNativeManager.getDefaultModuleInfos(), "home");
        // Version 0, enabled, is older than the version 1 the backend forces, so the start detours
        // through the update screen.
        home.setVersionCode(0);
        home.setModuleStatus(ModuleInfo.MODULE_STATUE_ENABLE);
        // Written into the module table the start reads, before the launcher is opened.
        new ModuleManager(app).insertModule(home);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent force = next();
        assertEquals(ForceUpdateActivity.class.getName(), force.getComponent().getClassName());
        open(force);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        // After the update, the enabled module stored under "ec5a5" for the app's version code is
        // at version 1.
        assertEquals(1, new ModuleManager(app).getAppEnableModule("ec5a5", AppUtils.getVersionCode(app)).getVersionCode());
    }

    @Test
    public void aLinkOpensHomeWithItsRoute() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melrador-rn://mall/detail?id=2001"));
        // The target is resolved from the manifest's intent filters, so the next line confirms the
        // scheme is routed to SchemeActivity.
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(SchemeActivity.class.getName(), link.getComponent().getClassName());
        open(link);
        // SchemeActivity hands the link on to Home rather than opening the page itself.
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("rn://mall/detail?id=2001", home.getStringExtra(HomeActivity.HOME_WEB_SCHEME));
    }
}
