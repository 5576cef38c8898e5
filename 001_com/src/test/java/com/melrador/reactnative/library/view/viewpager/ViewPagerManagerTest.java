/*
 * Attaches an IhomeDesignViewPager to an activity, adds three plain views through
 * ViewPagerManager, and sends commands through receiveCommand with JavaOnlyArray arguments.
 * Auto-scroll runs on the main looper, so the test idles it for the 1000 ms interval to let one
 * turn happen. Page order is read through the manager's getChildAt, which follows removals.
 */
package com.melrador.reactnative.library.view.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The React Native "ViewPager": JS children become its pages, and the JS commands turn, loop and
 * auto-scroll them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerManagerTest {

    @Test
    public void childrenArePagesThatCommandsTurnAndAutoScrollLoops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IhomeDesignViewPager pager = new IhomeDesignViewPager(activity);
        activity.setContentView(pager);
        ViewPagerManager manager = new ViewPagerManager();
        View[] pages = {new View(activity), new View(activity), new View(activity)};
        for (int i = 0; i < pages.length; i++) {
            // Index i puts each view after the previous ones, so the page order matches the array.
            manager.addView(pager, pages[i], i);
        }
        assertEquals(3, manager.getChildCount(pager));
        assertSame(pages[1], manager.getChildAt(pager, 1));

        // Jumps to the last page without animation, the starting point for the loop check.
        manager.receiveCommand(pager, ViewPagerManager.COMMAND_SET_PAGE_WITHOUT_ANIMATION, JavaOnlyArray.of(2));
        assertEquals(2, pager.getCurrentItem());

        // without loop the last page stays; with loop it goes on to the first
        manager.receiveCommand(pager, ViewPagerManager.COMMAND_SET_AUTO_SCROLL, JavaOnlyArray.of(1000));
        // One 1000 ms interval passes; on the last page with loop off, the item stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, pager.getCurrentItem());
        // Loop is set before auto-scroll is armed again, so the next tick wraps from 2 to 0.
        manager.receiveCommand(pager, ViewPagerManager.COMMAND_SET_LOOP, JavaOnlyArray.of(true));
        manager.receiveCommand(pager, ViewPagerManager.COMMAND_SET_AUTO_SCROLL, JavaOnlyArray.of(1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, pager.getCurrentItem());

        // Removing index 0 shifts the rest down, so the former second page is now first.
        manager.removeViewAt(pager, 0);
        assertSame(pages[1], manager.getChildAt(pager, 0));
        try {
            // 99 is not a known command id, so receiveCommand must throw IllegalArgumentException;
            // reaching fail means the command was ignored.
            manager.receiveCommand(pager, 99, JavaOnlyArray.of(1));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
