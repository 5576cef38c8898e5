/*
 * Hosts a row of live screens in a ViewPager that the user cannot swipe, and shows controls that
 * depend on which page is current. Pages come from UserLiveScreenAdapter and are added through
 * append or addShareScreen; both also step the pager forward one page. The page-change listener
 * switches control buttons between two sets: one for page 0 and one for every later page. Callers
 * can replace the button handlers through onNext, onPrev and onTurn, and drive orientation changes
 * through landscape and portrait. destroy stops the TRTC remote rendering for each video page in
 * the adapter.
 */
package com.melrador.livecore.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melrador.livecore.Lite;
import com.melrador.livecore.R;
import com.melrador.livecore.adapter.UserLiveScreenAdapter;
import com.melrador.livecore.config.LogTools;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.List;

public class ScreenLayout extends RelativeLayout {
    /**
     * Set as the tag of each video view passed to addShareScreen, so those views can be told apart
     * from ordinary video pages.
     */
    public static final String SHARE_SCREEN_TAG = "share_screen";

    private View mContentView;

    private PageIndicatorView mPageIndicatorView;
    private NoScrollViewPager mContainerViewPager;

    /**
     * Holds the page views; every paging decision here reads its count and items, not the pager's
     * child views.
     */
    private UserLiveScreenAdapter mUserLiveScreenAdapter = new UserLiveScreenAdapter();

    private ImageView mContainerViewPrev;
    private ImageView mContainerViewNext;
    private ImageView mTurnView;
    private ImageView mToBoard;
    private ImageView mToShare;

    /**
     * Built once in initViews and reused for every addShareScreen call that asks for the dialog.
     */
    private EnsureDialog shareScreenDialog;

    /**
     * All four constructors call initViews, so the same view tree and listeners exist whichever
     * inflation path creates the layout.
     */
    public ScreenLayout(Context context) {
        super(context);
        initViews();
    }

    public ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScreenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreenLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added with explicit MATCH_PARENT params, so
        // the content fills this layout whatever size the XML root declares.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_screen, this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mContentView, params);

        mTurnView = mContentView.findViewById(R.id.turn);
        mToBoard = mContentView.findViewById(R.id.to_board);
        mToShare = mContentView.findViewById(R.id.to_share);

        mContainerViewPager = mContentView.findViewById(R.id.viewPager_container);
        mPageIndicatorView = mContentView.findViewById(R.id.pageIndicatorView);

        mContainerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogTools.d("ScreenLayout", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                LogTools.d("ScreenLayout", "onPageSelected");
                // Page 0 shows prev/next and shows to_share only when there is more than one page
                // to jump to. For example, with a count of 3 to_share is VISIBLE, and with a count
                // of 1 it is GONE.
                if (position == 0) {
                    ScreenLayout.this.visibility(R.id.prev, VISIBLE);
                    ScreenLayout.this.visibility(R.id.next, VISIBLE);
                    ScreenLayout.this.visibility(R.id.turn, GONE);
                    ScreenLayout.this.visibility(R.id.to_share, mUserLiveScreenAdapter.getCount() > 1 ? VISIBLE : GONE);
                    ScreenLayout.this.visibility(R.id.to_board, GONE);
                } else {
                    ScreenLayout.this.visibility(R.id.prev, GONE);
                    ScreenLayout.this.visibility(R.id.next, GONE);
                    ScreenLayout.this.visibility(R.id.turn, VISIBLE);
                    ScreenLayout.this.visibility(R.id.to_share, GONE);
                    ScreenLayout.this.visibility(R.id.to_board, VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogTools.d("ScreenLayout", "onPageScrollStateChanged");
            }
        });

        mPageIndicatorView.setAnimationType(AnimationType.WORM);
        mPageIndicatorView.setOrientation(Orientation.HORIZONTAL);
        mPageIndicatorView.setRtlMode(RtlMode.Off);
        mPageIndicatorView.setInteractiveAnimation(false);
        mPageIndicatorView.setAutoVisibility(true);
        mPageIndicatorView.setFadeOnIdle(false);

        mContainerViewPager.setAdapter(mUserLiveScreenAdapter);
        // Set after the adapter so paging happens only through setCurrentItem calls in this class.
        mContainerViewPager.setNoScroll(true);
        mContainerViewPrev = mContentView.findViewById(R.id.prev);
        mContainerViewNext = mContentView.findViewById(R.id.next);

        // The listener does not run for the starting page, so these buttons are hidden here to
        // match the page-0 state; prev and next keep their layout visibility.
        visibility(R.id.turn, GONE);
        visibility(R.id.to_board, GONE);
        visibility(R.id.to_share, GONE);

        // Default handler; a later onNext call replaces it, and after that the pager no longer
        // advances on its own.
        mContainerViewNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLayout.this.next();
            }
        });

        // Jump to the first video screen
        mToShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<View> datas = mUserLiveScreenAdapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i) instanceof TXCloudVideoView) {
                        mContainerViewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        });

        mToBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves when the pager already has child views; otherwise the click does
                // nothing.
                if (mContainerViewPager.getChildCount() > 0)
                    mContainerViewPager.setCurrentItem(0);
            }
        });

        mContainerViewPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLayout.this.prev();
            }
        });

        shareScreenDialog = new EnsureDialog(getContext())
                .builder().setGravity(Gravity.CENTER)
                .setTitle(getContext().getString(R.string.dialog_share_screen_title), getResources().getColor(R.color.sd_color_black))
                .setSubTitle(getContext().getString(R.string.dialog_share_screen_sub_title))
                .setCenterButton("知道了", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is assigned when the builder chain returns, which is before
                        // any click can run, so the check only guards a null field.
                        if (shareScreenDialog != null) {
                            shareScreenDialog.dismiss();
                        }
                    }
                });
        // Hides the tv_cancel view in the dialog's layout so that only the center button is
        // offered.
        shareScreenDialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }

    /**
     * Looks the id up in the inflated content on every call. The id must exist in layout_screen;
     * otherwise findViewById returns null and setVisibility throws.
     */
    public void visibility(@IdRes int id, int visibility) {
        if (mContentView != null)
            mContentView.findViewById(id).setVisibility(visibility);
    }

    /**
     * Wraps the listener so that a null listener makes the button do nothing instead of failing.
     */
    public void onNext(final OnClickListener listener) {
        mContainerViewNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void onTurn(final OnClickListener listener) {
        mTurnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void onPrev(final OnClickListener listener) {
        mContainerViewPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Advances exactly one page from the current one, not to the new last page. For example, at
     * page 0 with a count of 2, appending makes the count 3 and moves the pager to page 1.
     */
    public void append(View view) {
        mUserLiveScreenAdapter.append(view);
        this.next();
    }

    /**
     * Replaces the adapter data only; the current item and button visibility are not reset here.
     */
    public void clear() {
        mUserLiveScreenAdapter.setData(new ArrayList<>());
    }

    public View currentScreen() {
        int currentItem = mContainerViewPager.getCurrentItem();
        return mUserLiveScreenAdapter.get(currentItem);
    }

    /**
     * Stops both the main and the sub-stream rendering for the user id of each TXCloudVideoView
     * page, using the shared TRTCCloud from Lite.
     */
    public void destroy() {
        List<View> datas = mUserLiveScreenAdapter.getData();
        TRTCCloud cloud = Lite.sharedInstance().getCloud();
        for (View view : datas) {
            if (view instanceof TXCloudVideoView) {
                TXCloudVideoView ve = (TXCloudVideoView) view;
                String userId = ve.getUserId();
                cloud.stopRemoteView(userId);
                cloud.stopRemoteSubStreamView(userId);
            }
        }
    }

    /**
     * Stays on the last page instead of wrapping. For example, at item 2 with a count of 3, 3 < 3
     * fails and nothing happens.
     */
    public void next() {
        int currentItem = mContainerViewPager.getCurrentItem();
        if (currentItem + 1 < mUserLiveScreenAdapter.getCount()) {
            mContainerViewPager.setCurrentItem(currentItem + 1);
        }
    }

    /**
     * Stays on page 0 instead of wrapping.
     */
    public void prev() {
        int currentItem = mContainerViewPager.getCurrentItem();
        if (currentItem - 1 >= 0) {
            mContainerViewPager.setCurrentItem(currentItem - 1);
        }
    }

    public TXCloudVideoView findCloudVideoView(String userId) {
        return mUserLiveScreenAdapter.findCloudVideoView(userId);
    }

    public void removeCloudVideoView(String userId) {
        mUserLiveScreenAdapter.removeCloudVideoView(userId);
        // Removing a page can drop the count without any page selection, so the page-0 rule for
        // to_share is applied again here.
        visibility(R.id.to_share, mContainerViewPager.getCurrentItem() == 0 && mUserLiveScreenAdapter.getCount() > 1 ? VISIBLE : GONE);
    }

    /**
     * Returns 0 for a null context, which would give a badge width of 0 in addShareScreen.
     */
    private int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
        // 2.75 gives 41.25 + 0.5, which becomes 41.
        return (int) (dpValue * scale + 0.5f);
    }

    public void addShareScreen(final TXCloudVideoView videoView, boolean showDialog) {
        // The badge is one fifth of the screen width; for example, 1080 px gives a 216 px wide
        // label.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(getScreenWidth(getContext()) / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
        rl.topMargin = dip2px(15.00f);
        rl.leftMargin = dip2px(10.00f);
        final TextView view = new TextView(getContext());
        view.setBackgroundResource(R.drawable.shape_radius_white_line);
        view.setText(R.string.share_screen);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setPadding(5, 5, 5, 5);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.sd_color_white));
        videoView.addView(view, rl);
        // bringChildToFront moves the label to the end of the video view's child order, so it
        // draws over children added to the view before the delayed call.
        videoView.setTag(SHARE_SCREEN_TAG);

        // A no-argument Handler posts to the calling thread's Looper, so this method must be
        // called on a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.bringChildToFront(view);
            }
        }, 1000);
        mUserLiveScreenAdapter.append(videoView);
        this.next();

        if (shareScreenDialog != null && showDialog) {
            shareScreenDialog.show();
            // The dialog closes by itself after 3000 ms unless the center button closes it first.
            // The indicator is hidden only when the dialog was shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shareScreenDialog != null) {
                        shareScreenDialog.dismiss();
                    }
                }
            }, 3000);
            visibility(R.id.pageIndicatorView, INVISIBLE);
        }
    }


    public void landscape() {
        // to_board is hidden whatever the current page is, and the indicator becomes GONE and
        // gives up its space.
        visibility(R.id.to_board, GONE);

        int currentItem = mContainerViewPager.getCurrentItem();
        if (mUserLiveScreenAdapter.get(currentItem) instanceof TXCloudVideoView) {
            visibility(R.id.to_board, GONE);
        }
        visibility(R.id.pageIndicatorView, GONE);
    }

    /**
     * to_board comes back only when the current page is a video view. The indicator is set
     * INVISIBLE, which keeps its space in the layout without drawing it.
     */
    public void portrait() {
        int currentItem = mContainerViewPager.getCurrentItem();

        if (mUserLiveScreenAdapter.get(currentItem) instanceof TXCloudVideoView) {
            visibility(R.id.to_board, VISIBLE);
        }

        visibility(R.id.pageIndicatorView, INVISIBLE);
    }
}
