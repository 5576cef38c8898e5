/*
 * Draws a circular ripple centred in its bounds that grows while pressed and shrinks on release.
 * setState compares the old state with the new one. Pressing animates the scale toward 1, and
 * releasing from pressed animates it back to 0. Focus without a press jumps straight to 1, and any
 * other state jumps to 0. The animation runs on the drawable's own scheduling, one step every
 * FRAME_DURATION, with its length scaled by the distance left. onColorChange splits the colour's
 * alpha into a faint background disc and a ripple disc.
 */
package com.melrador.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.melrador.ui.util.Ui;

/**
 * Android L style ripple drawable, definitely wrong.
 */
public class AlmostRippleDrawable extends StatePaintDrawable implements Animatable {

    private int mBackgroundAlpha;
    private int mRippleAlpha;

    /**
     * Ripple radius as a fraction of the disc radius, from 0 to 1; at 0 or below nothing is drawn.
     */
    private float mCurrentScale = 0;
    /**
     * True while animating back to 0, false while animating toward 1.
     */
    private boolean mReverse = false;

    private boolean mRunning = false;
    private float mAnimationInitialValue;
    private long mStartTime;
    private int mDuration = ANIMATION_DURATION;

    private Interpolator mInterpolator;

    public AlmostRippleDrawable(ColorStateList colors) {
        super(colors);
        mInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (mCurrentScale <= 0) {
            return;
        }

        final Rect bound = getBounds();
        // The disc fits the shorter side, so bounds of 100 by 60 give a radius of 30.
        final float radius = Math.min(bound.width(), bound.height()) / 2.0f;
        final float centerX = bound.centerX();
        final float centerY = bound.centerY();

        // draw transparent normal state background
        if (mCurrentScale != 1.0f && mBackgroundAlpha > 0) {
            // The background disc is skipped at full scale, since the ripple then covers it
            // entirely.
            paint.setAlpha(mBackgroundAlpha);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        // draw opaque pressed state forward

        if (mRippleAlpha > 0) {
            paint.setAlpha(mRippleAlpha);
            canvas.drawCircle(centerX, centerY, radius * mCurrentScale, paint);
        }
    }

    @Override
    protected void onColorChange(int color) {
        super.onColorChange(color);
        final int alpha = Color.alpha(color);
        mBackgroundAlpha = Ui.modulateAlpha(alpha, 128);
        // A fully opaque colour keeps full alpha for the ripple. Otherwise the ripple alpha is
        // chosen so that, drawn over the background disc, the two compose to the colour's own
        // alpha.
        mRippleAlpha = alpha < 255 ? getRippleAlpha(alpha, mBackgroundAlpha) : alpha;
    }

    /**
     * Solves d + r(1 - d) = s for r in 0 to 255 terms; for example, s = 200 and d = 100 give 100 *
     * 255 / 155 = 164. When the background is already more opaque than the source, no ripple alpha
     * can reach it, so 0 is returned.
     */
    private int getRippleAlpha(int srcAlpha, int dstAlpha) {
        if (dstAlpha > srcAlpha) {
            return 0;
        }
        return (srcAlpha - dstAlpha) * 255 / (255 - dstAlpha);
    }

    @Override
    public boolean setState(int[] stateSet) {
        if (stateSet == null) {
            return false;
        }

        boolean pressedNow = false;
        // The old state is read before super.setState replaces it, so a release can be told apart
        // from a state that was never pressed.
        for (int state : getState()) {
            if (state == android.R.attr.state_pressed) {
                pressedNow = true;
            }
        }

        boolean result = super.setState(stateSet);

        boolean pressed = false;
        boolean focused = false;
        // The scan stops at pressed, because pressed wins over focus anyway.
        for (int state: stateSet) {
            if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }

        if (pressed) {
            animateToPressed();
        } else if (pressedNow) {
            animateToNormal();
        } else if (focused) {
            mCurrentScale = 1.0f;
            invalidateSelf();
        } else {
            mCurrentScale = 0.0f;
            invalidateSelf();
        }

        return result;
    }

    public void animateToPressed() {
        // Any pending frame callback is cancelled first, so two animations never update the scale
        // together.
        unscheduleSelf(mUpdater);
        if (mCurrentScale < 1.0f) {
            mReverse = false;
            mRunning = true;
            mAnimationInitialValue = mCurrentScale;
            // The duration scales with the distance left: from scale 0.4 it is (1 - 0.4) * 250 =
            // 150 ms.
            mDuration = (int) ((1 - mAnimationInitialValue) * ANIMATION_DURATION);
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(mUpdater, mStartTime + FRAME_DURATION);
        }
    }

    public void animateToNormal() {
        unscheduleSelf(mUpdater);
        if (mCurrentScale > 0.0f) {
            mReverse = true;
            mRunning = true;
            mAnimationInitialValue = mCurrentScale;
            // Shrinking from 0.4 takes 0.4 * 250 = 100 ms.
            mDuration = (int) (mAnimationInitialValue * ANIMATION_DURATION);
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(mUpdater, mStartTime + FRAME_DURATION);
        }
    }

    private final Runnable mUpdater = new Runnable() {
        public void run() {
            long time = SystemClock.uptimeMillis();
            long timeDelta = time - mStartTime;

            if (timeDelta < mDuration) {
                float fraction = mInterpolator.getInterpolation((float) timeDelta / mDuration);
                // The next frame is scheduled before the update. Once time runs out, the scale is
                // set exactly to its end value with fraction 1.
                scheduleSelf(mUpdater, time + FRAME_DURATION);
                updateAnimation(fraction);
            } else {
                unscheduleSelf(mUpdater);
                mRunning = false;
                updateAnimation(1);
            }
        }
    };

    private void updateAnimation(float fraction) {
        float finalValue = mReverse ? 0.0f : 1.0f;
        // Blends from the start value toward 0 or 1 by the interpolated fraction.
        mCurrentScale = mAnimationInitialValue + (finalValue - mAnimationInitialValue) * fraction;
        invalidateSelf();
    }

    @Override
    public void start() {
        // not used
    }

    @Override
    public void stop() {
        unscheduleSelf(mUpdater);
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
