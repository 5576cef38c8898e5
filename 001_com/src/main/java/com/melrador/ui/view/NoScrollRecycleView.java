/*
 * A RecyclerView that overrides only scrollTo, with an empty body, so absolute scroll requests
 * have no effect. scrollBy, scrollToPosition, flings and touch scrolling keep the inherited
 * behaviour.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecycleView extends RecyclerView {

    public NoScrollRecycleView(Context context) {
        super(context);
    }

    public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scroll requests are ignored
    }
}
