/*
 * An ImageView whose height follows the drawable's aspect ratio at whatever width the parent
 * offers, for use in the waterfall list.
 */
package com.melrador.ui.view.pla;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比定高度的 ImageView：宽度取父布局给的宽度，高度 = 宽度 × 图片高 / 图片宽（瀑布流用）
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable, or when its intrinsic size is unknown, normal measurement is used,
        // which also keeps the division below from dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic: width 300 and a 400x600 image give 300 * 600 / 400 = 450. The width
        // is taken from the spec regardless of its mode.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
