package com.melrador.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 动画工具: a bottom bar sliding in and out, and a product flying into the cart.
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    private final Context mContext;

    public AnimationUtil(Context context) {
        mContext = context;
    }

    /**
     * From below its place up into it.
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * From its place down out of sight.
     */
    public static TranslateAnimation moveToViewBottom() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * A dot flies from the tapped view to the cart's window location and disappears.
     */
    public void startAnim(View from, int[] cartLocation) {
        if (!(mContext instanceof Activity) || cartLocation == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        int[] start = new int[2];
        from.getLocationInWindow(start);
        final ImageView dot = new ImageView(mContext);
        dot.setImageResource(com.melrador.R.drawable.default_img);
        int size = StringUtil.dip2px(mContext, 16);
        decor.addView(dot, new ViewGroup.LayoutParams(size, size));
        dot.setX(start[0] + from.getWidth() / 2f);
        dot.setY(start[1] + from.getHeight() / 2f);
        TranslateAnimation animation = new TranslateAnimation(0, cartLocation[0] - dot.getX(), 0, cartLocation[1] - dot.getY());
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                decor.post(() -> decor.removeView(dot));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dot.startAnimation(animation);
    }
}
