/*
 * Shows strategies for one node, with a horizontal row of title tabs taken from the intent, a
 * header grid of recommended strategies, and a main list that loads further pages on pull up.
 * requestData() sends the next page for the current nodeId, and its wrapper callback forwards to
 * resListener only if no tab switch happened since the request was sent. resListener calls
 * setData(), which on page 1 rebuilds or removes the header grid and on every page appends the
 * main rows. It then sets the pull mode from the page count. Picking a tab changes nodeId, clears
 * both adapters and starts again from page 1.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.melrador.model.home.AppButton;
import com.melrador.model.inspiration.HttpStrategyListResponse;
import com.melrador.model.inspiration.HttpStrategyRequest;
import com.melrador.model.inspiration.Strategy;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.StrategyAdapter;
import com.melrador.ui.adapter.StrategyTitleAdapter;
import com.melrador.ui.adapter.StrategyTopRecAdapter;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.util.GATracker;

import java.util.List;

public class AllStrategyActivity extends BaseActivity {

	private static final int PAGE_SIZE = 10;
	private Long nodeId;
	private int mPageNo = 0;
	/**
	 * Starts large so requests go through until a response reports the real page count.
	 */
	private int mTotalPage = 65536 - 1;
	private String buttonName;
	
	private PullToRefreshListView mAllStrategyList;
	View headerView;
	private ListView mListView;
	private CustomerGridView mRecommendStrategy;
	private HorizontalListView mTitleList;
	
	private StrategyTitleAdapter mTitleAdapter;
	private StrategyTopRecAdapter mTopRecAdapter;
	private StrategyAdapter mStrategyAdapter;
	private List<AppButton> buttonList;
	
	HttpRequestCallBack<HttpStrategyListResponse> resListener = new HttpRequestCallBack<HttpStrategyListResponse>() {
		@Override
		public void onRequestSuccess(HttpStrategyListResponse data, boolean responseCache) {
			if (data != null) {
				setData(data);
			}
			mAllStrategyList.onRefreshComplete();
			
			// Example: with 3 pages in total, pulling is disabled once page 3 loads (mPageNo 3);
			// after page 2 it stays on PULL_FROM_END.
			if (mPageNo >= mTotalPage) {
				mAllStrategyList.setMode(Mode.DISABLED);
			} else {
				mAllStrategyList.setMode(Mode.PULL_FROM_END);
			}
		}

		@Override
		public void onRequestFailed(Long errorCode, Object data) {
			// requestData() increments mPageNo before sending, so stepping back lets the next pull
			// retry the same page; the guard keeps it from going below zero.
			if (mPageNo > 0) {
				mPageNo--;
			}
			mAllStrategyList.onRefreshComplete();
		}
	};

	/**
	 * Generation counter bumped on each tab switch; responses captured under an older value are
	 * dropped, so rows of the previous node are never appended.
	 */
	private int mRequestGen = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_strategy);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is missing, and requestData() sends a null node id in
			// that case.
			nodeId = intent.getLongExtra("extra_long", 0);
			buttonName = intent.getStringExtra("extra_string");
			// Unchecked cast of the serialized extra to the list of tab buttons.
			buttonList = (List<AppButton>) intent.getSerializableExtra("extra_serial");
		}
		init();
		setTitleContent(R.string.strategy_direction);

		requestData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		// Inflated with no parent; setData() adds it to the list only when page 1 has
		// recommendations.
		headerView = LayoutInflater.from(this).inflate(R.layout.all_strategy_header, null);
		mTitleList = (HorizontalListView) findViewById(R.id.lv_strategy_title);
		mRecommendStrategy = (CustomerGridView) headerView.findViewById(R.id.gv_top_recommend);
		mAllStrategyList = (PullToRefreshListView) findViewById(R.id.lv_all_strategy);
		mListView = mAllStrategyList.getRefreshableView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
		mListView.setDividerHeight(1);
		
		mTitleAdapter = new StrategyTitleAdapter(this);
		mTopRecAdapter = new StrategyTopRecAdapter(this);
		mStrategyAdapter = new StrategyAdapter(this);
		
		//装载数据
		mTitleList.setAdapter(mTitleAdapter);
		// Cleared before the intent's buttons are appended, so the tabs hold exactly that list.
		mTitleAdapter.setDataList(null);
		mTitleAdapter.appendList(buttonList);
		// Passes the starting node id to the tab adapter.
		mTitleAdapter.setNodeId(nodeId);
		
		mRecommendStrategy.setAdapter(mTopRecAdapter);
		mListView.setAdapter(mStrategyAdapter);
		
		mAllStrategyList.setMode(Mode.PULL_FROM_END);
		mAllStrategyList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});

	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gaFinish();
			}
		});
		//标题切换监听
		mTitleAdapter.setItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppButton button = (AppButton) mTitleAdapter.getItem(position);
				nodeId = button.getNodeId();
				// Invalidates in-flight responses before the page is reset, so a late page from
				// the old node cannot land in the cleared adapters.
				mRequestGen++;
				// Zero so requestData() sends page 1 for the new node.
				mPageNo = 0;
				mStrategyAdapter.setDataList(null);
				mTopRecAdapter.setDataList(null);
				requestData();
			}
		});
		//头部推荐监听
		mRecommendStrategy.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Strategy strategy = (Strategy) mTopRecAdapter.getItem(position);
				Intent intent = new Intent(AllStrategyActivity.this, CaseDetailActivity.class);
				intent.putExtra("extra_string", strategy.getStrategyName());
				intent.putExtra("extra_long", strategy.getStrategyId());
				// A fixed extra_long_1 value of 4 is sent with the strategy id and name; the main
				// list below sends the same value.
				intent.putExtra("extra_long_1", 4l);
				startActivity(intent);
			}
		});
		//底部列表监听事件
		mAllStrategyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the list's header views, so taps on headers are skipped and
				// the remaining positions are shifted down by the header count to index the
				// adapter.
				if (position >= mListView.getHeaderViewsCount()) {
					Strategy strategy = (Strategy) mStrategyAdapter.getItem(position - mListView.getHeaderViewsCount());
					Intent intent = new Intent(AllStrategyActivity.this, CaseDetailActivity.class);
					intent.putExtra("extra_string", strategy.getStrategyName());
					intent.putExtra("extra_long", strategy.getStrategyId());
					intent.putExtra("extra_long_1", 4l);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 获取攻略列表
	 */
	private void requestData() {
		HttpStrategyRequest request = new HttpStrategyRequest();
		request.setPageNo(++mPageNo);
		// A node id of 0 is sent as null.
		request.setNodeId(nodeId == 0l ? null : nodeId);
		request.setPageSize(PAGE_SIZE);
		// Captured so the callback can tell whether a tab switch happened while this request was
		// in flight.
		final int gen = mRequestGen;
		HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_STRATEGY, request, new HttpRequestCallBack<HttpStrategyListResponse>() {
			@Override
			public void onRequestSuccess(HttpStrategyListResponse data, boolean responseCache) {
				if (gen == mRequestGen) {
					resListener.onRequestSuccess(data, responseCache);
				}
			}

			@Override
			public void onRequestFailed(Long errorCode, Object data) {
				if (gen == mRequestGen) {
					resListener.onRequestFailed(errorCode, data);
				}
			}
		}, HttpStrategyListResponse.class);
	}
	
	/**
	 * 根据请求结果设置攻略列表
	 * @param response
	 */
	private void setData(HttpStrategyListResponse response) {
	
		mTotalPage = response.getTotalPages();
		// 设置顶部推荐图片
		if (mPageNo == 1) {
			// On the first page, the header is removed when there are no recommendations.
			// Otherwise it is removed and added again, so it is attached exactly once even after
			// several page-1 loads.
			if (response.getStrategyHomeList() == null || response.getStrategyHomeList().isEmpty()) {
				mListView.removeHeaderView(headerView);
			} else {
				mTopRecAdapter.setDataList(null);
				mTopRecAdapter.appendList(response.getStrategyHomeList());
				mListView.removeHeaderView(headerView);
				mListView.addHeaderView(headerView);
			}
		}
		// 底部加载
		if (response.getStrategyList() != null && !response.getStrategyList().isEmpty()) {
			// Rows are appended on every page, so earlier pages stay in the list until a tab
			// switch clears it.
			mStrategyAdapter.appendList(response.getStrategyList());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GATracker g=new GATracker(this);
		// The tracked page path includes the button name from the intent, so each entry point is
		// reported separately.
		g.sendTracker("/攻略列表-"+buttonName);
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
