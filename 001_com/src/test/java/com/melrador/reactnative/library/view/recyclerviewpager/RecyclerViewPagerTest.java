/*
 * Lays out a vertical RecyclerViewPager of three full-size pages in a 400 by 1000 view, then drags
 * it with scrollBy and reports the idle state itself. With a trigger offset of 0.2, a 100 px drag
 * (a tenth of the page) must settle back on page 0. A 300 px drag (three tenths) must settle on
 * page 1 and fire one change callback. Each settle is animated, so the main looper is idled for
 * two seconds before checking that the first child sits at the top.
 */
package com.melrador.reactnative.library.view.recyclerviewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A drag that ends stops on a whole page: past the trigger offset it goes on to the next page and
 * tells the listeners, short of it it goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewPagerTest {

    @Test
    public void dragEndsOnTheNextPageOnlyPastTheTrigger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewPager pager = new RecyclerViewPager(activity);
        pager.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // 0.2 of the 1000 px page is 200 px, the line between the two drags below.
        pager.setTriggerOffset(0.2f);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                // Pages match the parent, so each is as tall as the pager and one page fills the
                // view.
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three pages, so page 1 has a neighbour on each side.
                return 3;
            }
        });
        List<String> changes = new ArrayList<>();
        // Records each change as old>new, so the whole list can be compared as one string.
        pager.addOnPageChangedListener((oldPosition, newPosition) -> changes.add(oldPosition + ">" + newPosition));
        // A fixed 400 by 1000 size gives a known page height for the drag distances.
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 1000));
        // Runs the first layout so that children exist before scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        pager.scrollBy(0, 100);
        // Reported directly, as a finger lift would end the drag; this is what makes the pager
        // snap.
        pager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Two seconds of looper time covers the snap animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page 0 is still the first child with its top at 0, so the short drag was undone.
        assertEquals(0, pager.getChildAdapterPosition(pager.getChildAt(0)));
        assertEquals(0, pager.getChildAt(0).getTop());

        // 300 px is past the 200 px trigger.
        pager.scrollBy(0, 300);
        pager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager.getChildAdapterPosition(pager.getChildAt(0)));
        assertEquals(0, pager.getChildAt(0).getTop());
        // Only the second drag fired a change, from 0 to 1.
        assertEquals("[0>1]", changes.toString());
    }
}
