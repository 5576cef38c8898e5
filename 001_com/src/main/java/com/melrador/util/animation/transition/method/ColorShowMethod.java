/*
 * Gives subclasses a translate that fades the background view from one colour resource to another
 * over ShowMethod's duration, while they still supply how the copy and target views load. Both
 * resources are resolved through the background view's context.
 */
package com.melrador.util.animation.transition.method;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melrador.util.animation.transition.bean.InfoBean;

/**
 * Fades the screen's background from one colour resource to another while the views move.
 */
public abstract class ColorShowMethod extends ShowMethod {

    private final int mStartColorRes;
    private final int mEndColorRes;

    public ColorShowMethod(int startColorRes, int endColorRes) {
        mStartColorRes = startColorRes;
        mEndColorRes = endColorRes;
    }

    @Override
    public void translate(InfoBean bean, final View background) {
        // ArgbEvaluator mixes each of alpha, red, green and blue separately, so halfway from
        // opaque black to opaque white gives a mid grey.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                ContextCompat.getColor(background.getContext(), mStartColorRes),
                ContextCompat.getColor(background.getContext(), mEndColorRes));
        animator.addUpdateListener(a -> background.setBackgroundColor((Integer) a.getAnimatedValue()));
        // The duration is ShowMethod's, 300 ms unless a subclass changes it.
        animator.setDuration(duration).start();
    }
}
