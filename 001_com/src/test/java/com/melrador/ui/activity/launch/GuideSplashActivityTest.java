package com.melrador.ui.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.melrador.R;
import com.melrador.app.PreferenceManager;
import com.melrador.ui.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The first-run guide: three pages, the last leads home; once seen, later starts go straight home. */
@RunWith(RobolectricTestRunner.class)
public class GuideSplashActivityTest {

    private static Intent homeStartedBy(GuideSplashActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsHomeAndLaterRunsSkipIt() {
        ActivityController<GuideSplashActivity> first = Robolectric.buildActivity(GuideSplashActivity.class).setup();
        ViewPager pager = first.get().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.btn_go).performClick();
        Intent home = homeStartedBy(first.get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isShowAnimator", false));
        first.destroy();
        assertTrue(PreferenceManager.getPreferenceUtil().getBoolean("HAS_SHOWN_GUIDE", false));

        GuideSplashActivity later = Robolectric.buildActivity(GuideSplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), homeStartedBy(later).getComponent().getClassName());
    }
}
