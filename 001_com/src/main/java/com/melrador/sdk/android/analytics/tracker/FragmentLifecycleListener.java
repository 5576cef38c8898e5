/*
 * Measures how long each fragment stays visible and logs the total when the fragment detaches.
 * Attaching a fragment seeds three weakly keyed maps with a zero start time, a zero total and an
 * unset click-tracking flag. Resume and pause call onVisibleChanged only while the fragment is not
 * hidden and its user-visible hint is set. A visible change stamps the wall-clock start and
 * registers click tracking once per resume, while a hidden change adds the elapsed time to the
 * running total. On detach a positive total goes to PageTracker.addViewEvent and the fragment's
 * entries are cleared.
 */
package com.melrador.sdk.android.analytics.tracker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fragment生命周期监听类
 */
public class FragmentLifecycleListener extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Weak keys let an entry disappear once its fragment is no longer strongly reachable, even
     * without a detach.
     */
    private Map<Fragment, Long> resumeTimeMap = new WeakHashMap<>();
    private Map<Fragment, Long> durationMap = new WeakHashMap<>();
    private Map<Fragment, Boolean> eventTrackerMap = new WeakHashMap<>();

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        FragmentActivity activity = f.getActivity();
        if (activity != null) {
            // The host activity, when present, replaces the given context before it is passed to
            // super.
            context = activity;
        }

        super.onFragmentAttached(fm, f, context);

        resumeTimeMap.put(f, 0L);
        durationMap.put(f, 0L);
        eventTrackerMap.put(f, false);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);
        if (!f.isHidden() && f.getUserVisibleHint()) {
            onVisibleChanged(f, true);
        }
        Log.i(f.getClass().getSimpleName()," onFragmentResumed");
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentPaused(fm, f);
        if (!f.isHidden() && f.getUserVisibleHint()) {
            onVisibleChanged(f, false);
        }
        // Clearing the flag makes the next visible resume register click tracking again.
        eventTrackerMap.put(f, false);
        Log.i(f.getClass().getSimpleName()," onFragmentPaused");
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);
        Long duration = durationMap.get(f);

        if (duration == null) {
            duration = 0L;
        }

        // A total of zero, such as for a fragment never paused while visible, produces no view
        // event.
        if (duration > 0) {
            PageTracker.getInstance()
                    .addViewEvent(f.getActivity(), f, duration);
        }

        resumeTimeMap.remove(f);
        durationMap.remove(f);
        eventTrackerMap.remove(f);
    }

    public void onVisibleChanged(Fragment fragment, boolean visible) {
        Boolean tracker = eventTrackerMap.get(fragment);
        Long duration = durationMap.get(fragment);
        Long resume = resumeTimeMap.get(fragment);

        if (duration == null) {
            duration = 0L;
        }

        if (resume == null) {
            resume = 0L;
        }

        if (tracker == null) {
            tracker = false;
        }

        if (visible) {
            resumeTimeMap.put(fragment, System.currentTimeMillis());
            if (!tracker) {
                ViewClickedEventListener.newInstance()
                        .setFragmentTracker(fragment);
                eventTrackerMap.put(fragment, true);
            }

        } else {
            // 本次fragment累计可见时间
            duration = duration + (System.currentTimeMillis() - resume);
            // Example: a fragment shown at 10000 ms and hidden at 13500 ms adds 3500 to a prior
            // total of 2000, storing 5500.
            durationMap.put(fragment, duration);
        }
        Log.i(fragment.getClass().getSimpleName(), " onVisibleChanged");
    }
}
