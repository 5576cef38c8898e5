/*
 * Runs a paged keyword search over artworks, with a search box, a grid of hot keywords fetched at
 * start, and a ListView of results whose footer loads more pages when scrolled to the end. The
 * Enter key, the search button and a tapped hot keyword all go through loading(), which resets the
 * list and the page counter, bumps a search sequence number and calls searchRequest() for page 1.
 * Scrolling to the footer calls searchRequest() again for the next page. Each result callback
 * compares its captured sequence number with the current one, so replies from a superseded search
 * are dropped. The hot-keyword panel is shown only while the box is blank and the fetched word
 * list is non-empty.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.HttpArtListWithParamRequest;
import com.melrador.model.art.HttpOneKeyWordResponse;
import com.melrador.model.home.ArtWork;
import com.melrador.model.home.HttpArtListResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ArtWorkAdapter;
import com.melrador.ui.adapter.OneKeyWordAdapter;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Page(name = "艺术品搜索")
public class ArtSearchActivity extends BaseActivity {
	private View mEmptyPage;
	private GifView mGif;
	private ListView mListView;
	private ArtWorkAdapter mAdapter;
	private View mLoadingView;
	private View mBeforeSearch;
	private EditText mSearchEdit;
	private View mClearBtn;
	private View mSearchBtn;
	/**
	 * Last page number requested. searchRequest() pre-increments it, so 0 means nothing has been
	 * requested yet and the first request asks for page 1.
	 */
	private int mPageNo = 0;
	/**
	 * Page count from the last response. It starts at 1048575 so paging is never blocked before a
	 * server total has arrived.
	 */
	private int mTotalPages = 1024*1024-1;
	private static final int PAGE_SIZE = 10;
	private boolean reachBottom = false;// 到底了（没有更多数据可加载）
	private GifView mFootLoading;/** 加载更多的loading/底部显示已显示完全 */
	private TextView mShowlistAllData;/** 显示全部内容 */
	private View footerLayout;// listview脚部控件
    private LinearLayout mLlHunt;//搜索热词布局
    private CustomerGridView mCustomerGridView;//关键词
    private OneKeyWordAdapter mOneKeyWordAdapter;//关键词列表适配器
    private ImageView mLeftText;
    private GATracker tracker;
    private List<String> mWords;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_art_search);
		init();
		// Attached after init(), so it relies on mSearchEdit being bound by then. Only the
		// ACTION_DOWN of Enter starts a search; the matching ACTION_UP is consumed without action,
		// so one key press searches once.
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					if (!mSearchEdit.getText().toString().trim().equals("")) {

						loading();
					} else{
						StringUtil.showToast(ArtSearchActivity.this, "请输入关键字");
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}
    /** 搜索热词 */
    private void requestHuntList() {
        HttpBaseRequest request = new HttpBaseRequest();
        // The reply lands in mCallBack, which fills the hot-keyword grid and keeps the words in
        // mWords.
        HttpRequestManager.sendJsonRequest(HttpRequestURL.GET_KEY_WORD_LIST, request, mCallBack,
                HttpOneKeyWordResponse.class);
    }
    @Override
    public void initView() {
        dismissLoading();
        requestHuntList();
        mLlHunt = (LinearLayout) findViewById(R.id.ll_art_hunt);
        mCustomerGridView = (CustomerGridView) findViewById(R.id.gv_art_hunt);
        mOneKeyWordAdapter = new OneKeyWordAdapter(this);
        mCustomerGridView.setAdapter(mOneKeyWordAdapter);
        mCustomerGridView.setOnItemClickListener(mOnItemClickListener);
		mLeftText = (ImageView)findViewById(R.id.left_text);
		mBeforeSearch = findViewById(R.id.frame_before_search);
		mSearchEdit = (EditText) findViewById(R.id.et_search);
		mSearchEdit.addTextChangedListener(mTextWatcher);
		mClearBtn = findViewById(R.id.iv_clear_search);
		mSearchBtn = findViewById(R.id.tv_search);
		mEmptyPage = findViewById(R.id.layout_no_result);
		mGif = (GifView) findViewById(R.id.gif);
		mGif.setGifResource(R.drawable.loading_bar_transparent);
		mGif.setAlpha(0.5F);
		mListView = (ListView) findViewById(R.id.lv_art_work);
		mLoadingView = findViewById(R.id.loading_view);
		mAdapter = new ArtWorkAdapter(this);
		mListView.setAdapter(mAdapter);
		mSearchEdit.requestFocus();
		// The footer has two states: the GIF while more pages may come, and the all-shown text
		// once the end is reached.
		footerLayout = LayoutInflater.from(this).inflate(
				R.layout.footer_loading_view, null);// 添加脚部控件
		mShowlistAllData = (TextView) footerLayout
				.findViewById(R.id.tv_all_show);
		mFootLoading = (GifView) footerLayout
				.findViewById(R.id.loading_footer_gif);
		mFootLoading.setGifResource(R.drawable.loading_bar_transparent);
		mFootLoading.setAlpha(0.5F);
		mListView.addFooterView(footerLayout);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 加载更多，自动加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					// Fires when scrolling stops with the last row visible; that row is the
					// footer, which getCount() includes. While mPageNo < mTotalPages the next page
					// is fetched without jumping to the top. For example, with totalPage 3 and
					// pages 1-3 loaded, 3 < 3 fails, so the footer only flashes the GIF for 500 ms
					// before showing the all-shown text.
					if (mPageNo < mTotalPages) {
						/** 不是第一页 */
						isToTop = false;
					    searchRequest();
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

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count header views, so the header count is subtracted to get
				// the adapter index. The detail screen receives the artwork id under
				// "extra_string".
				ArtWork item = (ArtWork) mAdapter
						.getItem(position - mListView.getHeaderViewsCount());
				if(item != null){
					Intent intent = new Intent(ArtSearchActivity.this,ArtWorkDetailActivity.class);
					intent.putExtra("extra_string", item.getArtWorkId());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

	}

	@Override
	public void setOnClickListener() {
		// Blank or whitespace-only input only shows a toast. Otherwise a new search starts and the
		// trimmed query is reported as an analytics event.
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (!mSearchEdit.getText().toString().trim().equals("")) {
					loading();
					Map<String, String> properties = new HashMap<>();
					properties.put("query",mSearchEdit.getText().toString().trim());
					AnalyticsManager.onClickEvent("event_product_search","艾商城-艺术家",properties);
				} else{
					StringUtil.showToast(ArtSearchActivity.this, "请输入关键字");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Emptying the text also triggers mTextWatcher. The hot words return only if a
				// non-empty list was fetched earlier.
				mSearchEdit.setText("");
				if (!ListUtil.isEmpty(mWords)){
				    mLlHunt.setVisibility(View.VISIBLE);
				}
				AppUtils.showInputManager(ArtSearchActivity.this, mSearchEdit);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				gaFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whenever the box becomes blank or whitespace only, the hot-keyword panel (if any
			// words were fetched) and the keyboard come back so a new query can be picked.
			if (mSearchEdit.getText().toString().trim().equals("")) {
			    if (!ListUtil.isEmpty(mWords)) {
                    mLlHunt.setVisibility(View.VISIBLE);
                }
				AppUtils.showInputManager(ArtSearchActivity.this, mSearchEdit);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

    /** 搜索热词请求回调 */
    private HttpRequestCallBack mCallBack = new HttpRequestCallBack<HttpOneKeyWordResponse>() {

        @Override
        public void onRequestSuccess(HttpOneKeyWordResponse response, boolean isCache) {
            // Kept so the clear button and the text watcher know whether the hot-keyword panel has
            // anything to show.
            mWords = response.getWords();
            if (!ListUtil.isEmpty(mWords)) {
                mLlHunt.setVisibility(View.VISIBLE);
                mOneKeyWordAdapter.setDataList(null);
                mOneKeyWordAdapter.setDataList(response.getWords());
            } else {
                mLlHunt.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestFailed(Long errorNo, Object responseObj) {
            // On failure the panel stays hidden and mWords keeps its previous value.
            mLlHunt.setVisibility(View.GONE);
        }
    };

    /** 点击关键词监听 */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped word fills the box with the cursor at its end and is searched at once,
            // with no press of the search button.
            mSearchEdit.setText(mOneKeyWordAdapter.getDataList().get(position));
            mSearchEdit.setSelection(mOneKeyWordAdapter.getDataList().get(position).length());
            loading();//点击推荐搜索，直接调取搜索接口
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

	/**
	 * Starts a fresh search. It hides the pre-search and hot-word views, empties the results,
	 * shows the full-page loading view, and disables the search button until a reply for this
	 * search arrives. mPageNo returns to 0 and mSearchSeq is incremented, so any reply still
	 * pending from an earlier search is ignored.
	 */
	private void loading() {
		isToTop = true;
		mLlHunt.setVisibility(View.GONE);//在搜索时 隐藏搜索热词布局
		mBeforeSearch.setVisibility(View.GONE);
		mAdapter.setDataList(null);//在搜索时 清空艺术单品列表
		mListView.setVisibility(View.INVISIBLE);
		mEmptyPage.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mSearchBtn.setEnabled(false);
		mPageNo = 0;
		mSearchSeq++;
		AppUtils.hideSoftInput(ArtSearchActivity.this, mSearchEdit);
		searchRequest();
	}

	/**
	 * Requests page mPageNo+1 of the trimmed query, in pages of PAGE_SIZE. The query is read from
	 * the box at call time, so a scroll-triggered page uses whatever text is there at that moment.
	 */
	private void searchRequest() {
		HttpArtListWithParamRequest request = new HttpArtListWithParamRequest();
		request.setSearchParam(mSearchEdit.getText().toString().trim());
		request.setPageNo(++mPageNo);
		request.setPageSize(PAGE_SIZE);
		// Captured so the callbacks can tell whether loading() started a newer search in the
		// meantime.
		final int seq = mSearchSeq;
		HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_SEARCH_RESULT, request, new HttpRequestCallBack<HttpArtListResponse>() {

			@Override
			public void onRequestSuccess(HttpArtListResponse response, boolean isCache) {
				if (seq != mSearchSeq) {
					return;
				}
				mTotalPages = response.getTotalPage();
				  List<ArtWork> list = response.getArtworkList();//加载完所有数据后底部显示已显示全部内容
				mBeforeSearch.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mSearchBtn.setEnabled(true);
				mFootLoading.setVisibility(View.VISIBLE);
				mShowlistAllData.setVisibility(View.INVISIBLE);
				if (response != null && !ListUtil.isEmpty(response.getArtworkList())) {
					mEmptyPage.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Pages are appended, so later pages extend the list built since loading()
					// cleared it.
					mAdapter.appendList(response.getArtworkList());
				} else {
					// The no-result page appears only when the first page comes back empty; an
					// empty later page leaves the shown results as they are.
					if (mPageNo == 1 && ListUtil.isEmpty(response.getArtworkList())) {
						mEmptyPage.setVisibility(View.VISIBLE);//显示无结果页
						mLoadingView.setVisibility(View.GONE);//加载中的loading消失
					}
				}
				// A non-empty page shorter than PAGE_SIZE marks the end, e.g. 7 items out of 10
				// switch the footer to the all-shown text. A final page of exactly 10 keeps the
				// GIF until the next scroll reaches the mPageNo >= mTotalPages branch.
				if (list != null && list.size() > 0 && list.size() < PAGE_SIZE){
				    mFootLoading.setVisibility(View.INVISIBLE);
				    mShowlistAllData.setVisibility(View.VISIBLE);
                }

				// Only a new search from loading() scrolls back to the first row; paging keeps the
				// current position.
				if (isToTop) {
					mListView.setSelection(0);
				}
				if (tracker == null) {
					tracker = new GATracker(ArtSearchActivity.this);
				}
				tracker.sendEventTracker("按钮点击", "艺术品搜索", "搜索结果-[" + mSearchEdit.getText().toString().trim() + "]", 0L);
			
			}

			@Override
			public void onRequestFailed(Long errorNo, Object responseObj) {
				if (seq != mSearchSeq) {
					return;
				}
				// Rolls back the pre-increment so the next scroll asks for the same page again.
				mPageNo--;
				mSearchBtn.setEnabled(true);
				mLoadingView.setVisibility(View.GONE);
			}
		}, HttpArtListResponse.class);
	}

	private Handler mHandler = new Handler();

	private boolean isToTop = false;// 是否回到顶部

	/**
	 * Incremented for each new search in loading() and compared in the searchRequest() callbacks.
	 */
	private int mSearchSeq = 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through gaFinish(), the same as the top-left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
