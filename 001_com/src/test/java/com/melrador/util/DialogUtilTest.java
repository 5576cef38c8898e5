package com.melrador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melrador.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogUtil's dialogs: the tip shows its text and closes; the confirm dialog shows its message,
 * closes itself on cancel and hands confirm to the caller; the no-network dialog can't be backed
 * out of and hands both buttons to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tipShowsItsTextAndDismisses() {
        DialogUtil util = new DialogUtil(activity);
        util.initDialog(R.string.wechat_not_installed);
        util.showDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未安装微信", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        assertTrue(util.dialogIsShowing());

        util.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogCancelsItselfAndHandsConfirmOn() {
        List<Integer> clicked = new ArrayList<>();
        DialogUtil util = new DialogUtil(activity);
        util.initdeleteDialog(v -> clicked.add(v.getId()), R.string.order_pay_wechat_not_support);
        util.showDeleteDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前微信版本不支持支付", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals(1, clicked.size());
        assertEquals(R.id.bt_confirm, (int) clicked.get(0));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bt_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicked.size());
    }

    @Test
    public void noNetworkDialogIgnoresBackAndHandsBothButtonsOn() {
        List<Integer> clicked = new ArrayList<>();
        View.OnClickListener listener = v -> clicked.add(v.getId());
        DialogUtil util = new DialogUtil(activity);
        util.initDialogNONetWork(R.string.wechat_not_installed, listener);
        util.showDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.reload).performClick();
        dialog.findViewById(R.id.back_out).performClick();
        assertEquals(R.id.reload, (int) clicked.get(0));
        assertEquals(R.id.back_out, (int) clicked.get(1));
        DialogUtil.dismissDialogPay();
        assertFalse(dialog.isShowing());
    }
}
