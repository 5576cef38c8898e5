/*
 * Shows the user's space favourites in a paged pull-to-refresh list and lets the user clear them
 * all. requestFavourList requests the next page with the SPACE_CONSULT type. listListener appends
 * each page to the adapter, toggles the list and empty views, and turns pulling off once the last
 * page arrives. mPageNo and mTotalPage are shared by the request, the response callback and
 * mPullListener. Clearing runs from the right title text to a confirm dialog, then the
 * CLEAR_FAVORITES request, then a result dialog shown by listener.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpUserFavoritesRequest;
import com.melrador.model.favorite.HttpUserFavoritesResponse;
import com.melrador.model.favorite.UserProductFavoritesResponse;
import com.melrador.model.product.ConsultType;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.SpaceFavAdapter;
import com.melrador.util.DialogUtil;

import java.util.List;

public class SpaceCollectActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private PullToRefreshListView mProductListView;

	private TextView mToHanging;

	private SpaceFavAdapter mCollectAdapter;

	private RelativeLayout mNoCollection;

	private LinearLayout mCollectionLayout;

	/**
	 * Last page requested. It is incremented before each request, so 0 means none loaded and the
	 * first request asks for page 1.
	 */
	private int mPageNo = 0;

	private static final int PAGE_SIZE = 10;

	/**
	 * Starts large so pull-up keeps requesting until the first response sets the real page count.
	 */
	private int mTotalPage = 0xFFFF;
	/**
	 * Refers first to the confirm dialog, then to the result dialog created in listener.
	 */
	DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		init();

		setTitleContent(R.string.space_collection);
		// Stays hidden until a response chooses between the list and the empty view.
		mCollectionLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list from page 1.
		mPageNo = 0;
		mCollectAdapter.setDataList(null);
		// Re-enables pulling, since reaching the last page sets DISABLED.
		mProductListView.setMode(Mode.PULL_FROM_END);
		requestFavourList();
	}

	private void requestFavourList() {
		HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
		request.setType(ConsultType.SPACE_CONSULT);
		// A failed request decrements this again, so the same page is retried.
		request.setPageNo(++mPageNo);
		request.setPageSize(PAGE_SIZE);
		HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_COLLECTION, request, listListener, HttpUserFavoritesResponse.class);

	}

	HttpRequestCallBack<HttpUserFavoritesResponse> listListener = new HttpRequestCallBack<HttpUserFavoritesResponse>() {

		@Override
		public void onRequestSuccess(HttpUserFavoritesResponse response, boolean cached) {
			if (response != null) {
				mTotalPage = response.getTotalPages();
				List<UserProductFavoritesResponse> productSummaryList = response.getUserProductFavorites();
				boolean listExist = (productSummaryList != null && !productSummaryList.isEmpty());
				// Example with 2 total pages: page 1 appends; page 2 appends and disables pulling.
				// Zero pages with no items shows the empty view. A page number above the total
				// changes nothing.
				if (!listExist && mTotalPage == 0) {
					mCollectionLayout.setVisibility(View.GONE);
					mNoCollection.setVisibility(View.VISIBLE);
				} else if (mPageNo < mTotalPage) {
					mNoCollection.setVisibility(View.GONE);
					mCollectionLayout.setVisibility(View.VISIBLE);
					mCollectAdapter.appendList(productSummaryList);
				} else if (mPageNo == mTotalPage) {
					mNoCollection.setVisibility(View.GONE);
					mCollectionLayout.setVisibility(View.VISIBLE);
					mCollectAdapter.appendList(productSummaryList);
					// Disabling here means reaching the last page needs no extra pull-up to stop
					// paging; onResume restores PULL_FROM_END.
					mProductListView.onRefreshComplete();
					mProductListView.setMode(Mode.DISABLED);
				}
			}
			// Called after every success, including a null response, so the indicator never stays
			// spinning.
			mProductListView.onRefreshComplete();
		}

		@Override
		public void onRequestFailed(Long code, Object ext) {
			// Undoes the increment in requestFavourList.
			mPageNo--;
			mProductListView.onRefreshComplete();
			// these codes mean the session is no longer valid
			if (code.longValue() ==
					1048577L 
					|| code.longValue() == 1048579L 
					|| code.longValue() == 1048578L) {
				Intent intent = new Intent(SpaceCollectActivity.this, LoginActivity.class);
				startActivity(intent);	
			}

		}
	};
	private View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_cancle:
				dialogUtil.dismissDeleteDialog();
				break;
			case R.id.bt_confirm:
				// Dismissing before requestDelete closes the confirm dialog while dialogUtil still
				// refers to it.
				dialogUtil.dismissDeleteDialog();
				requestDelete();
				break;
			}

		}
	};

	HttpRequestCallBack<Object> listener = new HttpRequestCallBack<Object>() {

		@Override
		public void onRequestSuccess(Object response, boolean cached) {
			// This replaces the DialogUtil that held the confirm dialog.
			mCollectAdapter.setDataList(null);
			// Together with the emptied adapter, this shows the cleared state without waiting for
			// a reload.
			mCollectionLayout.setVisibility(View.GONE);
			mNoCollection.setVisibility(View.VISIBLE);
			dialogUtil = new DialogUtil(SpaceCollectActivity.this);
			dialogUtil.initDialog(R.string.clear_favorites_success);
		}

		@Override
		public void onRequestFailed(Long code, Object ext) {
			// Failure leaves the list untouched and only shows the result dialog.
			dialogUtil = new DialogUtil(SpaceCollectActivity.this);
			dialogUtil.initDialog(R.string.clear_favorites_failed);
		}
	};

	@Override
	public void initView() {
		mProductListView = (PullToRefreshListView) findViewById(R.id.lv_my_order);
		mProductListView.setMode(Mode.PULL_FROM_END);
		// The pull listener is registered here rather than in setOnClickListener. The adapter and
		// item clicks are set on the PullToRefreshListView itself, so positions still include the
		// header.
		mProductListView.setOnRefreshListener(mPullListener);

		mCollectAdapter = new SpaceFavAdapter(this);
		mProductListView.setAdapter(mCollectAdapter);
		mProductListView.setOnItemClickListener(this);

		mCollectionLayout = (LinearLayout) findViewById(R.id.layout_my_collection);
		mNoCollection = (RelativeLayout) findViewById(R.id.no_collection);
		mToHanging = (TextView) findViewById(R.id.tv_to_hanging);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mToHanging.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// positions are offset by one for the list header
		if (pos - 1 < 0 || mCollectAdapter.getItem(pos - 1) == null) {
			// Header clicks (pos 0) and positions without an item open nothing.
			return;
		}
		Intent intent = new Intent(this, SpaceDetailActivity.class);
		UserProductFavoritesResponse summary = mCollectAdapter.getItem(pos - 1);
		if (summary != null) {
			// The id is passed under the key "extra_long", so the receiving screen must read that
			// same key.
			intent.putExtra("extra_long", summary.getProductId());
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_to_hanging:

			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.left_text:
			finish();
			break;
		case R.id.right_text:
			// Only opens the confirm dialog; the delete request waits for bt_confirm in itemClick.
			clearList();
			break;
		default:
			break;

		}
	}

	private void clearList() {
		dialogUtil = new DialogUtil(this);
		dialogUtil.initdeleteDialog(itemClick, R.string.confirm_clear_collection);
		dialogUtil.showDeleteDialog();
	}


	/**
	 * Uses the raw OnRefreshListener2 type, so refreshView arrives as an untyped
	 * PullToRefreshBase; neither method reads it.
	 */
	OnRefreshListener2 mPullListener = new OnRefreshListener2() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// True once the last page has loaded, or when the total is 0 because nothing exists.
			if (mPageNo >= mTotalPage) {

				// no more pages: stop the refresh indicator and disable pulling
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mProductListView.onRefreshComplete();
						mProductListView.setMode(Mode.DISABLED);

					}
				};
				handler.post(runnable);
			} else {
				requestFavourList();
			}

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Starts over at page 1 with an empty adapter, as onResume does.
			mPageNo = 0;
			mCollectAdapter.setDataList(null);
			requestFavourList();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back finishes and consumes the key; other keys fall through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	private void requestDelete() {
		// The request carries no parameters, and the response is read as Object and ignored beyond
		// success or failure.
		HttpBaseRequest request = new HttpBaseRequest();
		HttpRequestManager.sendRequest(HttpRequestURL.CLEAR_FAVORITES, request, listener, Object.class);

	}

}
