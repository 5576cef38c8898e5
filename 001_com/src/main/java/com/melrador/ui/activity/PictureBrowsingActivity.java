/*
 * Pages through the pictures of the albums passed in the intent and fetches more albums page by
 * page when the adapter reports the end of its list. Before being appended to
 * PictureBrowsingAdapter, each album's pictures get a 1-based index and the album size. The
 * adapter calls back through three interfaces: appendAlbum starts request(), setCurrentIndex
 * updates the page indicator, and setCollectUI shows the current picture's favourite state.
 * Toolbar buttons save the current image, open a share menu for it, or toggle its favourite
 * status, and toggling requires a login. A menu item locks pager scrolling when the pager is a
 * HackyViewPager, and that lock survives recreation through ISLOCKED_ARG.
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
import com.melrador.model.inspiration.HttpMoreCaseRequest;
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

public class PictureBrowsingActivity extends BaseActivity implements PictureBrowsingAdapter.ListEndListener, PictureBrowsingAdapter.IndexListener, PictureBrowsingAdapter.CollectionListener {

	private MyViewPager mViewPager;
	private PictureBrowsingAdapter mBrowsingAdapter;
	private CountPageIndicator mIndicator;
	private ImageView mShareBtn;
	private ImageView mSaveBtn;
	private ImageView mCollectBtn;
	/**
	 * The last page number requested, starting from the "extra_int" extra (0 if absent); request()
	 * increments it before sending.
	 */
	private int mPageNo;
	/**
	 * Only this initializer assigns it, so request() keeps fetching until mPageNo reaches 65535.
	 */
	private long totalPages = 65535L;
	private int mPageSize = 10;
	/**
	 * Holds every album shown so far; each fetched page is appended so setLastAlbum can pick
	 * relative to the new end.
	 */
	private List<PictureAlbum> albumList;
	/**
	 * The current picture's favourite state, set by setCollectUI and flipped by a successful
	 * collect(); collect() sends the opposite of it.
	 */
	private boolean collected = false;
	private GifView mGif;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browsing);
		Intent intent = getIntent();
		if (null != intent) {
			albumList = (List<PictureAlbum>) intent.getSerializableExtra("extra_serial");
			mPageNo = intent.getIntExtra("extra_int", 0);
		}
		init();
		setTitleContent(R.string.picture_browsing);

		if (savedInstanceState != null) {
			// Reapplies the lock that onSaveInstanceState stored; it defaults to unlocked when the
			// key is missing.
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
		mIndicator = (CountPageIndicator) findViewById(R.id.indicator_one);

		mBrowsingAdapter = new PictureBrowsingAdapter(this);
		mBrowsingAdapter.setListEndListener(this);
		mViewPager.setAdapter(mBrowsingAdapter);
		// setLastAlbum gets the second-to-last album, e.g. albumList.get(1) with 3 albums, or the
		// only one when a single album was tapped.
		if (albumList != null && albumList.size() > 0) {
			for (PictureAlbum pictureAlbum : albumList) {
				for (PictureInfo pictureInfo : pictureAlbum.getPictureInfoList()) {
					// Numbers pictures from 1 within their own album, e.g. an album of 4 gives
					// indexes 1 to 4, each with album size 4.
					pictureInfo.setIndex(pictureAlbum.getPictureInfoList().indexOf(pictureInfo)+1);
					pictureInfo.setAlbumSize(pictureAlbum.getPictureInfoList().size());
				}
				mBrowsingAdapter.appendList(pictureAlbum.getPictureInfoList());
			}
			mBrowsingAdapter.setLastAlbum(albumList.get(Math.max(0, albumList.size()-2)));
		}

		mIndicator.setViewPager(mViewPager);
		// A loading animation is drawn at 100 dp square, converted to pixels for this screen.
		mGif = (GifView) findViewById(R.id.gif);
		mGif.setGifImageType(GifView.GifImageType.COVER);
		mGif.setShowDimension(StringUtil.dip2px(this, 100.0F),StringUtil.dip2px(this, 100.0F));
		mGif.setGifImage(R.drawable.bg_picture_loading);


	}



	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gaFinish();
			}
		});
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				savePicture();
			}
		});

		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sharePic();
			}
		});

		mCollectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(AppUtils.isLoggedIn()){
					collect();
				}else{
					Intent intent=new Intent(PictureBrowsingActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mBrowsingAdapter.setIndexListener(this);
		mBrowsingAdapter.setCollectionListener(this);
	}

	private void sharePic() {
		TActivityResponse shareContent = new TActivityResponse();

		// The shared link is built from the current picture's id, while the content URL carries
		// the current image URL.
		shareContent.setMUrl("http://m.homeshop.example/photo/" + mBrowsingAdapter.getCurrentId());

		Content content = new Content();
		content.setTitle(getString(R.string.picture_share_title));
		content.setDesc(getString(R.string.picture_share_content));
		content.setUrl(mBrowsingAdapter.getCurrentUrl());
		shareContent.setShareContent(content);

		ShareUtil shareUtil = new ShareUtil(this,shareContent);
		SelectSharePopupWindow menuWindow = shareUtil.getMenuWindow();
		menuWindow.showAtLocation((View) this.findViewById(R.id.picture_browsing_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void savePicture() {
		String url = mBrowsingAdapter.getCurrentUrl();
		// The bitmap is produced on a new thread, and only the save step is posted back to the UI
		// thread; the URL is captured before the thread starts, so a later swipe does not change
		// which image is saved.
		new Thread(() -> {
			Bitmap bitmap = BitmapUtil.returnSaveBitMap(url,this);
			runOnUiThread(() -> FileUtils.saveBitmap(this, bitmap));
		}).start();

	}

	private void request() {
			// The pre-increment stores the new page before the reply arrives; e.g. mPageNo 2
			// requests page 3, and a failed request steps it back to 2.
			if (mPageNo < totalPages) {
				HttpMoreCaseRequest param = new HttpMoreCaseRequest();
				param.setPageNo(++mPageNo);
				param.setPageSize(mPageSize);
				HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_PICTURE, param,
						listener, HttpPictureListResponse.class);

			}

	}

	HttpRequestCallBack<HttpPictureListResponse> listener=new HttpRequestCallBack<HttpPictureListResponse>() {


		@Override
		public void onRequestSuccess(HttpPictureListResponse response, boolean cacheExpired) {
			// A null response adds nothing, yet mPageNo stays at the page just requested.
			if(response != null) {
				for (PictureAlbum pictureAlbum : response.getPictureList()) {
					for (PictureInfo pictureInfo : pictureAlbum.getPictureInfoList()) {
						pictureInfo.setIndex(pictureAlbum.getPictureInfoList().indexOf(pictureInfo)+1);
						pictureInfo.setAlbumSize(pictureAlbum.getPictureInfoList().size());
					}
					mBrowsingAdapter.appendList(pictureAlbum.getPictureInfoList());
				}
				// The albums are appended before setLastAlbum, so with 3 albums plus a page of 10
				// the list holds 13 and index 11 is chosen.
				albumList.addAll(response.getPictureList());
				mBrowsingAdapter.setLastAlbum(albumList.get(Math.max(0, albumList.size()-2)));
			}
		}

		@Override
		public void onRequestFailed(Long code, Object msg) {
			// Undoing the pre-increment makes the next appendAlbum request the same page again.
			mPageNo--;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.viewpager_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The click listener is reattached each time the menu is prepared, and it toggles the lock
		// instead of letting the item go to onOptionsItemSelected.
		menuLockItem = menu.findItem(R.id.menu_lock);
		menuLockItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {

				toggleViewPagerScrolling();
				return true;
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}
	private static final String ISLOCKED_ARG = "isLocked";
	private MenuItem menuLockItem;
	private void toggleViewPagerScrolling() {
		// The toggle is skipped unless the pager is actually a HackyViewPager.
		if (isViewPagerActive()) {
			mViewPager.toggleLock();
		}
	}
	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		if (isViewPagerActive()) {
			// The lock is saved only for a HackyViewPager; otherwise onCreate finds no key and
			// falls back to false.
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
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through gaFinish, the same path as the title's left button, and
			// the event is consumed.
			gaFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	public void setCurrentIndex(int position, int size) {
		// The adapter supplies the current position and page count for the indicator.
		mIndicator.setCurrentPage(position);
		mIndicator.setPageSize(size);

		if (size > 1) {
			mIndicator.setVisibility(View.GONE);
		}else {
			mIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCollectUI(int isCollect) {
		// Only the value 1 means favourited; any other value shows the default icon.
		if (isCollect==1) {
			mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
			collected = true;
		} else {
			mCollectBtn.setImageResource(R.drawable.icon_fav_default);
			collected = false;
		}

	}

	public void collect(){
		AddFavourRequest param = new AddFavourRequest();
		// The id is read at click time, so the request applies to whichever picture is showing.
		param.setProductId(mBrowsingAdapter.getCurrentId());
		// Status 0 is sent when the picture is currently collected and 1 otherwise, asking for the
		// opposite state.
		param.setStatus(collected?0L:1L);
		param.setType(6L);
		HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, param,
				new HttpRequestCallBack<Object>() {

					@Override
					public void onRequestSuccess(Object result,boolean cacheExpired) {
						// The local flag and icon change only on success, so a failed request
						// leaves both as they were.
						collected = !collected;
						if (collected) {
							mCollectBtn.setImageResource(R.drawable.icon_fav_selected);
						} else {
							mCollectBtn.setImageResource(R.drawable.icon_fav_default);
						}
					}

					@Override
					public void onRequestFailed(Long code, Object msg) {

					}

				}, Object.class);
	}



}
