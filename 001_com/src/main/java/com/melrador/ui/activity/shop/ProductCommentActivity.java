/*
 * Shows a product's comments in a pull-to-refresh list, fetched from the server ten at a time for
 * the product id passed in the launching intent. onCreate loads page 1. Scrolling to the bottom
 * while idle requests the next page and appends it. Pulling down resets the paging state and
 * replaces the list with page 1. The fields mPageNo, mTotalPages and isToTop carry state between
 * the listeners and the response callback, which chooses between replacing and appending and sets
 * what the footer shows.
 */
package com.melrador.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.ArtCommentPageListRequest;
import com.melrador.model.art.ArtCommentPageListResponse;
import com.melrador.model.art.ArtCommentResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ArtWorkAllCommentAdapter;
import com.melrador.ui.widget.GifView;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Page(name = "商品评价")
public class ProductCommentActivity extends BaseActivity implements
        View.OnClickListener {
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private ArtWorkAllCommentAdapter mArtWorkCommentAdapter;
	private static final int COMMENT_PAGE_SIZE = 10;
	private TextView mShowlistAllData;
	private View mFooterLayout;
	private String mProductId;
	/**
	 * Loads more only when the list comes to rest with its last row visible; getCount includes the
	 * footer view added in initView, so the footer itself must be in view.
	 */
	private AbsListView.OnScrollListener mOnScrollListListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			// 当不滚动时
			if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 判断是否滚动到底部
				if (arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
					mListView.setSelection(arg0.getCount() - 1);// 定位到最后一行
					// mPageNo holds the last page requested, so with mTotalPages 3 it asks for
					// page 3 after page 2, and after page 3 it falls to the else branch, which
					// only flashes the loading gif for 500 ms before showing the all-shown text.
					if (mPageNo < mTotalPages) {
						// Cleared so the coming response appends to the list instead of replacing
						// it.
						isToTop = false;
						requestListData();
					} else {
						mFootLoading.setVisibility(View.VISIBLE);
						mShowlistAllData.setVisibility(View.INVISIBLE);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mFootLoading.setVisibility(View.INVISIBLE);
								mShowlistAllData.setVisibility(View.VISIBLE);
							}
						}, 500);
					}
				}
			}
		}

		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}
	};
	private GifView mFootLoading;
	private boolean isToTop = false;
	/**
	 * A pull from the top restarts paging: resetData sets mPageNo to 0 so requestListData asks for
	 * page 1, and isToTop makes the response replace the adapter's data.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			isToTop = true;
			resetData();
			requestListData();
		}
	};
	/**
	 * Runs for every page response; mTotalPages is taken from it so later scroll checks compare
	 * against the server's page count instead of the large starting value.
	 */
	private HttpRequestCallBack<ArtCommentPageListResponse> mArtCommentCallBack = new HttpRequestCallBack<ArtCommentPageListResponse>() {

		@Override
		public void onRequestSuccess(ArtCommentPageListResponse t, boolean result) {
			mTotalPages = t.getTotalPages();
			mFootLoading.setVisibility(View.VISIBLE);
			mShowlistAllData.setVisibility(View.INVISIBLE);
			List<ArtCommentResponse> commentList = t.getCommentList();
			// True for any page within range and also when the server reports zero pages;
			// otherwise the footer keeps the loading gif set just above.
			if (mPageNo <= t.getTotalPages() || t.getTotalPages() == 0) {
				// A page with 0 to 9 items is shorter than COMMENT_PAGE_SIZE, so it is treated as
				// the last page and the "all shown" text appears.
				if (commentList.size() < COMMENT_PAGE_SIZE) {
					mFootLoading.setVisibility(View.INVISIBLE);
					mShowlistAllData.setVisibility(View.VISIBLE);
				}
				// A single first page of at most two comments hides the whole footer, e.g.
				// totalPages 1, page 1, 2 items; with 3 items the footer shows with its all-shown
				// text.
				if (mTotalPages == 1 && mPageNo==1 && commentList.size() <= 2) {
					mFooterLayout.setVisibility(View.GONE);
				} else {
					mFooterLayout.setVisibility(View.VISIBLE);
				}
			}
			// isToTop is set only by pull-to-refresh and cleared before each scroll load and in
			// onResume, so only a refresh replaces the list.
			if (isToTop) {
				mArtWorkCommentAdapter.setDataList(commentList);
			} else {
				mArtWorkCommentAdapter.appendList(commentList);
			}
			dismissLoading();
			mRefreshListView.onRefreshComplete();
		}

		@Override
		public void onRequestFailed(Long errorCode, Object errorMessage) {
			// mPageNo is rolled back here, so the next request asks again for the page that failed.
			mPageNo--;
			dismissLoading();
			mRefreshListView.onRefreshComplete();

		}
	};
	private Handler mHandler = new Handler();
	/**
	 * Number of the last page requested; 0 means none yet, and requestListData increments it
	 * before each request.
	 */
	private int mPageNo = 0;
	// 首次请求前总页数未知，先设为一个很大的值
	private long mTotalPages = 1048575;
	private GATracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_comment);
		Intent intent = getIntent();
		if (intent != null) {
			// mProductId stays null if the intent lacks the extra, and is sent as is with every
			// page request.
			mProductId = intent.getStringExtra("extra_string");
		}
		init();
		setTitleContent(R.string.product_comment);
		// mPageNo is 0 here, so this loads page 1, and with isToTop false it is appended to the
		// empty adapter.
		requestListData();
	}

	@Override
	public void initView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		mRefreshListView.setOnRefreshListener(mRefreshListener);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mRefreshListView.getRefreshableView();
		mArtWorkCommentAdapter = new ArtWorkAllCommentAdapter(this);
		mListView.setAdapter(mArtWorkCommentAdapter);
		mFooterLayout = LayoutInflater.from(this).inflate(
				R.layout.footer_loading_view, null);
		mFooterLayout.setVisibility(View.GONE);
		mFooterLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		mShowlistAllData = (TextView) mFooterLayout
				.findViewById(R.id.tv_all_show);
		mShowlistAllData.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		mFootLoading = (GifView) mFooterLayout
				.findViewById(R.id.loading_footer_gif);
		mFootLoading.setGifResource(R.drawable.loading_bar_transparent);
		mFootLoading.setAlpha(0.5f);
		mListView.addFooterView(mFooterLayout);
		mListView.setOnScrollListener(mOnScrollListListener);
	}

	private void resetData() {
		mPageNo = 0;
		// 重新请求前总页数未知，先设为一个很大的值
		mTotalPages = 1048575;
		// Puts the loading gif back in the footer in case the all-shown text was up from the
		// previous paging.
		mFootLoading.setVisibility(View.VISIBLE);
		mShowlistAllData.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
	}

	@Override
    @SensorsDataInstrumented
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_text:
			gaFinish();
			break;
		default:
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isToTop = false;
	}

	private void requestListData() {
		ArtCommentPageListRequest mArtCommentListRequest = new ArtCommentPageListRequest();
		// Pre-increment: the request carries the new page number, and onRequestFailed steps it
		// back on error.
		mArtCommentListRequest.setPageNo(++mPageNo);
		mArtCommentListRequest.setPageSize(COMMENT_PAGE_SIZE);
		mArtCommentListRequest.setProductId(mProductId);
		HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_ART_COMMENT_LIST,
				mArtCommentListRequest, mArtCommentCallBack,
				ArtCommentPageListResponse.class);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through gaFinish, the same path as the left title text.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
