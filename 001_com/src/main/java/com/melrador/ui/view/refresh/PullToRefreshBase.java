/*
 * A vertical LinearLayout wrapping one child that the subclass creates and that fills the layout.
 * A vertical drag is taken from the child when the subclass reports it can be pulled in that
 * direction; the child is then shifted by a damped offset. On release, a pull of at least 60 dp
 * calls the listener's pull-down or pull-up callback. A pull-down enters the refreshing state and
 * leaves the child shifted until onPullDownRefreshComplete resets both.
 */
package com.melrador.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：包住子类创建的可刷新 View，拉过阈值松手后进入刷新状态并通知监听
 *
 * @param <T> 可刷新的 View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拉动距离与手指移动的比例 */
    private static final float OFFSET_RADIO = 2.5f;

    protected T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Only REFRESHING has an effect here: it blocks another pull-down callback and keeps the child
     * shifted after release.
     */
    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels; at density 3 this is 180 px, which with the 2.5 damping needs 450 px of
     * finger travel.
     */
    private final int mRefreshDistance;
    /**
     * The y of the previous event the offset was measured against.
     */
    private float mLastMotionY = -1;
    private float mOffset;
    /**
     * Set once a drag is taken from the child; cleared on the next down or on up or cancel in
     * onTouchEvent.
     */
    private boolean mIsHandledTouchEvent;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        // createRefreshableView runs inside this constructor, before the subclass's own field
        // initializers have run.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void onPullDownRefreshComplete() {
        // Going back to RESET lets the next pull-down past the threshold fire again, and puts the
        // child back in place.
        mPullDownState = ILoadingLayout.State.RESET;
        resetOffset();
    }

    private void resetOffset() {
        mOffset = 0;
        mRefreshableView.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastMotionY is not updated on moves before interception, so the slop is
                // measured from the down point.
                float deltaY = event.getY() - mLastMotionY;
                if (Math.abs(deltaY) > mTouchSlop
                        && (deltaY > 0 && isReadyForPullDown() || deltaY < 0 && isReadyForPullUp())) {
                    mIsHandledTouchEvent = true;
                    // Restarts the reference at the current y so the offset in onTouchEvent begins
                    // from here and does not include the slop distance.
                    mLastMotionY = event.getY();
                }
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture coming here when no child
                // consumes it.
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset grows by 1/2.5 of the finger's movement: a 100 px drag moves the child 40
                // px, positive when pulling down and negative when pulling up.
                mOffset += (event.getY() - mLastMotionY) / OFFSET_RADIO;
                mLastMotionY = event.getY();
                mRefreshableView.setTranslationY(mOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                // Pull-down is checked first; while a refresh is already running, a second
                // pull-down does not fire again.
                if (mOffset >= mRefreshDistance && mPullDownState != ILoadingLayout.State.REFRESHING) {
                    mPullDownState = ILoadingLayout.State.REFRESHING;
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullDownToRefresh(this);
                    }
                } else if (-mOffset >= mRefreshDistance) {
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullUpToRefresh(this);
                    }
                }
                // During a refresh the child stays translated until onPullDownRefreshComplete is
                // called.
                if (mPullDownState != ILoadingLayout.State.REFRESHING) {
                    resetOffset();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 刷新监听：下拉刷新与上拉加载
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }
}
