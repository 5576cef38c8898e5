package com.melrador.reactnative;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A module counts as shown (ReactNativeLoader's load callback) at the root view's first draw that
 * has content, once each time the loader arms it.
 */
@RunWith(RobolectricTestRunner.class)
public class AJReactRootViewTest {

    @Test
    public void firstDrawWithContentCallsBackOncePerArming() {
        AJReactRootView view = new AJReactRootView(RuntimeEnvironment.getApplication());
        AtomicInteger shown = new AtomicInteger();
        view.setReactRootViewDisplayCallback(shown::incrementAndGet);
        view.setAllowStatistic(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        view.draw(canvas);
        assertEquals(0, shown.get());
        view.addView(new View(view.getContext()));
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(1, shown.get());
    }
}
