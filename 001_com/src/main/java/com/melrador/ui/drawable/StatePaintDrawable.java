/*
 * Base drawable that recolours its anti-aliased Paint from a ColorStateList as its state changes,
 * so subclasses only draw with the paint they are given. The constructor starts from the default
 * colour; setState looks up the colour for the new state and, when it differs, updates the paint
 * through onColorChange and redraws.
 */
package com.melrador.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 按状态取色的 Drawable：状态变化时从 ColorStateList 取当前颜色交给 onColorChange，
 * 子类用画笔在 draw(Canvas, Paint) 中绘制
 */
public abstract class StatePaintDrawable extends Drawable {
    private final ColorStateList mTintStateList;
    private final Paint mPaint;
    private int mCurrentColor;

    public StatePaintDrawable(ColorStateList tintStateList) {
        super();
        mTintStateList = tintStateList;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrentColor = tintStateList.getDefaultColor();
        // Runs from the constructor, so a subclass override executes before the subclass's own
        // fields are set.
        onColorChange(mCurrentColor);
    }

    @Override
    public boolean isStateful() {
        return mTintStateList.isStateful() || super.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean handled = super.setState(stateSet);
        // The current colour is the fallback, so a state with no match keeps it; returning true
        // tells the view the drawable changed.
        int color = mTintStateList.getColorForState(stateSet, mCurrentColor);
        if (color != mCurrentColor) {
            mCurrentColor = color;
            onColorChange(color);
            invalidateSelf();
            return true;
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    protected void onColorChange(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
