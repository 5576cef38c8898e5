/*
 * Shows the comments of one case, using a case id and comment type read from the intent, and loads
 * further pages as the user pulls up from the bottom. requestData() sends the next page number,
 * and resListener passes any non-null response to mHandler. mHandler calls setData(), which
 * appends the comments and turns pulling off once the last page, an empty page or a page past the
 * total is reached.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.inspiration.AllCaseCommentRequest;
import com.melrador.model.inspiration.AllCaseCommentResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.CaseCommentAdapter;

public class AllCaseCommentActivity extends BaseActivity {

	private Long caseId;
	private Long mCommentType;
	private int mPageNo = 0;
	private int mPageSize = 10;
	/**
	 * Starts large so requests are not limited before the first response reports the real count;
	 * only setData() changes it.
	 */
	private long totalPages = 65536 - 1l;
	private PullToRefreshListView mCommentListView;
	private ListView mListView;
	private CaseCommentAdapter mCommentAdapter;

	static final int MSG_REQUEST_SUEECESS = 0x1;

	HttpRequestCallBack<AllCaseCommentResponse> resListener = new HttpRequestCallBack<AllCaseCommentResponse>() {
		@Override
		public void onRequestSuccess(AllCaseCommentResponse data, boolean responseCache) {
			if (data != null) {
				Message message = mHandler.obtainMessage(MSG_REQUEST_SUEECESS, data);
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onRequestFailed(Long errorCode, Object data) {
			// Undoes the pre-increment in requestData(), so the next pull asks for the same page
			// again.
			mPageNo--;
			mCommentListView.onRefreshComplete();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REQUEST_SUEECESS:
					AllCaseCommentResponse response = (AllCaseCommentResponse) msg.obj;
					setData(response);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_case_comment);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras default to 0 when absent.
			caseId = intent.getLongExtra("extra_long", 0);
			mCommentType = intent.getLongExtra("extra_long_1", 0);
		}
		init();
		setTitleContent(R.string.comment);

		requestData();
	}

	@Override
	public void initView() {
		mCommentListView = (PullToRefreshListView) findViewById(R.id.lv_comments);
		// Only pulling up from the end is enabled; the pull-down handler below does nothing.
		mCommentListView.setMode(Mode.PULL_FROM_END);
		mCommentListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});

		mListView = mCommentListView.getRefreshableView();
		mListView.setDividerHeight(1);
		mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));

		mCommentAdapter = new CaseCommentAdapter(this);
		mListView.setAdapter(mCommentAdapter);

	}

	/**
	 * 获取评论
	 */
	private void requestData() {
		AllCaseCommentRequest request = new AllCaseCommentRequest();
		request.setProductId(caseId);
		request.setType(mCommentType);
		// Pre-increment: the first call sends page 1, and each pull up moves to the next page.
		request.setPageNo(++mPageNo);
		request.setPageSize(mPageSize);
		HttpRequestManager.sendRequest(HttpRequestURL.MORE_COMMENT, request, resListener, AllCaseCommentResponse.class);
	}

	private void setData(AllCaseCommentResponse response) {
		totalPages = response.getTotalPages().intValue();
		boolean hasData = (response.getUserCommentList() == null || response.getUserCommentList().isEmpty()) ? false : true;
		// Example with totalPages 2: page 1 with rows is appended and pulling stays on. Page 2
		// with rows is appended and pulling is disabled. An empty page, or a page number past the
		// total, disables pulling with nothing appended.
		if (mPageNo <= totalPages) {
			if (hasData) {
				mCommentAdapter.appendList(response.getUserCommentList());
				if (mPageNo == totalPages) {
					mCommentListView.onRefreshComplete();
					mCommentListView.setMode(Mode.DISABLED);
				}
			} else {
				mCommentListView.setMode(Mode.DISABLED);
			}
		} else {
			mCommentListView.setMode(Mode.DISABLED);
		}
		// Ends the pull indicator in every branch, including the ones that disabled pulling.
		mCommentListView.onRefreshComplete();
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow closes the screen directly, without going through gaFinish().
				finish();
			}
		});
	}

}
