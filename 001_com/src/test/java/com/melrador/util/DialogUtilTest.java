/*
 * Drives DialogUtil's confirm dialog end to end: initdeleteDialog takes the click listener and the
 * message resource, and showDeleteDialog puts it on screen. The test reaches the dialog through
 * Robolectric's record of shown dialogs. Confirm must reach the listener and leave the dialog up,
 * while cancel must close it without reaching the listener.
 */
package com.melrador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.melrador.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** DialogUtil's confirm dialog: it shows its message, closes itself on cancel and hands confirm to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmDialogCancelsItselfAndHandsConfirmOn() {
        // Records the id of each view the caller's listener receives, so the test can tell which
        // button reached it and how many times.
        List<Integer> clicked = new ArrayList<>();
        DialogUtil util = new DialogUtil(activity);
        util.initdeleteDialog(v -> clicked.add(v.getId()), R.string.order_pay_wechat_not_support);
        util.showDeleteDialog();

        // The dialog is taken as the most recently shown one, so no other dialog may be shown
        // between showDeleteDialog and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前微信版本不支持支付", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals(1, clicked.size());
        assertEquals(R.id.bt_confirm, (int) clicked.get(0));
        // Confirm leaves closing to the caller, so the dialog must still be showing after it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bt_cancle).performClick();
        assertFalse(dialog.isShowing());
        // Still one entry: cancel is handled inside DialogUtil and never reaches the listener.
        assertEquals(1, clicked.size());
    }
}
