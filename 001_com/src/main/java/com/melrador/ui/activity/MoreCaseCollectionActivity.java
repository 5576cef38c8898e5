/*
 * Shows the user's saved cases as a paged list that loads the next page on pull-up and restarts
 * from page one on pull-down. mPageNo holds the paging state. requestData increments it before
 * each request, a failure rolls it back, and setData compares it with the server's page count to
 * turn pull-up off at the end. Tapping an item opens CaseDetailActivity for that case.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpUserFavoritesRequest;
import com.melrador.model.favorite.HttpUserFavoritesResponse;
import com.melrador.model.favorite.UserInspirationFavorites;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.MoreCaseCollectionAdpater;

public class MoreCaseCollectionActivity extends BaseActivity {

	private PullToRefreshListView mP2RListView;
	private ListView mListView;
	private MoreCaseCollectionAdpater mListAdapter;

	/**
	 * Number of the last page requested. 0 means none yet, so the first request asks for page 1.
	 */
	private int mPageNo = 0;
	private int mPageSize = 10;
	private int mTotalPage = 65535;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_case_collection);
		init();
		setTitleContent(R.string.case_collection);
	}
	
	@Override
	public void initView(){
		mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_more_case);
		mListView = mP2RListView.getRefreshableView();
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		mP2RListView.setMode(Mode.BOTH);
		
		mListAdapter = new MoreCaseCollectionAdpater(this);
		mListView.setAdapter(mListAdapter);
		
		mP2RListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is reset and the list cleared before requesting, so page 1
				// replaces the list instead of being appended. Pull-up is turned back on in case
				// the end was reached earlier.
				mPageNo = 0;
				mListAdapter.setDataList(null);
				mP2RListView.setMode(Mode.BOTH);
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests the first page only while no page has been loaded yet.
		if (mPageNo == 0) {
			requestData();
		}
	}
	
	private void requestData(){
		HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
		// Type 5 is also passed to CaseDetailActivity as extra_long_1 on item click.
		request.setType(5L);
		request.setPageNo(++mPageNo);
		request.setPageSize(mPageSize);
		
		HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_COLLECTION, request, resListener, HttpUserFavoritesResponse.class);
	}
	
	HttpRequestCallBack<HttpUserFavoritesResponse> resListener = new HttpRequestCallBack<HttpUserFavoritesResponse>() {

		@Override
        public void onRequestSuccess(HttpUserFavoritesResponse response, boolean isFromCacheData) {
			if (response != null) {
				setData(response);
			}
        }

        @Override
        public void onRequestFailed(Long requestCode, Object result) {
        	// Undoes the increment from requestData, so the same page is asked for next time.
        	mPageNo--;
        	refreshComplete();
        }

    };
	
	private void setData(HttpUserFavoritesResponse data){
		mTotalPage = data.getTotalPages();
		boolean isMoreFlag = data.getUserInspirationFavorites() != null && !data.getUserInspirationFavorites().isEmpty();

		// Example with 3 total pages: pages 1 and 2 are appended. Page 3 is appended and then
		// pull-up is switched off. An empty page, or a page number past the total, also switches
		// it off.
		if (mPageNo <= mTotalPage) {
			if (isMoreFlag) {
				mListAdapter.appendList(data.getUserInspirationFavorites());
				if (mPageNo == mTotalPage) {
					refreshComplete();
					mP2RListView.setMode(Mode.PULL_FROM_START);
				}
			} else {
				mP2RListView.setMode(Mode.PULL_FROM_START);
			}
		} else {
			mP2RListView.setMode(Mode.PULL_FROM_START);
		}
		
		refreshComplete();
	}
	
	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include header views, so the header count is subtracted to index the
				// adapter. Taps on a header are ignored.
				if (position >= mListView.getHeaderViewsCount()) {
					UserInspirationFavorites item = (UserInspirationFavorites) mListAdapter
							.getItem(position - mListView.getHeaderViewsCount());
					Intent intent = new Intent(MoreCaseCollectionActivity.this,
							CaseDetailActivity.class);
					intent.putExtra("extra_long", item.getInspirationId());
					intent.putExtra("extra_long_1", 5L);
					intent.putExtra("extra_string", item.getName());
					startActivity(intent);
				}
			}
		});
		
	}
	
	private void refreshComplete(){
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mP2RListView.onRefreshComplete();
			}
		};
		// The refresh indicator is closed 500 ms later, on the thread that created the Handler,
		// rather than at once.
		handler.postDelayed(runnable, 500);
	}
}
