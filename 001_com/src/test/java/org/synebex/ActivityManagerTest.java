/*
 * Tests ActivityManager inside a PluginHost run under Robolectric: a plug-in's StartActivity call
 * turns into an intent for the host's Launcher, and HookRegistry.nextTarget then gives the
 * launcher the queued activity exactly once. Each test gets a fresh host from startHost, with the
 * StartActivity service looked up by interface name as a plug-in would, and stopHost stops it
 * afterwards. When nothing is queued, nextTarget returns the Home supplier's class only while the
 * Regain_Home_Activity setting is "true".
 */
package org.synebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;

import org.apkplug.Bundle.StartActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plug-in's activity start goes to the host's launcher, whose hook is handed the queued
 * activity; with nothing queued, the home rule decides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerTest {

    /** A nested launcher: its binary name (with '$') differs from its canonical name. */
    public static class Launcher extends Activity { }

    /**
     * Stands for a plug-in's activity, the class that gets queued for the launcher.
     */
    public static class PluginActivity extends Activity { }

    /**
     * The class the home supplier returns, so the tests can tell the home rule's answer from a
     * queued one.
     */
    public static class Home extends Activity { }

    private Application app;
    private PluginHost host;
    private HookRegistry hooks;
    private BundleContext context;
    private StartActivity starter;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new PluginHost(app, Launcher.class);
        hooks = new HookRegistry();
        // The third argument answers null for every name, and the fourth supplies Home, which the
        // empty-queue rule returns.
        host.start(Arrays.asList(new ActivityManager(host, hooks, name -> null, () -> Home.class)));
        context = host.getBundleContext();
        starter = (StartActivity) context.getService(context.getServiceReference(StartActivity.class.getName()));
    }

    @After
    public void stopHost() throws Exception {
        // Stopping and then waiting up to 10000 ms lets the framework finish stopping before the
        // next test builds a new host.
        host.getFramework().stop();
        host.getFramework().waitForStop(10000);
    }

    @Test
    public void startGoesThroughTheLauncherWhichIsHandedTheActivityOnce() {
        starter.StartActivity(context, new Intent(), PluginActivity.class);

        // Robolectric records activities started from the application on its shadow, so the next
        // one is the intent the manager sent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
        // The mask checks only the NEW_TASK bit; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launcher's class name yields PluginActivity; asking again gives null, so each queued
        // entry is handed over once.
        assertSame(PluginActivity.class, hooks.nextTarget(new LoadContext(), started.getComponent().getClassName()));
        assertNull(hooks.nextTarget(new LoadContext(), Launcher.class.getName()));
    }

    @Test
    public void launcherIsNeverQueuedAndIntentsArePointedAtIt() {
        // Queueing the launcher's own name leaves the queue empty.
        starter.AddActivity(context, Launcher.class.getName());
        assertNull(hooks.nextTarget(new LoadContext(), Launcher.class.getName()));

        Intent intent = starter.getIntentActivity(null, context, new Intent().setComponent(
                new ComponentName(app, PluginActivity.class.getName())));
        assertEquals(Launcher.class.getName(), intent.getComponent().getClassName());
        // Here the result equals the class name, because the intent carried the name rather than
        // the class.
        assertEquals(PluginActivity.class.getName(), hooks.nextTarget(new LoadContext(), Launcher.class.getName()));
    }

    @Test
    public void emptyQueueGivesHomeOnlyWhenRegainHomeIsSet() {
        // The queue is empty here, so the answer comes from the setting alone: "true" gives Home
        // and "false" gives null.
        host.getSettings().setProperty("Regain_Home_Activity", "true");
        assertSame(Home.class, hooks.nextTarget(new LoadContext(), Launcher.class.getName()));

        host.getSettings().setProperty("Regain_Home_Activity", "false");
        assertNull(hooks.nextTarget(new LoadContext(), Launcher.class.getName()));
    }
}
