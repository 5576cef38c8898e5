/*
 * Lists the user's saved suits in a pull-to-refresh list, one page of 10 at a time, and can clear
 * all favorites. Every onResume restarts from page 1. requestFavourList increments mPageNo before
 * sending, listListener picks the empty view or the list, appends the page and turns off pull-up
 * once the last page has arrived. A failed load steps mPageNo back, so the next pull asks for the
 * same page again. Clearing asks for confirmation through a DialogUtil dialog, sends
 * CLEAR_FAVORITES and reports the result in another dialog.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
import com.melrador.ui.adapter.SuitFavAdapter;
import com.melrador.util.DialogUtil;

import java.util.List;

public class SuitCollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{


	private LinearLayout mCollectionLayout;
	private RelativeLayout mNoCollection;
	private PullToRefreshListView mProductListView;
	private SuitFavAdapter mCollectAdapter;
	private static final int PAGE_SIZE = 10;
	/**
	 * Number of the last page requested; 0 means none yet.
	 */
	private int mPageNo = 0;
	/**
	 * Starts high so the first pull-up is not blocked before the server has reported the real page
	 * count.
	 */
	private int mTotalPage = 65535;
	private TextView mToHanging;
	DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		init();
		setTitleContent(R.string.suit_collection);
		// Stays hidden until the first response decides between the list and the empty view.
		mCollectionLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the paging state and restores pull-up, which an earlier visit may have set to
		// DISABLED.
		mPageNo = 0;
		mCollectAdapter.setDataList(null);
		mProductListView.setMode(Mode.PULL_FROM_END);
		requestFavourList();
	}
	
	private void requestFavourList(){
		HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
		request.setType(ConsultType.SUIT_CONSULT);
		// Pre-increment, so the first request after a reset asks for page 1.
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
				boolean listExist = productSummaryList != null && !productSummaryList.isEmpty();
				// Example with 3 total pages: pages 1 and 2 are appended and pull-up stays on, and
				// page 3 is appended and pull-up is disabled. An empty list with 0 total pages
				// shows the empty view, and a page number above the total appends nothing.
				if (!listExist && mTotalPage == 0){
					mCollectionLayout.setVisibility(View.GONE);
					mNoCollection.setVisibility(View.VISIBLE);
				} else if (mPageNo < mTotalPage) {
					mNoCollection.setVisibility(View.GONE);
					mCollectionLayout.setVisibility(View.VISIBLE);
					mCollectAdapter.appendList(productSummaryList);
					
				} else if (mPageNo == mTotalPage){
					mNoCollection.setVisibility(View.GONE);
					mCollectionLayout.setVisibility(View.VISIBLE);
					mCollectAdapter.appendList(productSummaryList);
					mProductListView.onRefreshComplete();
					mProductListView.setMode(Mode.DISABLED);
				}
			}
			// Runs on every success, including a null response, so the refresh indicator always
			// stops.
			mProductListView.onRefreshComplete();
		}

		@Override
		public void onRequestFailed(Long failType, Object response) {
				// Rolls back the pre-increment. Three specific failure codes also open
				// LoginActivity.
				mPageNo--;
				mProductListView.onRefreshComplete();
				if (failType == 0x00100001L || failType == 0x00100003L || failType == 0x00100002L){
					Intent intent = new Intent(SuitCollectActivity.this, LoginActivity.class);
					startActivity(intent);
				} 
		}
	};
	
	@Override
	public void initView() {
		mProductListView = (PullToRefreshListView) findViewById(R.id.lv_my_order);
		mProductListView.setMode(Mode.PULL_FROM_END);
		mProductListView.setOnRefreshListener(mPullListener);
		mCollectAdapter = new SuitFavAdapter(this);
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

	PullToRefreshBase.OnRefreshListener2<ListView> mPullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down clears the adapter and reloads from page 1.
			mPageNo = 0;
			mCollectAdapter.setDataList(null);
			requestFavourList();
		}
		
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			// Posting defers stopping the indicator and disabling pull-up until after this
			// callback returns.
			if (mPageNo >= mTotalPage){ //此处 >= 时表示已经请求到最后一页的数据，则需要在此处停止加载。
				Handler handler = new Handler();
				Runnable run = new Runnable() {
					@Override
					public void run() {
						mProductListView.onRefreshComplete();
						mProductListView.setMode(Mode.DISABLED);
					}
				};
				handler.post(run);
				return;
			}
			requestFavourList();
		}
	};


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// List positions are one ahead of adapter positions, so position 0 is ignored and position
		// 1 maps to item 0.
		if (pos < 1 || (mCollectAdapter.getItem(pos-1) == null)){
			return;
		}
		Intent intent = new Intent(SuitCollectActivity.this, SuitDetailActivity.class);
        UserProductFavoritesResponse summary = mCollectAdapter.getItem(pos-1);
        if (summary != null) {
        	intent.putExtra("compositeProductId", summary.getProductId());
		}
		startActivity(intent);
	}

	/**
	 * Buttons of the clear-confirmation dialog; confirm closes it and then sends the delete
	 * request.
	 */
	private View.OnClickListener itemClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.bt_cancle:
				dialogUtil.dismissDeleteDialog();
				break;
			case R.id.bt_confirm:
				dialogUtil.dismissDeleteDialog();
				requestDelete();
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_hanging:
			Intent intent = new Intent(SuitCollectActivity.this, MainActivity.class);
			startActivity(intent);
			
			break;
		case R.id.left_text:
            finish();
            break;
			
		case R.id.right_text:
			clearList();
			break;

		default:
			break;
		}
		
	}
	
	private void clearList(){
		// A new DialogUtil is made for each prompt, and itemClick relies on this field having been
		// set here first.
		dialogUtil = new DialogUtil(this);
		dialogUtil.initdeleteDialog(itemClick, R.string.confirm_clear_collection);
		dialogUtil.showDeleteDialog();
	}
	
	/**
	 * Sends a base request with no fields; Object is the response type because the body is not
	 * read.
	 */
	private void requestDelete(){
		HttpBaseRequest request = new HttpBaseRequest();
		HttpRequestManager.sendRequest(HttpRequestURL.CLEAR_FAVORITES,request ,listener,  Object.class);
	}
	
	HttpRequestCallBack<Object> listener = new HttpRequestCallBack<Object>() {
		@Override
		public void onRequestSuccess(Object response, boolean cached) {
			// On success the empty view is shown and a result dialog replaces the current
			// DialogUtil.
			mCollectionLayout.setVisibility(View.GONE);
			mNoCollection.setVisibility(View.VISIBLE);
			dialogUtil = new DialogUtil(SuitCollectActivity.this);
			dialogUtil.initDialog(R.string.clear_favorites_success);
		}

		@Override
		public void onRequestFailed(Long failType, Object response) {
			dialogUtil = new DialogUtil(SuitCollectActivity.this);
			dialogUtil.initDialog(R.string.clear_favorites_failed);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back simply finishes; other keys go to the default handling.
		 boolean isConsumed = false;
		  if(keyCode == KeyEvent.KEYCODE_BACK){  
	            finish();
	            isConsumed = true;
	        } else {
	        	isConsumed = super.onKeyDown(keyCode, event);
	        }
	     return  isConsumed;
	}
}
