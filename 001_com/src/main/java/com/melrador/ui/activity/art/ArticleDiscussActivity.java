/*
 * Shows a paged list of comments for one article and lets the user post a new one. The article id
 * comes from the intent (0 when absent), and each requestData call asks for the page after
 * mPageNo. Results go through mHandler to setData, which appends rows and decides from the comment
 * total whether pulling up may load more. Pulling down, or a successful post, clears the list and
 * restarts at page 1.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.comment.HttpArticleRequest270;
import com.melrador.model.comment.HttpCommentRequest270;
import com.melrador.model.comment.HttpCommentResponse270;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ArticleDiscussAdapter;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.AppUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ArticleDiscussActivity extends BaseActivity {
	private Long articleId;
	/**
	 * Holds the last page requested; a failed request steps it back. requestData pre-increments
	 * it, so at 0 the next request asks for page 1.
	 */
	private int mPageNo = 0;
	private int mPageSize = 20;
	/**
	 * Overwritten by every response in setData before it is compared, so this initial value is
	 * never read.
	 */
	private long totalPages = 65535L;
	private ArticleDiscussAdapter mCommentAdapter;
	private EditText mCommentEdit;
	private Button mSubmitBtn;
	private PullToRefreshListView mCommentListView;
	private ListView mListView;
	private View mEmptyPage;

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The submit button is enabled only for non-blank text; for example, "  " trims to
			// length 0 and keeps it disabled.
			if (mCommentEdit.getText().toString().trim().length() > 0) {
				mSubmitBtn.setEnabled(true);
			} else {
				mSubmitBtn.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	HttpRequestCallBack<HttpCommentResponse270> resListener = new HttpRequestCallBack<HttpCommentResponse270>() {
		@Override
		public void onRequestSuccess(HttpCommentResponse270 entity, boolean isFromCache) {
			// A null entity is dropped. Anything else is posted to mHandler, so setData runs on
			// the thread that created the handler.
			if (entity != null) {
				Message msg = mHandler.obtainMessage(MSG_REQUEST_SUEECESS, entity);
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onRequestFailed(Long errorType, Object message) {
			// Stepping the page back means the next pull asks for the same page again.
			mPageNo--;
			mCommentListView.onRefreshComplete();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case MSG_REQUEST_SUEECESS:
					HttpCommentResponse270 response = (HttpCommentResponse270) msg.obj;
					setData(response);
					break;
			}
		}
	};

	static final int MSG_REQUEST_SUEECESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_discuss);

		Intent intent = getIntent();
		if (intent != null) {
			articleId = intent.getLongExtra("extra_long", 0);
		}

		init();
		setTitleContent(R.string.comment);
		requestData();
	}

	@Override
	public void initView() {
		mEmptyPage = (View) this.findViewById(R.id.layout_no_result);
		mCommentListView = (PullToRefreshListView) findViewById(R.id.lv_comments);
		mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
		mCommentEdit = (EditText) findViewById(R.id.et_comment);
		mSubmitBtn = (Button) findViewById(R.id.btn_submit_comment);
		mCommentEdit.addTextChangedListener(mWatcher);

		mCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes requestData ask for page 1. Mode BOTH re-enables pull-up
				// after a last page turned it off.
				mPageNo = 0;
				mCommentAdapter.setDataList(null);
				mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}

		});

		mListView = mCommentListView.getRefreshableView();
		mListView.setDividerHeight(1);
		mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mCommentAdapter = new ArticleDiscussAdapter(this);
		mListView.setAdapter(mCommentAdapter);
	}

	private void requestData() {
		HttpArticleRequest270 requestEntity = new HttpArticleRequest270();
		requestEntity.setArticleId(articleId);
		requestEntity.setPageNo(++mPageNo);
		requestEntity.setPageSize(mPageSize);
		HttpRequestManager.sendRequest(HttpRequestURL.GET_ARTICLE_DISCUSS_LIST, requestEntity, resListener, HttpCommentResponse270.class);
	}

	private void setData(HttpCommentResponse270 entity) {
		dismissLoading();

		// Integer division plus one. For example, 45 comments give 45/20 + 1 = 3 pages, and 40
		// comments also give 3, where page 3 comes back empty.
		totalPages = (entity.getCommentTotal() / mPageSize) + 1;
		boolean resultExist = entity.getCommentList() != null && !entity.getCommentList().isEmpty();

		mEmptyPage.setVisibility(View.GONE);
		mCommentListView.setVisibility(View.VISIBLE);
		// The empty layout replaces the list only when the total is 0 and this page returned no
		// rows.
		if (entity.getCommentTotal() == 0 && !resultExist) {
			mEmptyPage.setVisibility(View.VISIBLE);
			mCommentListView.setVisibility(View.GONE);
		} else if (mPageNo > totalPages) {
			mCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (resultExist) {
				mCommentAdapter.appendList(entity.getCommentList());
				// Reaching the computed last page turns off pull-up. For 45 comments that happens
				// on page 3, after its 5 rows are appended.
				if (mPageNo == totalPages) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mCommentListView.onRefreshComplete();
						}
					}, 500);
					mCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				// A page that returns no rows before the last page (such as page 3 of 40 comments)
				// also ends pull-up.
				mCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		// The refresh indicator is closed 500 ms later on every response, including the empty-page
		// case.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCommentListView.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				submitComment();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and returning true consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void submitComment() {
		HttpCommentRequest270 httpCommentRequest270 = new HttpCommentRequest270();
		httpCommentRequest270.setArticleId(articleId);
		// The raw text is sent untrimmed; the watcher has already made sure it is not blank.
		httpCommentRequest270.setComment(mCommentEdit.getText().toString());
		HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_ARTICLE_COMMENT, httpCommentRequest270, new HttpRequestCallBack() {

			@Override
			public void onRequestSuccess(Object responseObject, boolean isCacheData) {
				ToastHelper.showToast(R.string.submit_success);
				// On success the list restarts from page 1 with the new comment included, then the
				// input is cleared and the keyboard is closed.
				mPageNo = 0;
				mCommentAdapter.setDataList(null);
				requestData();
				mCommentEdit.setText("");
                AppUtils.closeInputManager(ArticleDiscussActivity.this);
			}

			@Override
			public void onRequestFailed(Long errorCode, Object errorMsg) {
				// On failure only a toast is shown, so the typed text is kept for another try.
				ToastHelper.showToast(R.string.submit_failed);
			}
		}, Object.class);
	}

}
