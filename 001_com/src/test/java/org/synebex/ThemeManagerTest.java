/*
 * Tests ThemeManager in a host started with only that activator. The test records each listener
 * callback as a string in told, so whole sequences can be compared. The first test changes the
 * theme through the ThemeControl service and checks the before and after calls and the stored id.
 * The second installs a bundle built from a manifest-only jar, makes it the theme's bundle,
 * uninstalls it, and checks the fallback to the host's bundle and theme.
 */
package org.synebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apkplug.Bundle.Theme.OnThemeChengeListener;
import org.apkplug.Bundle.Theme.RegThemeChengeListener;
import org.apkplug.Bundle.Theme.ThemeControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The theme choice is kept in the host's settings and every listener is told before and after it
 * changes; uninstalling the theme's bundle falls back to the host's bundle and theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeManagerTest {

    private PluginHost host;
    private ThemeManager manager;
    private BundleContext context;
    /**
     * Callbacks in order, as "before oldBundle:oldTheme -> newBundle:newTheme" and "after
     * bundle:theme".
     */
    private final List<String> told = new ArrayList<String>();

    @Before
    public void startHost() throws Exception {
        host = new PluginHost(RuntimeEnvironment.getApplication(), Activity.class);
        manager = new ThemeManager(host);
        // The test keeps its own reference to the manager so it can read getThemeId and
        // hasActiveThemeBundle directly.
        host.start(Arrays.asList(manager));
        context = host.getBundleContext();
        service(RegThemeChengeListener.class).registerOnThemeListener(new OnThemeChengeListener() {
            public void beforeChenge(Bundle beforebundle, int beforetheme, Bundle curbundle, int curtheme) {
                told.add("before " + beforebundle.getBundleId() + ":" + beforetheme + " -> " + curbundle.getBundleId() + ":" + curtheme);
            }

            public void afterChenged(Bundle bundle, int theme) {
                told.add("after " + bundle.getBundleId() + ":" + theme);
            }
        });
    }

    @After
    public void stopHost() throws Exception {
        host.getFramework().stop();
        host.getFramework().waitForStop(10000);
    }

    @Test
    public void changeTellsListenersBeforeAndAfterAndIsKept() {
        // Read before the change, because the before callback reports the host's current theme as
        // the old one.
        int hostTheme = host.getHostInfo().theme;

        // The theme is passed as decimal text; "42" is kept as the int 42, and the context's
        // bundle has id 0, as the strings show.
        assertTrue(service(ThemeControl.class).changeTheme(context.getBundle(), "42"));

        assertEquals(Arrays.asList("before 0:" + hostTheme + " -> 0:42", "after 0:42"), told);
        assertEquals(42, manager.getThemeId());
    }

    @Test
    public void uninstallingTheThemeBundleFallsBackToTheHost() throws Exception {
        Bundle plugin = context.installBundle("theme-plugin", new ByteArrayInputStream(jarWithManifest()));
        manager.changeTheme(plugin, "42");
        // Clearing told leaves only the callbacks that the uninstall causes.
        told.clear();

        plugin.uninstall();

        int hostTheme = host.getHostInfo().theme;
        // Felix has already dropped the bundle from its table, so the change reads as from the host.
        assertEquals(Arrays.asList("before 0:42 -> 0:0", "after 0:" + hostTheme), told);
        // After the fallback, the stored id is the host's theme and no theme bundle is active.
        assertEquals(hostTheme, manager.getThemeId());
        assertTrue(!manager.hasActiveThemeBundle());
    }

    private <T> T service(Class<T> type) {
        return type.cast(context.getService(context.getServiceReference(type.getName())));
    }

    /**
     * Builds a jar holding only a manifest; Bundle-ManifestVersion 2 declares OSGi R4 headers,
     * which require Bundle-SymbolicName.
     */
    private static byte[] jarWithManifest() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", "theme.plugin");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the manifest and finishes an archive with no other entries.
        new JarOutputStream(out, manifest).close();
        return out.toByteArray();
    }
}
