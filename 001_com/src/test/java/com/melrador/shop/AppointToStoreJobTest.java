/*
 * Books a store visit on AppointToStoreActivity for composite product 3001 and checks what reaches
 * the store and the next screen. The test signs in, lets the screen load, fills in name and
 * mobile, confirms the time popup without changing it, and submits. It then expects
 * SubmitStatusActivity with extra_int 1. It also expects the last saved appointment to carry the
 * product id and the exact time the screen displays.
 */
package com.melrador.shop;

import static com.melrador.shop.ShopTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.activity.AppointToStoreActivity;
import com.melrador.ui.activity.SubmitStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Store;

/** A store visit for a suit: a time the stand-in offers, saved, and SubmitStatus tells it went through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class AppointToStoreJobTest {

    @Test
    public void aVisitAtAnOfferedTimeIsSaved() throws Exception {
        // The store returned here holds the appointments collection the saved visit is read from.
        Store store = ShopTestSupport.store();
        ShopTestSupport.signIn("13800000001");
        AppointToStoreActivity activity = Robolectric.buildActivity(AppointToStoreActivity.class,
                new Intent().putExtra("extra_long", 3001L)).setup().get();
        // The condition is never true, so the call only leaves idleUntil to idle the looper for as
        // long as it waits, letting the screen's loads settle before the fields are set.
        idleUntil(() -> false);
        ((EditText) activity.findViewById(R.id.et_name)).setText("佳佳");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000001");
        // With name and mobile filled in, the confirm button stays disabled until a time is
        // picked.
        assertFalse("no time chosen yet", activity.findViewById(R.id.bt_certain_appoint_info).isEnabled());

        activity.findViewById(R.id.layout_choose_time).performClick();
        // The time choices open as a PopupWindow; confirm is pressed without changing its
        // selection.
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        times.getContentView().findViewById(R.id.confirm).performClick();
        activity.findViewById(R.id.bt_certain_appoint_info).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent status = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(1, status.getIntExtra("extra_int", 0));
        // The newest appointment is the last in the collection, so entries left by earlier tests
        // do not matter.
        JsonObject saved = store.collection("appointments").get(store.collection("appointments").size() - 1).getAsJsonObject();
        assertEquals("3001", saved.get("compositeProductId").getAsString());
        // The saved time must equal the text in tv_add_time, whichever time the popup supplied.
        assertEquals(((android.widget.TextView) activity.findViewById(R.id.tv_add_time)).getText().toString(),
                saved.get("appointmentTime").getAsString());
    }
}
