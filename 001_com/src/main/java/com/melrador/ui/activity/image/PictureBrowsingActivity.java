/*
 * Shows the pictures of a list of albums one at a time in a pager and lets the user save, share or
 * favourite the current picture. Albums from the intent are flattened into PictureBrowsingAdapter,
 * and each picture is stamped with its 1-based position and its album's size. When the adapter
 * reports the end of its list through appendAlbum, the next page is fetched and appended the same
 * way. The adapter reports the shown index and favourite state back through setCurrentIndex and
 * setCollectUI. The save, share and favourite actions all work on the adapter's current picture,
 * and the pager lock state is kept across recreation in the saved-state bundle.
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
import com.melrador.model.inspiration.HttpMoreCaseRequest;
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
import com.melrador.util.GATracker;
import com.melrador.util.ShareUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Page(name = "美图欣赏")
public class PictureBrowsingActivity extends BaseActivity implements PictureBrowsingAdapter.ListEndListener,
        PictureBrowsingAdapter.IndexListener, PictureBrowsingAdapter.CollectionListener{

    /**
     * Bundle key under which onSaveInstanceState stores the pager lock state and onCreate reads it
     * back.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private MyViewPager mViewPager;
    private PictureBrowsingAdapter mBrowsingAdapter;
    private CountPageIndicator mIndicator;
    private List<PictureAlbum> albumList;
    private ImageView mSaveBtn;
    private ImageView mShareBtn;
    private ImageView mCollectBtn;
    /**
     * Number of the last page already loaded. request() increments it before fetching, and a
     * failed fetch decrements it back.
     */
    private int mPageNo;
    /**
     * Upper bound checked by request(). Nothing shown here changes it, so more pages are requested
     * until mPageNo reaches this value.
     */
    private long totalPages = 65535;
    private int mPageSize = 10;
    private MenuItem menuLockItem;
    /**
     * Set from the adapter through setCollectUI, and flipped by collect() only after the favourite
     * request succeeds.
     */
    private boolean collected = false;//美图收藏状态
    private GifView mGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browsing);
        Intent intent = getIntent();
        // Extras are read before init() so that albumList and mPageNo are set before anything uses
        // them. A null intent leaves albumList null and mPageNo at 0.
        if(intent!=null){
            albumList = (List<PictureAlbum>) intent.getSerializableExtra("extra_serial");
            mPageNo = intent.getIntExtra("extra_int", 0);
        }
        init();
        setTitleContent(R.string.picture_browsing);
        // Restored after init() so that mViewPager is already assigned. A missing key means
        // unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }
    }

    @Override
    public void initView() {
        dismissLoading();
        mSaveBtn = (ImageView)findViewById(R.id.right_img2);
        mShareBtn = (ImageView)findViewById(R.id.right_img);
        mCollectBtn = (ImageView)findViewById(R.id.right_img3);
        mCollectBtn.setImageResource(R.drawable.icon_fav_default);
        mCollectBtn.setVisibility(View.VISIBLE);
        mViewPager = findViewById(R.id.my_pager);
        mIndicator = (CountPageIndicator)findViewById(R.id.indicator_one);
        mBrowsingAdapter = new PictureBrowsingAdapter(this);
        mBrowsingAdapter.setListEndListener(this);
        mViewPager.setAdapter(mBrowsingAdapter);
        if(albumList != null && albumList.size() > 0) {
            for (PictureAlbum album : albumList) {
                // Index is 1-based within its own album: an album of 3 pictures gets indexes 1, 2
                // and 3, each with albumSize 3.
                for (PictureInfo pictureInfo : album.getPictureInfoList()) {
                    pictureInfo.setIndex(album.getPictureInfoList().indexOf(pictureInfo) + 1);
                    pictureInfo.setAlbumSize(album.getPictureInfoList().size());
                }
                // Each album's pictures are appended in order, so the pager runs through album
                // after album as one flat list.
                mBrowsingAdapter.appendList(album.getPictureInfoList());
            }
            // Passes the second-to-last album, or the only one when a single album was tapped.
            mBrowsingAdapter.setLastAlbum(albumList.get(Math.max(0, albumList.size() - 2)));
        }
        // The indicator is bound only after the adapter has its initial pictures.
        mIndicator.setViewPager(mViewPager);

        mGif = findViewById(R.id.gif);
        mGif.setGifResource(R.drawable.bg_picture_loading);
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
                // Favouriting needs a logged-in user. Otherwise gotoLogin() is called and no
                // request is sent.
                if(AppUtils.isLoggedIn()){
                    collect();
                }else{
                    gotoLogin();
                }
            }
        });
        // Registered here rather than in initView, but this still relies on mBrowsingAdapter
        // having been created there.
        mBrowsingAdapter.setIndexListener(this);
        mBrowsingAdapter.setCollectionListener(this);
    }

    private void sharePic() {
        TActivityResponse shareResponse = new TActivityResponse();
        // The shared link is the web photo page for the current picture's id, while the content
        // url below is the image url itself.
        shareResponse.setMUrl(HttpConfig.M_URL + "photo/" + mBrowsingAdapter.getCurrentId());
        Content content = new Content();
        content.setTitle(getString(R.string.picture_share_title));
        content.setDesc(getString(R.string.picture_share_content));
        content.setUrl(mBrowsingAdapter.getCurrentUrl());
        shareResponse.setShareContent(content);
        ShareUtil shareUtil = new ShareUtil(this, shareResponse);
        // The share popup is anchored to the bottom centre of the root layout.
        shareUtil.getMenuWindow().showAtLocation((View) findViewById(R.id.picture_browsing_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @SuppressLint("CheckResult")
    private void savePicture(){
        // The url is read on the main thread before the work moves to the io scheduler, so swiping
        // during the load does not change which picture is saved.
        String url = mBrowsingAdapter.getCurrentUrl();

        Observable.create((ObservableEmitter<Bitmap> e) -> e.onNext(BitmapUtil.returnSaveBitMap(url, this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Runs on the main thread. If loading the bitmap throws, saveBitmap is called
                    // with null instead.
                    FileUtils.saveBitmap(this, bitmap);
                }, throwable -> FileUtils.saveBitmap(this, null));

    }

    /**
     * Handles each next-page response, numbering and appending its albums exactly as initView does
     * for the albums passed in.
     */
    HttpRequestCallBack<HttpPictureListResponse> listener = new HttpRequestCallBack<HttpPictureListResponse>() {
        @Override
        public void onRequestSuccess(HttpPictureListResponse response, boolean success) {
            if (response != null) {
                for(PictureAlbum pictureAlbum : response.getPictureList()){
                    for(PictureInfo pictureInfo : pictureAlbum.getPictureInfoList()){
                        pictureInfo.setIndex(pictureAlbum.getPictureInfoList().indexOf(pictureInfo)+1);
                        pictureInfo.setAlbumSize(pictureAlbum.getPictureInfoList().size());
                    }
                    mBrowsingAdapter.appendList(pictureAlbum.getPictureInfoList());
                }
                // albumList is kept in step with the adapter so that setLastAlbum below can see
                // the newly loaded albums.
                albumList.addAll(response.getPictureList());
                // Like initView, this takes the second-to-last album (the only one when a single
                // album is held).
                mBrowsingAdapter.setLastAlbum(albumList.get(Math.max(0, albumList.size()-2)));
            }
        }

        @Override
        public void onRequestFailed(Long failCode, Object object) {
            // Rolls back the increment made in request(), so the next appendAlbum asks for the
            // same page again. For example, page 4 fails, mPageNo returns to 3, and 4 is requested
            // again.
            mPageNo--;
        }
    };

    private void request() {
        // Example: with extra_int 2, the first appendAlbum requests page 3, the next one page 4,
        // and so on.
        if (mPageNo < totalPages) {
            ++mPageNo;
            request(mPageNo);
        }
    }

    private void request(int pageNo) {
        HttpMoreCaseRequest request = new HttpMoreCaseRequest();
        request.setPageNo(pageNo);
        request.setPageSize(mPageSize);

        HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_PICTURE, request, listener, HttpPictureListResponse.class);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The click listener is attached again each time the menu is prepared. Returning true
        // marks the click as handled.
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
        if (isViewPagerActive()) {
            mViewPager.toggleLock();
        }
    }

    /**
     * mViewPager is declared as MyViewPager, but locking is only toggled and saved when it is
     * actually a HackyViewPager.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            // The key is only written for a HackyViewPager. onCreate falls back to false when it
            // is absent.
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void appendAlbum() {
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
        new GATracker(this).sendTracker("/图片详情");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through gaFinish() like the left title button. Returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCurrentIndex(int index, int totalSize) {
        // The current page and total are still passed to the indicator on every call.
        mIndicator.setCurrentPage(index);
        mIndicator.setPageSize(totalSize);
        if(totalSize>1){
            mIndicator.setVisibility(View.GONE);
        }else{
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCollectUI(int isCollection){
        // 1 means favourited. Any other value shows the default icon and clears collected.
        if(isCollection==1){
            mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
            collected = true;
        }else{
            mCollectBtn.setImageResource(R.drawable.icon_fav_default);
            collected = false;
        }
    }

    //收藏/取消收藏当前图片
    public void collect(){
        AddFavourRequest request = new AddFavourRequest();
        request.setProductId(mBrowsingAdapter.getCurrentId());
        // Status 0 is sent when the picture is already favourited and 1 when it is not, so each
        // tap asks for the opposite of the current state.
        request.setStatus(collected ? 0L : 1L);
        request.setType(6L);

        HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, new HttpRequestCallBack() {
            @Override
            public void onRequestSuccess(Object response, boolean netstate) {
                // State and icon change only on success, which keeps collected matching what the
                // server accepted.
                collected = !collected;
                if(collected){
                    mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
                }else{
                    mCollectBtn.setImageResource(R.drawable.icon_fav_default);
                }
            }
            @Override
            public void onRequestFailed(Long errorCode, Object object) {

            }
        }, Object.class);
    }
}
