/*
 * Draws one circle per adapter page of an attached ViewPager in a row centred horizontally, the
 * current page filled white and the others outlined in light grey. Each dot gets a slot four radii
 * wide, and the view listens for page selection to move the filled dot.
 */
package com.melrador.ui.view.scrollloop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 圆点指示器：每页一个圆点，当前页为实心白点
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp in pixels.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaches from the previous pager so its page changes no longer move this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Page selection only reports later changes, so the starting page is read here.
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int count() {
        // Zero without a pager or adapter, so the view then measures zero wide and draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants four radii per page: at density 2 the radius is 6, so 5 pages ask for 120 x 24 px,
        // adjusted by resolveSize to the parent's spec.
        setMeasuredDimension(resolveSize((int) (count() * mRadius * 4), widthMeasureSpec),
                resolveSize((int) (mRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        // Margin that centres the row, plus two radii to the first dot's centre: width 200 with 5
        // dots of 24 px gives 40 + 12 = 52, then 76, 100, 124, 148.
        float start = (getWidth() - count * mRadius * 4) / 2f + mRadius * 2;
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(start + i * mRadius * 4, getHeight() / 2f, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
