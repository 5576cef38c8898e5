/*
 * Runs the authorization check on a host whose manifest has no authorization entry. The test
 * checks that AuthState ends as INVALID_STATE, then calls the shutdown service and checks that a
 * toast was shown and the framework stopped.
 */
package org.synebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's manifest carries no authorization entry: the check ends invalid and the shutdown
 * service then stops the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthCheckerTest {

    @Test
    public void checkWithoutMetaDataEndsInvalidAndShutdownStopsTheHost() throws Exception {
        PluginHost host = new PluginHost(RuntimeEnvironment.getApplication(), Activity.class);
        // AppAuthActivator provides AuthVerifier and ShutdownActivator provides ShutdownService;
        // both must be started for the two lookups below.
        host.start(Arrays.asList(new AppAuthActivator(host), new ShutdownActivator(host)));
        BundleContext context = host.getBundleContext();
        // AuthState is reached through getInstance, so it is tied to this host's context before
        // verify reads it.
        AuthState.getInstance().apply(context, 0);

        ((AuthVerifier) context.getService(context.getServiceReference(AuthVerifier.class.getName()))).verify();
        assertEquals(AuthState.INVALID_STATE, AuthState.getInstance().getState());

        ((ShutdownService) context.getService(context.getServiceReference(ShutdownService.class.getName()))).shutdown();
        // The shutdown may finish on another thread, so the test waits before reading the state;
        // RESOLVED is the state of an OSGi framework that has stopped.
        host.getFramework().waitForStop(10000);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(Bundle.RESOLVED, host.getFramework().getState());
    }
}
