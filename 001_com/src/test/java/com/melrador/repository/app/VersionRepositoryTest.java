package com.melrador.repository.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.melrador.AiHomeApplication;
import com.melrador.http.core.Status;
import com.melrador.model.version.VersionCheckEntity;
import com.melrador.repository.core.Resource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * A Retrofit LiveData call: LiveDataCallAdapterFactory hands the envelope to HttpResourceHandler,
 * which maps code 1 to a successful Resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class VersionRepositoryTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void versionCheckDeliversTheServersLatestVersion() throws Exception {
        LiveData<Resource<VersionCheckEntity>> live = new VersionRepository().checkVersion();
        List<Resource<VersionCheckEntity>> values = new ArrayList<>();
        live.observeForever(values::add);
        for (int i = 0; i < 100 && values.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, values.size());
        Resource<VersionCheckEntity> resource = values.get(0);
        assertEquals(Status.SUCCESS, resource.status);
        assertEquals("5.6.0", resource.data.getVersion());
        // the app (5.5.0) is older than the server's latest release
        assertTrue(resource.data.isUpgrade());
    }
}
