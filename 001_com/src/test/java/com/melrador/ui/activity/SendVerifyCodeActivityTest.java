package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.activity.verify.VerifyCodeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import backend.BackendServer;

/** SMS sign-in from the login page: the phone gets a code and the code page opens; a short number is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class SendVerifyCodeActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aCodeIsSentToThePhoneAndTheCodePageOpensButAShortNumberIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SendVerifyCodeActivity.class)
                .putExtra("extra_int", SendVerifyCodeActivity.ACTION_LOGIN);
        SendVerifyCodeActivity activity = Robolectric.buildActivity(SendVerifyCodeActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.phone_number);

        phone.setText("1380000");
        activity.findViewById(R.id.next).performClick();
        assertEquals("手机号码不足11位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        PrintStream out = System.out;
        ByteArrayOutputStream gateway = new ByteArrayOutputStream();
        System.setOut(new PrintStream(gateway, true));
        try {
            phone.setText("13800000002");
            activity.findViewById(R.id.next).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("13800000002", next.getStringExtra("extra_string"));
            assertEquals(SendVerifyCodeActivity.ACTION_LOGIN.intValue(), next.getIntExtra("extra_int", 0));
            for (int i = 0; i < 100 && !gateway.toString().contains("[sms] to 13800000002"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(gateway.toString(), gateway.toString().contains("[sms] to 13800000002"));
    }
}
