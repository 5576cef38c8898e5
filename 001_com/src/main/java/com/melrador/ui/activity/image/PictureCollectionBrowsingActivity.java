/*
 * Shows the pictures of the albums passed in the launching intent in a swipeable pager. The user
 * can save, share and favorite the current picture, and the activity fetches more favorited albums
 * when the adapter reports that the list has ended. onCreate reads the albums and paging position
 * from the intent, and initView flattens every album's pictures into one adapter list, tagging
 * each picture with its index, album size and collection flag. The adapter calls back into
 * setCurrentIndex, setCollectUI and appendAlbum to drive the page indicator, the favorite icon and
 * paging. The pager's scroll-lock state survives recreation through the saved-instance bundle.
 */
package com.melrador.ui.activity.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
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
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PictureBrowsingAdapter;
import com.melrador.ui.view.imageViewPager.HackyViewPager;
import com.melrador.ui.view.imageViewPager.MyViewPager;
import com.melrador.ui.view.scrollloop.CountPageIndicator;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.BitmapUtil;
import com.melrador.util.FileUtils;
import com.melrador.util.ShareUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 图集查看
 */
@Page(name = "图片详情")
public class PictureCollectionBrowsingActivity extends BaseActivity implements PictureBrowsingAdapter.ListEndListener,
                                                                               PictureBrowsingAdapter.IndexListener,
                                                                               PictureBrowsingAdapter.CollectionListener {

    /**
     * Bundle key under which onSaveInstanceState stores the pager lock state and onCreate reads it
     * back.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private PictureBrowsingAdapter mBrowsingAdapter;

    private MenuItem menuLockItem;
    private List<PictureAlbum> albumList;
    private CountPageIndicator mIndicator;
    private MyViewPager mViewPager;

    private ImageView mSaveBtn;
    private ImageView mShareBtn;
    private ImageView mCollectBtn;
    private GifView mGif;
    /**
     * Last page of favorites fetched; loadMore pre-increments it before sending and decrements it
     * on failure, so a failed page is asked for again on the next list end.
     */
    private int mPageNo;
    /**
     * Taken from the intent and 0 when the extra is absent; sent unchanged with every loadMore
     * request.
     */
    private int mPageSize;
    /**
     * Upper bound checked by loadMore; it starts high so loading can proceed until a response
     * supplies the real page count.
     */
    private long totalPages = 65535L;
    /**
     * Whether the current picture is favorited; setCollectUI sets it from the adapter, collect
     * flips it on success, and it decides which status collect sends.
     */
    private boolean collected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browsing);
        Intent i = getIntent();
        if (i != null)
        {
            // Unchecked cast of the serialized album list; when the extra is missing, albumList
            // stays null and initView skips building the pager content.
            albumList = (List<PictureAlbum>) i.getSerializableExtra("extra_serial");
            mPageNo = i.getIntExtra("extra_int", 0);
            mPageSize = i.getIntExtra("extra_int_2", 0);
        }
        init();
        setTitleContent(R.string.picture_collection);
        // Restores the lock state only on recreation; this relies on mViewPager already being
        // assigned, which only initView does.
        if (savedInstanceState != null)
        {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void initView()
    {
        dismissLoading();

        mSaveBtn = (ImageView) findViewById(R.id.right_img2);
        mShareBtn = (ImageView) findViewById(R.id.right_img);
        mCollectBtn = (ImageView) findViewById(R.id.right_img3);
        mCollectBtn.setImageResource(R.drawable.icon_fav_default);
        mCollectBtn.setVisibility(View.VISIBLE);

        mViewPager = (MyViewPager) findViewById(R.id.my_pager);

        mIndicator = (CountPageIndicator) findViewById(R.id.indicator_one);
        mBrowsingAdapter = new PictureBrowsingAdapter(this);
        mBrowsingAdapter.setListEndListener(this);
        mViewPager.setAdapter(mBrowsingAdapter);
        // Index rule: with a single album the indices are zero-based, and with several they are
        // one-based. For example, an album of 3 pictures gets 0,1,2 when it is alone and 1,2,3
        // otherwise. indexOf rescans the album list for every picture.
        if (albumList != null && albumList.size() >= 1)
        {
            for (PictureAlbum album : albumList)
            {
                for (PictureInfo pictureInfo : album.getPictureInfoList())
                {
                    if (albumList.size() == 1)
                    {
                        pictureInfo.setIndex(album.getPictureInfoList().indexOf(pictureInfo));
                    }
                    else
                    {
                        pictureInfo.setIndex(album.getPictureInfoList().indexOf(pictureInfo) + 1);
                    }
                    pictureInfo.setAlbumSize(album.getPictureInfoList().size());
                    // Every picture is marked with collection 1.
                    pictureInfo.setCollection(1);
                }
                // Each album's pictures are appended in order, so the adapter holds one flat list
                // across all albums.
                mBrowsingAdapter.appendList(album.getPictureInfoList());
            }
            // With one album, that album is the last album; otherwise the second-to-last one is
            // used, so 4 albums select index 2.
            if (albumList.size() == 1)
            {
                mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() - 1));
            }
            else
            {
                mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() - 2));
            }
        }
        // Binds the indicator after the adapter is set on the pager.
        mIndicator.setViewPager(mViewPager);
        mGif = (GifView) findViewById(R.id.gif);
        mGif.setGifResource(R.drawable.bg_picture_loading);
    }

    @Override
    public void setOnClickListener()
    {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                gaFinish();
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                savePicture();
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                sharePic();
            }
        });
        mCollectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Only logged-in users reach collect; everyone else is sent to the login flow
                // instead.
                if (AppUtils.isLoggedIn())
                {
                    collect();
                }
                else
                {
                    gotoLogin();
                }
            }
        });
        // The adapter's index and collection callbacks are registered here, so setCurrentIndex and
        // setCollectUI fire only after this method has run.
        mBrowsingAdapter.setIndexListener(this);
        mBrowsingAdapter.setCollectionListener(this);
    }

    /***
     * 分享
     */
    private void sharePic()
    {
        TActivityResponse box = new TActivityResponse();
        // The shared page link is HttpConfig.M_URL plus "photo/" plus the current picture id,
        // while the content URL is the current image URL.
        box.setMUrl(HttpConfig.M_URL + "photo/" + mBrowsingAdapter.getCurrentId());
        Content content = new Content();
        content.setTitle(getString(R.string.picture_share_title));
        content.setDesc(getString(R.string.picture_share_content));
        content.setUrl(mBrowsingAdapter.getCurrentUrl());
        box.setShareContent(content);
        ShareUtil share = new ShareUtil(PictureCollectionBrowsingActivity.this, box);
        // Shows the share popup anchored at the bottom centre of the root layout.
        share.getMenuWindow().showAtLocation((View) findViewById(R.id.picture_browsing_root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /***
     * 保存图片
     */
    @SuppressLint("CheckResult")
    private void savePicture()
    {
        // The URL is captured on the main thread before the background work starts, so swiping
        // during the download does not change which picture is saved.
        String url = mBrowsingAdapter.getCurrentUrl();
        // The bitmap is fetched on an io thread and saved on the main thread; on error, saveBitmap
        // is called with null instead.
        Observable.create((ObservableEmitter<Bitmap> emitter) -> emitter.onNext(
                        BitmapUtil.returnSaveBitMap(url, PictureCollectionBrowsingActivity.this)))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((Bitmap bitmap) -> FileUtils.saveBitmap(PictureCollectionBrowsingActivity.this, bitmap),
                          (Throwable throwable) -> FileUtils.saveBitmap(PictureCollectionBrowsingActivity.this, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The click listener is attached again each time the menu is prepared, and the item is
        // kept in menuLockItem.
        menuLockItem = menu.findItem(R.id.menu_lock);
        menuLockItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                toggleViewPagerScrolling();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleViewPagerScrolling()
    {
        // The lock is toggled only when the pager passes isViewPagerActive.
        if (isViewPagerActive())
        {
            mViewPager.toggleLock();
        }
    }

    private boolean isViewPagerActive()
    {
        // True only when the pager exists and is a HackyViewPager instance; both toggling and
        // saving the lock depend on this.
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        // When the pager is not active, nothing is stored, and onCreate then falls back to
        // unlocked.
        if (isViewPagerActive())
        {
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void appendAlbum()
    {
        // Adapter list-end callback that triggers fetching the next page of favorites.
        loadMore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key finishes through gaFinish, the same path as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            gaFinish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setCurrentIndex(int currentIndex, int totalSize)
    {
        mIndicator.setCurrentPage(currentIndex);
        mIndicator.setPageSize(totalSize);
        // The indicator is shown only when there is more than one picture; with 1 or 0 it is
        // hidden.
        if (totalSize > 1)
        {
            mIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCollectUI(int collectState)
    {
        // Any state other than 1 counts as not favorited.
        if (collectState == 1)
        {
            mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
            collected = true;
        }
        else
        {
            mCollectBtn.setImageResource(R.drawable.icon_fav_default);
            collected = false;
        }
    }

    /**
     * 收藏或取消收藏当前图片
     */
    public void collect()
    {
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(mBrowsingAdapter.getCurrentId());
        // Sends the inverse of the current state: a favorited picture sends 0 to remove it,
        // otherwise 1 to add it.
        request.setStatus(collected ? 0L : 1L);// 收藏状态 0：取消 1：收藏 (long)
        request.setType(6L);// 6 - 美图
        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, new HttpRequestCallBack<Object>() {

            @Override
            public void onRequestSuccess(Object entity, boolean isCacheData)
            {
                // The local flag and icon flip only on success; a failed request leaves both
                // unchanged.
                collected = !collected;
                if (collected)
                {
                    mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
                }
                else
                {
                    mCollectBtn.setImageResource(R.drawable.icon_fav_default);
                }
            }

            @Override
            public void onRequestFailed(Long errorCode, Object error)
            {
            }
        }, Object.class);
    }

    private void loadMore()
    {
        // Stops once the last known page is reached; with totalPages 3 and mPageNo 3, no request
        // is sent.
        if (mPageNo >= totalPages)
        {
            return;
        }
        HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
        request.setType(6L);
        // Pre-increment: the request asks for the page after the last fetched one, and
        // onRequestFailed undoes this.
        request.setPageNo(++mPageNo);
        request.setPageSize(mPageSize);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_COLLECTION, request,
                new HttpRequestCallBack<HttpPictureListResponse>() {

                    @Override
                    public void onRequestSuccess(final HttpPictureListResponse response, boolean isCacheData)
                    {
                        if (response != null)
                        {
                            // Replaces the initial bound with the server's page count.
                            totalPages = response.getTotalPages();
                            for (PictureAlbum album : response.getPictureList())
                            {
                                for (PictureInfo pictureInfo : album.getPictureInfoList())
                                {
                                    // Albums loaded here always use one-based indices, whatever
                                    // their count.
                                    pictureInfo.setIndex(album.getPictureInfoList().indexOf(pictureInfo) + 1);
                                    pictureInfo.setAlbumSize(album.getPictureInfoList().size());
                                    pictureInfo.setCollection(1);
                                }
                                mBrowsingAdapter.appendList(album.getPictureInfoList());
                            }
                            // The new albums are added to albumList, so the last-album choice
                            // below uses the whole accumulated list.
                            albumList.addAll(response.getPictureList());

                            // Same rule as initView: index 0 for a single album, otherwise size
                            // minus 2.
                            mBrowsingAdapter.setLastAlbum(albumList.get(albumList.size() == 1 ? 0 : albumList.size() - 2));
                        }
                    }

                    @Override
                    public void onRequestFailed(Long errorCode, Object error)
                    {
                        mPageNo--;
                    }
                }, HttpPictureListResponse.class);
    }
}
