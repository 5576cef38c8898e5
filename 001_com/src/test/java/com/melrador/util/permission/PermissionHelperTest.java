/*
 * Runs three requests for write and read storage through PermissionHelper. Its RequestFragment is
 * found under the tag "PermissionHelper" and fed answers directly. Each subscription appends one
 * Result, so results grows by one per request. The test then compares which permissions land in
 * the rationale list and which in the never-ask-again list.
 */
package com.melrador.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash screen's storage check: granted goes on, a denial the system may ask again is told
 * apart from one only the settings page can undo.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void grantedRationaleAndNeverAgainAreToldApart() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PermissionHelper.Result> results = new ArrayList<>();

        new PermissionHelper(activity).request(WRITE, READ).subscribe(results::add);
        // The rationale flag is set after the request but before the answer, so it is read when
        // the answer is sorted: write may be asked again, read may not.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        PermissionHelper.RequestFragment fragment = (PermissionHelper.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PermissionHelper");
        // Request code 42 is passed as is, and both permissions come back denied.
        fragment.onRequestPermissionsResult(42, new String[]{WRITE, READ},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, results.size());
        assertEquals(WRITE, results.get(0).getShouldShowRequestPermissionRationalePermissions().get(0));
        // Read has no rationale flag, so its denial counts as never-ask-again.
        assertEquals(READ, results.get(0).getDeniedWithAskNeverAgainPermissions().get(0));

        // an interrupted request is answered with no permissions: both are still to be asked
        new PermissionHelper(activity).request(WRITE, READ).subscribe(results::add);
        // The fragment found for the first request receives this answer, so the second request
        // must use the same tagged fragment; with empty arrays, both permissions end up in the
        // rationale list.
        fragment.onRequestPermissionsResult(42, new String[0], new int[0]);
        assertEquals(java.util.Arrays.asList(WRITE, READ), results.get(1).getShouldShowRequestPermissionRationalePermissions());

        // With both permissions granted, the third request yields its Result right away, with no
        // fragment call, and both lists are empty.
        shadowOf(activity.getApplication()).grantPermissions(WRITE, READ);
        new PermissionHelper(activity).request(WRITE, READ).subscribe(results::add);
        assertTrue(results.get(2).getShouldShowRequestPermissionRationalePermissions().isEmpty());
        assertTrue(results.get(2).getDeniedWithAskNeverAgainPermissions().isEmpty());
    }
}
