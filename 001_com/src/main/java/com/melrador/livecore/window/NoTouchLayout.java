/*
 * A FrameLayout whose children never receive touch events: it intercepts every event, so the whole
 * gesture goes to this layout's own onTouchEvent.
 */
package com.melrador.livecore.window;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class NoTouchLayout extends FrameLayout {
    public NoTouchLayout(@NonNull Context context) {
        super(context);
    }

    public NoTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Let parents intercept again and keep all touches away from the children
        getParent().requestDisallowInterceptTouchEvent(false);
         return true;
    }
}
