/*
 * Shows a list of picture albums, passed in through the intent, in a swipeable pager with one page
 * per picture, and lets the user save, share or favorite the picture on screen. The starting
 * albums, page number and page size come from intent extras, and each picture is numbered and
 * marked as favorited before it goes to the adapter. The adapter calls back when the end of the
 * list is reached, which fetches the next page of favorites and appends it. It also calls back
 * when the shown index or favorite state changes, which updates the indicator and the favorite
 * icon. The pager's lock state is saved and restored across recreation.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpUserFavoritesRequest;
import com.melrador.model.inspiration.HttpPictureListResponse;
import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.model.inspiration.PictureInfo;
import com.melrador.model.product.AddFavourRequest;
import com.melrador.model.share.Content;
import com.melrador.model.share.TActivityResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PictureBrowsingAdapter;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.ui.view.imageViewPager.HackyViewPager;
import com.melrador.ui.view.imageViewPager.MyViewPager;
import com.melrador.ui.view.scrollloop.CountPageIndicator;
import com.melrador.util.AppUtils;
import com.melrador.util.BitmapUtil;
import com.melrador.util.FileUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;

import java.util.List;

public class PictureCollectionBrowsingActivity extends BaseActivity implements PictureBrowsingAdapter.ListEndListener, PictureBrowsingAdapter.IndexListener, PictureBrowsingAdapter.CollectionListener {
    private MyViewPager mViewPager;
    private List<PictureAlbum> albumList;
    private PictureBrowsingAdapter mBrowsingAdapter;
    /**
     * Last page of favorites that was requested; loadMore pre-increments it and a failed request
     * rolls it back.
     */
    private int mPageNo;
    private int mPageSize;
    /**
     * Starting value, replaced by the server's page count after the first successful loadMore;
     * while mPageNo is below it, more pages are requested.
     */
    private long totalPages = 65535;
    private CountPageIndicator mIndicator;
    private ImageView mSaveBtn;
    private ImageView mShareBtn;
    private ImageView mCollectBtn;
    private GifView mGif;
    /**
     * Current picture's favorite state, set by setCollectUI and flipped by a successful collect();
     * it decides which status collect() sends.
     */
    private boolean collected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browsing);
        final Intent intent = getIntent();
        if (intent != null) {
            albumList = (List<PictureAlbum>) intent.getSerializableExtra("extra_serial");
            mPageNo = intent.getIntExtra("extra_int", 0);
            mPageSize = intent.getIntExtra("extra_int_2", 0);
        }
        init();
        setTitleContent(R.string.picture_collection);
        // Lock restore reads mViewPager, which initView assigns, so it follows init().
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }
    }

    @Override
    public void initView() {
        dismissLoading();
        mSaveBtn = (ImageView) findViewById(R.id.right_img2);
        mShareBtn = (ImageView) findViewById(R.id.right_img);
        mCollectBtn = (ImageView) findViewById(R.id.right_img3);
        mCollectBtn.setImageResource(R.drawable.icon_fav_default);
        mCollectBtn.setVisibility(View.VISIBLE);
        mViewPager = (MyViewPager) findViewById(R.id.my_pager);
        mIndicator = (CountPageIndicator)findViewById(R.id.indicator_one);

        mBrowsingAdapter = new PictureBrowsingAdapter(this);
        mBrowsingAdapter.setListEndListener(this);
        mViewPager.setAdapter(mBrowsingAdapter);
        // Index numbering depends on the album count: with one album of 3 pictures the indexes are
        // 0, 1, 2; with several albums each album is numbered 1, 2, 3.
        if (null != albumList && albumList.size() >= 1) {
            for (PictureAlbum album : albumList) {
                for(PictureInfo pictureInfo : album.getPictureInfoList()) {
                    if (albumList.size() == 1) {
                        pictureInfo.setIndex(album.getPictureInfoList().indexOf(pictureInfo));
                    } else {
                        pictureInfo.setIndex(album.getPictureInfoList().indexOf(pictureInfo) + 1);
                    }
                    pictureInfo.setAlbumSize(album.getPictureInfoList().size());
                    pictureInfo.setCollection(1);
                }
                mBrowsingAdapter.appendList(album.getPictureInfoList());
            }

            // With one album the adapter's last album is that album; with more it is the second to
            // last, e.g. with 4 albums it is albumList.get(2).
            if (albumList.size() == 1) {
                mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() - 1));
            } else {
                mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() - 2));
            }
        }
        mIndicator.setViewPager(mViewPager);
        mGif = (GifView) findViewById(R.id.gif);
        mGif.setGifImageType(GifView.GifImageType.COVER);
        mGif.setShowDimension(StringUtil.dip2px(PictureCollectionBrowsingActivity.this, 100), StringUtil.dip2px(PictureCollectionBrowsingActivity.this, 100));
        mGif.setGifImage(R.drawable.bg_picture_loading);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gaFinish();
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePic();
            }
        });
        mCollectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn()) {
                    collect();
                } else {
                    Intent intent = new Intent(PictureCollectionBrowsingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mBrowsingAdapter.setIndexListener(PictureCollectionBrowsingActivity.this);
        mBrowsingAdapter.setCollectionListener(this);
    }

    private void sharePic() {
        TActivityResponse shareContent = new TActivityResponse();
        // The share target is a page URL built from the current picture's id, while the content
        // carries the picture's own URL.
        shareContent.setMUrl("http://m.furniture.example/photo/" + mBrowsingAdapter.getCurrentId());
        Content content = new Content();
        content.setTitle(getString(R.string.picture_share_title));
        content.setDesc(getString(R.string.picture_share_content));
        content.setUrl(mBrowsingAdapter.getCurrentUrl());
        shareContent.setShareContent(content);
        ShareUtil shareUtil = new ShareUtil(PictureCollectionBrowsingActivity.this, shareContent);
        SelectSharePopupWindow menuWindow = shareUtil.getMenuWindow();
        menuWindow.showAtLocation((View) findViewById(R.id.picture_browsing_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    private void savePicture() {
        // The URL is read on the UI thread before the worker starts, so the picture saved is the
        // one shown at the moment of the tap.
        String url = mBrowsingAdapter.getCurrentUrl();
        new Thread(() -> {
            // The bitmap is fetched off the main thread, and writing it out is posted back to the
            // UI thread.
            Bitmap bitmap = BitmapUtil.returnSaveBitMap(url, PictureCollectionBrowsingActivity.this);
            runOnUiThread(() -> FileUtils.saveBitmap(PictureCollectionBrowsingActivity.this, bitmap));
        }).start();
    }

    private static final String ISLOCKED_ARG = "isLocked";

    private MenuItem menuLockItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The listener is attached on every menu preparation, so the current lock item always has
        // it.
        menuLockItem = menu.findItem(R.id.menu_lock);
        menuLockItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleViewPagerScrolling();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleViewPagerScrolling() {
        // Locking only applies when the pager is a HackyViewPager; otherwise the menu item does
        // nothing.
        if (isViewPagerActive()) {
            mViewPager.toggleLock();
        }
    }

    private boolean isViewPagerActive() {
        return mViewPager != null && mViewPager instanceof HackyViewPager;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The lock flag is saved only for a HackyViewPager, and onCreate then falls back to
        // unlocked.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void appendAlbum() {
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        new GATracker(this).sendTracker("/图片详情");
    }

    /**
     * 返回键：通过 gaFinish 关闭当前界面并消费该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCurrentIndex(int index, int pagerSize) {
        mIndicator.setCurrentPage(index);
        mIndicator.setPageSize(pagerSize);

        // The indicator is hidden when the current album has one picture or none.
        if (pagerSize > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCollectUI(int collection) {
        // Only the value 1 counts as favorited; any other value shows the default icon.
        if (collection == 1) {
            mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
            collected = true;
        } else {
            mCollectBtn.setImageResource(R.drawable.icon_fav_default);
            collected = false;
        }
    }

    public void collect() {
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(mBrowsingAdapter.getCurrentId());
        // Sends status 0 to remove a favorite and 1 to add it, based on the state shown now.
        request.setStatus(collected ? 0L : 1L);
        request.setType(6L);
        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, new HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(Object response, boolean isParsed) {
                // The flag and icon change only after the server succeeds; on failure both stay as
                // they were.
                collected = !collected;
                if (collected) {
                    mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
                } else {
                    mCollectBtn.setImageResource(R.drawable.icon_fav_default);
                }
            }

            @Override
            public void onRequestFailed(Long resultCode, Object obj) {

            }
        }, Object.class);
    }

    /**
     * Fetches the next page of favorites and appends its pictures to the pager.
     */
    private void loadMore() {
        // Once totalPages has been read from a response, no request is sent after the last page.
        if (mPageNo < totalPages) {
            HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
            request.setType(6L);
            // The page number is raised before sending, so the request asks for the page after the
            // last one loaded.
            request.setPageNo(++mPageNo);
            request.setPageSize(mPageSize);

            HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_COLLECTION, request,
                    new HttpRequestCallBack<HttpPictureListResponse>() {

                        @Override
                        public void onRequestSuccess(HttpPictureListResponse response, boolean isParsed) {

                            if (null != response) {
                                totalPages = response.getTotalPages();
                                for (PictureAlbum pictureAlbum : response.getPictureList()) {
                                    for (PictureInfo pictureInfo : pictureAlbum.getPictureInfoList()) {
                                        // Loaded pages always number pictures from 1, e.g. an
                                        // album of 2 gives indexes 1 and 2.
                                        pictureInfo.setIndex(pictureAlbum.getPictureInfoList().indexOf(pictureInfo) + 1);
                                        pictureInfo.setAlbumSize(pictureAlbum.getPictureInfoList().size());
                                        pictureInfo.setCollection(1);
                                    }
                                    mBrowsingAdapter.appendList(pictureAlbum.getPictureInfoList());
                                }
                                // albumList grows with each page so the last-album choice below
                                // covers every album loaded so far.
                                albumList.addAll(response.getPictureList());
                                if (albumList.size() == 1) {
                                    mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() - 1));
                                } else {
                                    mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() - 2));
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(Long resultCode, Object obj) {
                            // Rolls back the pre-increment so the next list-end call asks for the
                            // same page again.
                            mPageNo--;
                        }

                    }, HttpPictureListResponse.class);
        }
    }
}
