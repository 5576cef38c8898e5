/*
 * Shows suit search results as a paged pull-to-refresh list and opens SuitDetailActivity for a
 * tapped row. Each request() asks the server for the next page, using the search text held by the
 * hosting SearchActivity. The HTTP callback hands results to mHandler, which records the server's
 * page count and appends rows to the adapter. Pulling down resets paging and reloads from page
 * one. Pulling up either fetches the next page or, once all pages are loaded, limits the list to
 * pull-down only.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.MultiSuitResponse;
import com.melrador.model.search.SuitSearchRequest;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.SearchActivity;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.adapter.SearchSuitAdapter;
import com.melrador.util.GATracker;

public class SearchSuitFragment extends BaseFragment {
    static final int MSG_DATA_LOADED = 1;

    /**
     * mPageNo counts the pages already requested, not those received. totalPages is reset to the
     * same large value so the mPageNo < totalPages check in request() passes until a response
     * supplies the real total.
     */
    private int mPageNo = 0;
    private int mPageSize = 10;
    private long totalPages = 65535;

    PullToRefreshListView mP2RListView;
    ListView mListView;
    ImageView mToTopImg;

    SearchSuitAdapter mListAdapter;

    @Override
    public void initView(View view) {

        mLeftText = (ImageView) view.findViewById(R.id.left_text_black);
        mToTopImg = (ImageView) view.findViewById(R.id.iv_scroll_to_top);


        mP2RListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_multi_suit);
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        mP2RListView.setOnRefreshListener(mPullListener);
        mListView = mP2RListView.getRefreshableView();
        
        mToTopImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPosition(0, 0);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are offset by one from adapter positions, so position 0 is ignored
                // and the item at position - 1 is used.
                if (position > 0 && mListAdapter.getItem(position - 1) != null) {
                    Intent intent = new Intent(getActivity(), SuitDetailActivity.class);
                    intent.putExtra("compositeProductId", mListAdapter.getItem(position - 1).getSuitId());
                    startActivity(intent);
                }
            }
        });

        mListAdapter = new SearchSuitAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
    }
    
    GATracker tracker ;
    @Override
    public void onResume() {
        super.onResume();
        // Tracking is sent only while the fragment is visible; onHiddenChanged sends it again when
        // the fragment is shown.
        if (!isHidden()) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/套装列表");
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Each time the fragment is shown again, paging and the adapter are cleared so results
            // for the current search text load from page one.
            mPageNo = 0;
            totalPages = 65535;
            mListAdapter.setDataList(null);
            request();
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/套装列表");
        }
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void setOnClickListener() {
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_search_suit;
    }

    @Override
    public void initData() {
        request();
    }

    HttpRequestCallBack<MultiSuitResponse> listener = new HttpRequestCallBack<MultiSuitResponse>() {

        @Override
        public void onRequestSuccess(MultiSuitResponse result, boolean isCache) {
            if (result != null) {
                // A null result appends nothing, but the refresh indicator is still completed
                // below.
                Message msg = mHandler.obtainMessage(MSG_DATA_LOADED, result);
                mHandler.sendMessage(msg);
            }
            
            // Delay 500 millis before completing the refresh
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Call onRefreshComplete when the list has been refreshed.
                    mP2RListView.onRefreshComplete();
                }
            };

            // The indicator is closed after a 500 ms delay, whether or not a result arrived.
            handler.postDelayed(r, 500);
            
        }

		@Override
		public void onRequestFailed(Long failType, Object failValue) {
            // request() increments mPageNo before sending, so on failure it is stepped back and
            // the next pull asks for the same page again.
            if (mPageNo > 0) {
                mPageNo--;
            }
            mP2RListView.onRefreshComplete();
		}
    };


    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            resetList();
            request();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Once every page is loaded, the indicator is closed through mHandler after this
            // callback returns, and the mode is switched so only pull-down reload stays available.
            // Fetching another page sets the mode back to BOTH.
            if (mPageNo >= totalPages) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mP2RListView.onRefreshComplete();
                        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });

            } else {
                mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
                request();
            }
        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_DATA_LOADED:
                        MultiSuitResponse result = (MultiSuitResponse) msg.obj;
                        // The server's total replaces the placeholder total, which stops request()
                        // once mPageNo reaches it.
                        totalPages = result.getDataModel().getTotalPages();
                        mListAdapter.appendList(result.getDataModel().getList());
                        break;
                }
            }
        }
    };

    private void request() {
        // Example: at mPageNo 0 this sends page 1. If the response reports 3 pages, pages 2 and 3
        // follow on pull-up. At mPageNo 3 the check fails and nothing is sent.
        if (mPageNo < totalPages) {
        SearchActivity theActivity = (SearchActivity)getActivity();
            SuitSearchRequest req = new SuitSearchRequest();
            req.setPageNum(++mPageNo);
            req.setPageSize(mPageSize);
            req.setSearchWord(theActivity.searchText);
            HttpRequestManager.sendRequest(HttpRequestURL.GET_SEARCH_RESULT_SUIT, req, listener,
                    MultiSuitResponse.class);
        }
    }
    
    private void resetList() {
        mPageNo = 0;
        totalPages = 65535;
        mListAdapter.setDataList(null);
    }
}
