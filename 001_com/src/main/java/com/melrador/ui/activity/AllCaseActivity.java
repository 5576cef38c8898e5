/*
 * Shows a paged list of cases with pull-to-refresh in both directions and a filter menu built from
 * the first response. request() asks for the next page with the selected menu filters. Its wrapper
 * callback forwards the result to listener only if no reset happened since the request was sent.
 * listener hands the data to mHandler, which builds the menu once, records the page count, and
 * either appends rows or shows the empty view. Pulling down or picking a menu item calls
 * resetList() and then request(), while pulling up asks for the next page until the page count is
 * reached.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.inspiration.HttpCaseListResponse;
import com.melrador.model.inspiration.HttpMoreCaseRequest;
import com.melrador.model.product.TreeNode;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.CaseAdapter;
import com.melrador.ui.menu.MenuContainer;
import com.melrador.ui.menu.OnMenuChangeListener;
import com.melrador.util.GATracker;

import java.util.List;

public class AllCaseActivity extends BaseActivity implements OnItemClickListener {
	final static int MSG_DATA_LOADED = 0x1;
	MenuContainer mMenu;
	PullToRefreshListView mP2RListView;
	ListView mListView;
	CaseAdapter mListAdapter;
	RelativeLayout mNoResult;
	private int mPageNo = 0;
	private int mPageSize = 10;
	private boolean menuLoaded = false;
	/**
	 * Starts large so request() is allowed before any response has reported the real page count;
	 * resetList() restores it.
	 */
	private long totalPages = 65536 - 1l;
	/**
	 * Generation counter: resetList() increments it, and a response whose captured value no longer
	 * matches is dropped, so pages from an old filter or refresh are never appended to the new
	 * list.
	 */
	private int mRequestGen = 0;

	HttpRequestCallBack<HttpCaseListResponse> listener = new HttpRequestCallBack<HttpCaseListResponse>() {

		@Override
		public void onRequestSuccess(HttpCaseListResponse data, boolean responseCache) {
			if (data != null) {
				Message msg = mHandler.obtainMessage(MSG_DATA_LOADED, data);
				mHandler.sendMessage(msg);
			}

			// The refresh indicator is closed 500 ms later through a separate Handler, and it is
			// closed even when data is null.
			Handler delayhandler = new Handler();

			Runnable r = new Runnable() {
				public void run() {
					mP2RListView.onRefreshComplete();
				}
			};

			delayhandler.postDelayed(r, 500);
		}

		@Override
		public void onRequestFailed(Long errorCode, Object data) {
			// request() increments mPageNo before sending, so undoing it here lets the next pull
			// retry the same page. For example, if page 2 fails, mPageNo goes back to 1 and the
			// next pull asks for page 2 again.
			if (mPageNo > 0) {
				mPageNo--;
			}
			mP2RListView.onRefreshComplete();
		}
	};

	PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			mP2RListView.setMode(Mode.BOTH);
			resetList();
			request();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Example: with totalPages 3, mPageNo is 3 after page 3 loads, so a pull up sends
			// nothing, ends the spinner and leaves only pull down enabled.
			if (mPageNo >= totalPages) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mP2RListView.onRefreshComplete();
						mP2RListView.setMode(Mode.PULL_FROM_START);
					}
				});
			} else {
				mP2RListView.setMode(Mode.BOTH);
				request();
			}
		}
	};

	private OnMenuChangeListener mMenuChangeListener = new OnMenuChangeListener() {
		@Override
		public void OnMenuSelected(TreeNode node) {
			if (node != null) {
				resetList();
				request();
			}
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_DATA_LOADED:
					HttpCaseListResponse response = (HttpCaseListResponse) msg.obj;
					// initFilterMenu sets menuLoaded, so the menu is built from the first
					// successful response only and later requests stop asking for navigation data.
					if (!menuLoaded) {
						initFilterMenu(response.getClassifyTreeList());
					}
					totalPages = response.getTotalPages();
					if (response.getCaseList() != null && !response.getCaseList().isEmpty()) {

						mListAdapter.appendList(response.getCaseList());
						mNoResult.setVisibility(View.GONE);

					} else {
						// The empty view appears only when the first page is empty; an empty later
						// page leaves the rows already shown.
						if (mPageNo == 1) {
							mNoResult.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_case);
		init();
		setTitleContent(R.string.beautiful_case);
		request();
	}

	private void request() {
		if (mPageNo < totalPages) {
			HttpMoreCaseRequest request = new HttpMoreCaseRequest();
			request.setFilterIdList(mMenu.getSelectedMenuItemsLong());
			// Navigation data is requested until a response has built the filter menu.
			request.setIsNavigation(!menuLoaded);
			// Pre-increment: the first call after resetList() sends page 1.
			request.setPageNo(++mPageNo);
			request.setPageSize(mPageSize);
			// Captured so the callback can tell whether a reset happened while this request was in
			// flight.
			final int gen = mRequestGen;
			HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_CASE, request, new HttpRequestCallBack<HttpCaseListResponse>() {
				@Override
				public void onRequestSuccess(HttpCaseListResponse data, boolean responseCache) {
					if (gen == mRequestGen) {
						listener.onRequestSuccess(data, responseCache);
					}
				}

				@Override
				public void onRequestFailed(Long errorCode, Object data) {
					if (gen == mRequestGen) {
						listener.onRequestFailed(errorCode, data);
					}
				}
			}, HttpCaseListResponse.class);
		}
	}

	@Override
	public void initView() {
		mLeftText = (ImageView) findViewById(R.id.left_text_black);
		mMenu = (MenuContainer) findViewById(R.id.menu_container);

		mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_all_case);
		mP2RListView.setMode(Mode.BOTH);
		mP2RListView.setOnRefreshListener(mPullListener);

		mListView = mP2RListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		mListAdapter = new CaseAdapter(this);
		mListView.setAdapter(mListAdapter);
		
		mNoResult = (RelativeLayout) findViewById(R.id.layout_no_result);
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker g=new GATracker(this);
		g.sendTracker("/案例列表");
	}
	
	@Override
	public void initTitle() {
		mLeftText = (ImageView) findViewById(R.id.left_text_black);
		mTitle = (TextView) findViewById(R.id.title_content_black);

	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gaFinish();
			}

		});
		mListView.setOnItemClickListener(this);
	}

	private void initFilterMenu(List<TreeNode> treeNodeList) {
		menuLoaded = true;
		if (treeNodeList != null && treeNodeList.size() > 0) {
			mMenu.setVisibility(View.VISIBLE);
			mMenu.setMenuData(treeNodeList, mMenuChangeListener);
		} else {
			mMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter rows are read at position - 1, so position 0 is ignored and every other position
		// maps to the row before it.
		if (position > 0) {

			if (mListAdapter.getItem(position - 1) != null) {
				Intent intent = new Intent(this, CaseDetailActivity.class);
				intent.putExtra("extra_long", mListAdapter.getItem(position - 1).getCaseId());
				intent.putExtra("extra_string", mListAdapter.getItem(position - 1).getCaseName());
				// A fixed extra_long_1 value of 5 is passed to the detail screen along with the
				// case id and name.
				intent.putExtra("extra_long_1", 5l);
				startActivity(intent);
			}

		}
	}

	private void resetList() {
		// Bumping the generation first makes any response still in flight be ignored when it
		// arrives.
		mRequestGen++;
		// Zero so the next request() sends page 1.
		mPageNo = 0;
		totalPages = 65536 - 1l;
		mListAdapter.setDataList(null);
		mP2RListView.setMode(Mode.BOTH);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// The back key goes through gaFinish() and is consumed; other keys fall through to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			gaFinish();
			ret=true;
		}
		else
			ret=super.onKeyDown(keyCode, event);
		return ret;
	}
}
