// Stand-in for PageIndicatorView (com.rd), which no registry serves; written from the app's calls.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;

/**
 * Stand-in for PageIndicatorView (com.rd), which no registry serves. When attached it finds the
 * first ViewPager among its parent's children, follows its adapter's page count and the selected
 * page, and draws one dot per page with the selected one filled; with auto visibility it hides
 * itself while there is one page or none.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int selection;
    private Orientation orientation = Orientation.HORIZONTAL;
    private boolean autoVisibility = true;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * Empty in this stub, so the selection jumps between dots with no animation, unlike
     * PageIndicatorView, which animates it by the given type.
     */
    public void setAnimationType(AnimationType type) {
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    /**
     * Ignored here, so the dots always run in one direction, whereas PageIndicatorView can reverse
     * their order for right-to-left layouts.
     */
    public void setRtlMode(RtlMode mode) {
    }

    /**
     * Ignored here; PageIndicatorView, with this on, moves the selection along with the swipe.
     */
    public void setInteractiveAnimation(boolean interactive) {
    }

    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
        updateVisibility();
    }

    /**
     * Ignored here; PageIndicatorView, with this on, fades out while idle.
     */
    public void setFadeOnIdle(boolean fadeOnIdle) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (viewPager == null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewPager) {
                    viewPager = (ViewPager) group.getChildAt(i);
                    viewPager.addOnPageChangeListener(this);
                    viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> updateCount());
                    break;
                }
            }
        }
        updateCount();
    }

    private void updateCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(observer);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }
        count = adapter == null ? 0 : adapter.getCount();
        selection = viewPager == null ? 0 : Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1));
        updateVisibility();
        requestLayout();
        invalidate();
    }

    private void updateVisibility() {
        if (autoVisibility) {
            setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int along = (int) (count * radius * 4);
        int across = (int) (radius * 4);
        int w = orientation == Orientation.HORIZONTAL ? along : across;
        int h = orientation == Orientation.HORIZONTAL ? across : along;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            float along = radius * 2 + i * radius * 4;
            float cx = orientation == Orientation.HORIZONTAL ? along : getWidth() / 2f;
            float cy = orientation == Orientation.HORIZONTAL ? getHeight() / 2f : along;
            paint.setStyle(i == selection ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == selection ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
