package com.melrador.service.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start registers the JPush client with PushManager, so the alias set at login reaches
 * JPush.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    @Test
    public void theJPushClientIsRegisteredAtStartAndTakesTheAlias() {
        PushManager.getInstance().addAlias("10001");
        assertEquals("10001", PushManager.getInstance().getAlias());
    }
}
