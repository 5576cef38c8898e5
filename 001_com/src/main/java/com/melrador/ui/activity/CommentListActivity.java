/*
 * Pages through a product's user comments in a pull-to-refresh list. The intent supplies the
 * title, product id and comment type. requestData advances mPageNo and asks for that page, and the
 * shared callback appends the returned comments and records the total page count. Pull-down clears
 * the list and restarts at page one, while pull-up asks for the next page until mPageNo reaches
 * mTotalPage. A failed or null response steps mPageNo back, so the same page is asked for again
 * next time.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.MoreCommentRequest;
import com.melrador.model.product.MoreCommentResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.CommentAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name="更多用户评论")
public class CommentListActivity extends BaseActivity {
	/**
	 * Number of comments asked for per page.
	 */
	private static final int PAGE_SIZE = 10;
	private PullToRefreshListView mP2RListView;
	private ListView mListView;
	private CommentAdapter mCommentAdapter;
	private String title;
	private Long productId;
	private Long commentType;
	/**
	 * Last page number requested. It is 0 before any request, since requestData increments it
	 * before sending.
	 */
	private int mPageNo = 0;
	/**
	 * Upper bound for pull-up paging. It stays large until the first non-empty response sets the
	 * real total.
	 */
	private int mTotalPage = 0xffff;
	HttpRequestCallBack<MoreCommentResponse> responseListener = new HttpRequestCallBack<MoreCommentResponse>() {
		@Override
		public void onRequestSuccess(MoreCommentResponse data, boolean isCache) {
			// The refresh indicator is completed here for every response; a null one rolls the page back.
			if (data != null) {
				setData(data);
			} else {
				mPageNo--;
			}
			mP2RListView.onRefreshComplete();
		}

		@Override
		public void onRequestFailed(Long status,Object errorMessage) {
			mPageNo--;
			mP2RListView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("extra_string");
			// Missing extras default to 0 for both the product id and the comment type.
			productId = intent.getLongExtra("extra_long", 0);
			commentType = intent.getLongExtra("extra_long_1", 0);
		}
		init();
		setTitleContent(title); // 设置标题
		// The first request asks for page 1.
		requestData();
	}

	@Override
	public void initView() {
		mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_comments);// 评论上下拉刷新列表项
		mListView = mP2RListView.getRefreshableView();
		mListView.setDividerHeight(1);
		mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mP2RListView.setOnRefreshListener(mPullListener);
		mCommentAdapter = new CommentAdapter(this);
		mListView.setAdapter(mCommentAdapter);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				gaFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private OnRefreshListener2<ListView> mPullListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reset to 0 so requestData's pre-increment asks for page 1. The list is emptied
			// first, so the new page replaces the old rows instead of being appended to them.
			mPageNo = 0;
			mCommentAdapter.setDataList(null);
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: with mTotalPage 3 and pages 1 to 3 loaded, mPageNo is 3, so pull-up only
			// ends the refresh and sends no request.
			if (mPageNo >= mTotalPage) {
				mP2RListView.onRefreshComplete();
			} else {
				requestData();
			}
		}
	};

	private void requestData() {
		MoreCommentRequest request = new MoreCommentRequest();
		request.setProductId(productId);
		// The page sent is one past the last one requested; the callbacks undo the increment when
		// a request fails.
		request.setPageNo(++mPageNo);
		request.setPageSize(PAGE_SIZE);
		request.setType(commentType);
		HttpRequestManager.sendRequest(HttpRequestURL.GET_COMMENT_LIST, request, responseListener, MoreCommentResponse.class);
	}

	private void setData(MoreCommentResponse data) {
		// An empty page leaves mTotalPage and the rows unchanged, but mPageNo stays advanced.
		if (data.getUserCommentList() != null && !data.getUserCommentList().isEmpty()) {
			mCommentAdapter.appendList(data.getUserCommentList());
			mTotalPage = data.getTotalPage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes through gaFinish, as the title-left button does.
			gaFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


}
