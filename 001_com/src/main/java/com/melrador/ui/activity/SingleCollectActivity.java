/*
 * Shows the user's product favourites in a paged pull-to-refresh list and lets the user clear them
 * all. requestFavourList asks for the next page through HttpRequestManager. listListener then
 * appends that page to the adapter and switches between the list layout and the empty view.
 * mPageNo and mTotalPage are shared by these two and by mPullListener, which uses them to decide
 * whether another page exists. Clearing runs from the right title text to a confirm dialog, then a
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
import android.widget.ListView;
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
import com.melrador.ui.adapter.ProductFavAdapter;
import com.melrador.util.DialogUtil;

import java.util.List;

public class SingleCollectActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ListView mListView;

	private TextView mToHanging;

	private ProductFavAdapter mCollectAdapter;

	private RelativeLayout mNoCollection;

	private LinearLayout mCollectionLayout;

	/**
	 * Number of the last page requested. requestFavourList increments it before sending, so 0
	 * means nothing is loaded yet and the first request asks for page 1.
	 */
	private int mPageNo = 0;

	private static final int PAGE_SIZE = 10;

	/**
	 * Starts large so the pull-up check mPageNo >= mTotalPage lets requests through until the
	 * first response replaces it with the reported page count.
	 */
	private int mTotalPage = 0xFFFF;

	private PullToRefreshListView mProductListView;
	/**
	 * Holds whichever dialog is current: first the confirm dialog from clearList, later the result
	 * dialog created in listener.
	 */
	DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		init();

		setTitleContent(R.string.single_collection);
		// Hidden until the first response decides between the list and the empty view.
		mCollectionLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets on every return to this screen as well as after onCreate, so the list reloads
		// from page 1. PULL_FROM_END is set again because running out of pages switches pulling to
		// DISABLED.
		mPageNo = 0;
		mProductListView.setMode(Mode.PULL_FROM_END);
		mCollectAdapter.setDataList(null);
		requestFavourList();
	}

	private void requestFavourList() {
		HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
		request.setType(ConsultType.PRODUCT_CONSULT);
		// Advances the page before sending. onRequestFailed steps it back, so the next pull
		// retries the same page.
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
				// Example with 3 total pages: pages 1 and 2 take the mPageNo < mTotalPage branch
				// and page 3 takes the equal branch, and all three append. A page number above the
				// total appends nothing. The empty view shows only when zero pages are reported
				// and no items arrived.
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
				}
			}
			// Runs on every success, even with a null response, so the refresh indicator always
			// stops.
			mProductListView.onRefreshComplete();
		}

		@Override
		public void onRequestFailed(Long code, Object ext) {
			mProductListView.onRefreshComplete();
			// Undoes the increment made in requestFavourList.
			mPageNo--;
			// these codes mean the session is no longer valid
			if (code.longValue() == 1048577L
				|| code.longValue() == 1048579L || code.longValue() == 1048578L) {
				Intent intent = new Intent(SingleCollectActivity.this, LoginActivity.class);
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
			// The empty view is shown once the clear request succeeds.
			case R.id.bt_confirm:
				// The dialog is dismissed before requestDelete, while dialogUtil still holds the
				// confirm dialog; listener replaces the field only after the response arrives.
				dialogUtil.dismissDeleteDialog();
				requestDelete();
				break;
			}

		}
	};
	HttpRequestCallBack<Object> listener = new HttpRequestCallBack<Object>() {

		@Override
		public void onRequestSuccess(Object response, boolean cached) {
			// Switches to the empty view but leaves the adapter's items in place. The next
			// onResume or pull-down empties the adapter.
			mCollectionLayout.setVisibility(View.GONE);
			mNoCollection.setVisibility(View.VISIBLE);
			dialogUtil = new DialogUtil(SingleCollectActivity.this);
			dialogUtil.initDialog(R.string.clear_favorites_success);
		}

		@Override
		public void onRequestFailed(Long code, Object ext) {
			// On failure the list and both layouts stay as they were; only the result dialog
			// appears.
			dialogUtil = new DialogUtil(SingleCollectActivity.this);
			dialogUtil.initDialog(R.string.clear_favorites_failed);
		}
	};

	@Override
	public void initView() {
		mProductListView = (PullToRefreshListView) findViewById(R.id.lv_my_order);
		mProductListView.setMode(Mode.PULL_FROM_END);

		mListView = mProductListView.getRefreshableView();
		mCollectAdapter = new ProductFavAdapter(this);
		mListView.setAdapter(mCollectAdapter);
		// Item clicks reach onItemClick with positions that count the pull-to-refresh header.
		mListView.setOnItemClickListener(this);

		mCollectionLayout = (LinearLayout) findViewById(R.id.layout_my_collection);
		mNoCollection = (RelativeLayout) findViewById(R.id.no_collection);
		mToHanging = (TextView) findViewById(R.id.tv_to_hanging);
	}

	@Override
	public void setOnClickListener() {
		// Pull gestures drive paging through mPullListener. The title bar's left and right texts
		// and the browse link all go to onClick.
		mProductListView.setOnRefreshListener(mPullListener);
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mToHanging.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		// Position 0 is the pull-to-refresh header. If no item is found, the detail
		// screen still opens but without a productId extra.
		UserProductFavoritesResponse summary = mCollectAdapter.getItem(position - 1);
		if (summary != null) {
			intent.putExtra("productId", summary.getProductId());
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
			// Only opens the confirm dialog. Nothing is deleted until bt_confirm is pressed in
			// itemClick.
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

	OnRefreshListener2<ListView> mPullListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Same reset as onResume: empty the adapter, then request page 1 again.
			mPageNo = 0;
			mCollectAdapter.setDataList(null);
			requestFavourList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example with mTotalPage 3: after page 3 loads, mPageNo is 3 and this branch stops
			// further requests. An empty result sets the total to 0, which also lands here.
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
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back finishes the screen and consumes the key; every other key gets the default
		// handling.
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
		// The clear request sends a bare HttpBaseRequest. Its body is read as Object and never
		// inspected; only success or failure decides what listener does.
		HttpBaseRequest request = new HttpBaseRequest();
		HttpRequestManager.sendRequest(HttpRequestURL.CLEAR_FAVORITES, request, listener, Object.class);

	}

}
