/*
 * Builds a forced VersionCheckEntity and shows it through VersionUpdateDialog.show on a
 * Robolectric FragmentActivity. It then checks that the close icon is hidden and that a back press
 * leaves the dialog open. The main looper is idled after showing and again after back, so the
 * fragment transaction and any dismissal have run before the assertions.
 */
package com.melrador.ui.dialog.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melrador.R;
import com.melrador.model.version.VersionCheckEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The update prompt of a forced version: it has no close button and back doesn't dismiss it (HomeNetworkTest closes an optional one). */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * activity to host the dialog fragment.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void forcedUpdateCannotBeClosed() {
        VersionCheckEntity entity = new VersionCheckEntity();
        entity.setVersion("2.1.0");
        entity.setSummary(Arrays.asList("新增直播间", "修复已知问题"));
        entity.setForce(true);
        VersionUpdateDialog dialog = VersionUpdateDialog.show(activity, entity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, dialog.getView().findViewById(R.id.iv_close).getVisibility());
        // Back is sent straight to the underlying Dialog, and the idle afterwards lets any
        // dismissal finish before isShowing is read.
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }
}
