/*
 * Shows a list of image URLs as zoomable pages that start at a chosen index and wrap around, with
 * a page-count indicator. onCreate takes the URLs and start index from the intent and wires the
 * adapter and the indicator. It also restores the pager lock state that onSaveInstanceState
 * stored. A menu item toggles the lock, which takes effect only when the pager is a
 * HackyViewPager. The title's left button and Back both leave through gaFinish.
 */
package com.melrador.ui.activity.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.view.imageViewPager.HackyViewPager;
import com.melrador.ui.view.imageViewPager.MyPhotoView;
import com.melrador.ui.view.imageViewPager.MyViewPager;
import com.melrador.ui.view.scrollloop.CountPageIndicator;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.List;

@Page(name = "图片详情")
public class ImageZoomActivity extends BaseActivity {

    private MyViewPager pager;
    private CountPageIndicator mIndicator;
    private List<String> imgurls;
    private static final String ISLOCKED_ARG = "isLocked";
    private MenuItem menuLockItem;
    private int pos;// 点一物理空间当张图片的编号
    private GATracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        init();
        pager = (MyViewPager) findViewById(R.id.my_pager);
        mIndicator = (CountPageIndicator) findViewById(R.id.indicator_one);
        Intent intent = getIntent();
        if (intent != null) {
            imgurls = intent.getStringArrayListExtra("extra_string_list");
            // pos is the list index shown on the first page, and the adapter places the remaining
            // images after it in wrapped order.
            pos = intent.getIntExtra("extra_int", 0);
        }
        ImageAdapter adapter = new ImageAdapter(imgurls);
        pager.setAdapter(adapter);

        mIndicator.setViewPager(pager);
        mIndicator.setPageSize(imgurls.size());
        // The lock survives recreation: it is read back under ISLOCKED_ARG and defaults to
        // unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            pager.setLocked(isLocked);
        }
        setTitleContent(R.string.enjoy_picture);
    }

    @Override
    public void initView() {
        dismissLoading();
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuLockItem = menu.findItem(R.id.menu_lock);
        // The listener is set again each time the menu is prepared, which replaces the previous
        // listener on the same item.
        menuLockItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleViewPagerScrolling();
                return true;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Any pager that is not a HackyViewPager is left alone, so the menu item then does nothing.
     */
    private void toggleViewPagerScrolling() {
        if (isViewPagerActive()) {
            pager.toggleLock();
        }
    }

    private boolean isViewPagerActive() {
        return (pager != null && pager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // This uses the same guard as toggling; when nothing is stored, the restore in onCreate
        // falls back to false.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, pager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    public class ImageAdapter extends PagerAdapter {
        private List<String> list;

        public ImageAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // imgurls is the same list that onCreate passed to this adapter, so the count equals
            // list.size().
            return imgurls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its view itself, so identity is the test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // pages start at pos and wrap around to the beginning of the list
            int currentPos = 0;
            // With 5 URLs and pos 3, pages 0 and 1 show indices 3 and 4, page 2 shows 2 + 3 - 5 =
            // 0, and page 4 shows 2. One subtraction is enough while pos is below the list size.
            if (pos + position < list.size())
                currentPos = position + pos;
            else
                currentPos = position + pos - list.size();
            String imgUrl = list.get(currentPos);
            MyPhotoView imageView = null;
            if (imgUrl != null) {
                System.out.println("context:" + container.getContext());
                imageView = new MyPhotoView(container.getContext());
                PicassoUtilDelegate.loadImage(ImageZoomActivity.this, imgUrl, imageView);
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

    }

}
