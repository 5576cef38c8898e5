package com.melrador.ui.dialog.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrador.R;
import com.melrador.model.version.VersionCheckEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The update prompt: it shows the offered version, its notes and date; an optional update can be
 * closed, a forced one has no close button and back doesn't dismiss it.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private static VersionCheckEntity entity(boolean force) {
        VersionCheckEntity entity = new VersionCheckEntity();
        entity.setVersion("2.1.0");
        entity.setSummary(Arrays.asList("新增直播间", "修复已知问题"));
        entity.setUpdateTimeStr("2026-12-01");
        entity.setForce(force);
        return entity;
    }

    @Test
    public void optionalUpdateShowsItsNotesAndCloses() {
        VersionUpdateDialog dialog = VersionUpdateDialog.show(activity, entity(false));
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("V2.1.0", ((TextView) root.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("新增直播间\n修复已知问题\n", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2026-12-01", ((TextView) root.findViewById(R.id.tv_time)).getText().toString());

        root.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        VersionUpdateDialog dialog = VersionUpdateDialog.show(activity, entity(true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, dialog.getView().findViewById(R.id.iv_close).getVisibility());
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }
}
