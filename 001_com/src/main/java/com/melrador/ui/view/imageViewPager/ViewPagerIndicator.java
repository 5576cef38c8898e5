/*
 * A row of equal-width title tabs tied to a ViewPager. Tapping a tab sets the pager's page. The
 * pager's page callbacks update mPosition and mOffset, redraw the underline, and are forwarded to
 * an optional PageChangeListener. Text colours change only when a page is selected, while the
 * underline follows the scroll continuously. setTabItemTitles and setViewPager can be called in
 * either order, since each recolours the tabs.
 */
package com.melrador.ui.view.imageViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 标签指示器：每个标题一个等宽标签，点击标签切换页面，当前页的标签用选中色并在下方画横线
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int COLOR_NORMAL = Color.DKGRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private PageChangeListener mListener;
    private int mSelectedColor = 0xFFED7100;
    /**
     * Index of the page at the left edge of the current scroll, or of the selected page.
     */
    private int mPosition;
    /**
     * Fraction from 0 to 1 of the way to the next page, used to slide the underline.
     */
    private float mOffset;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /**
     * @param colorRes 选中标签的颜色资源
     */
    public void setTextColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and recolours the current tab.
        mSelectedColor = getResources().getColor(colorRes);
        highlight();
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            final int index = i;
            // index is captured per tab, so each click selects that tab's own page.
            tab.setOnClickListener(v -> {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        highlight();
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // Set directly so the highlight is right even if the pager sends no callback for this
        // call.
        mPosition = position;
        highlight();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    private void highlight() {
        // Every child must be a TextView, as setTabItemTitles creates.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == mPosition ? mSelectedColor : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) getChildCount();
        // For example, 4 tabs in 400px with position 1 and offset 0.5 put the underline at
        // 150..250px.
        float left = (mPosition + mOffset) * tabWidth;
        mPaint.setColor(mSelectedColor);
        // The underline is 2dp thick and runs along the bottom edge.
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the underline moves here; tab colours change in onPageSelected.
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        highlight();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
