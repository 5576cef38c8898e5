/*
 * Lists single products matching the current search text, page by page, sorted by one of four
 * filter modes chosen from the header. request sends the next page for the activity's search text
 * and filter, and a reply that passes its sequence check goes through mRequestCallBack to
 * mHandler, where setData appends it to the grid. Paging state is shared in mPageNo, mTotalPage
 * and mRequestSeq. A fresh start (pull down, a filter tap, becoming visible) sets mPageNo to 0, so
 * the next request opens a new sequence and replies to earlier queries are dropped. Scrolling to
 * the last row loads the next page until the server's page total is reached.
 */
package com.melrador.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melrador.R;
import com.melrador.logic.http.HttpMessage;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpProductMoreSingleResponse;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.search.SingleSearchRequest;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.activity.SearchActivity;
import com.melrador.ui.adapter.SingleSearchAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;

public class SearchSingleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message code the handler switches on to append a successful response.
     */
    static final int                                MSG_REQUEST_SUEECESS   = 1;
    public static final int REQUEST_CODE = 1;
    /**
     * Rows asked for per page, sent with every request.
     */
    private static final int PAGE_SIZE = 10;
    
    /**
     * Filter ids sent to the server as they are through SingleSearchRequest.setFilter.
     */
    private static final int GENERAL_FILTER = 1;
    private static final int SALES_VOLUME = 2;
    private static final int PRICE_UP = 3;
    private static final int PRICE_DOWN = 4;
    
    private TextView mGeneralFilter;
    private TextView mSaleValumeFilter;
    private RelativeLayout mPriceFilter;
    private TextView mPriceText;
    
    PullToRefreshGridView mP2RListView;
    GridView mListView;
    SingleSearchAdapter mListAdapter;
    /**
     * Number of the last page requested; request increments it before sending, so it is 1 once the
     * first page has gone out.
     */
    private int mPageNo = 0;
    /**
     * Upper bound for paging before any response arrives, which lets the first request through;
     * setData replaces it with the server's total.
     */
    private int mTotalPage = 65535;
    /**
     * Bumped on each fresh start; a reply is used only when the sequence captured at send time
     * still equals this value.
     */
    private int mRequestSeq = 0;
    /**
     * Direction of the next price tap: false means the next tap picks PRICE_UP.
     */
    private boolean priceUp = false;
    private int filterId = GENERAL_FILTER;
    
    @Override
    public void initView(View view) {
        mGeneralFilter =  (TextView) view.findViewById(R.id.tv_general);
        mSaleValumeFilter = (TextView) view.findViewById(R.id.tv_sales_volume);
        mPriceFilter = (RelativeLayout) view.findViewById(R.id.layout_price);
        mPriceText = (TextView) view.findViewById(R.id.tv_price);
        mP2RListView = (com.handmark.pulltorefresh.library.PullToRefreshGridView) view.findViewById(R.id.gv_single_product);
        // Only the pull-down gesture refreshes; further pages come from the scroll listener rather
        // than from pull-up.
        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mP2RListView.setOnRefreshListener(mPullListener);
        mListView = mP2RListView.getRefreshableView(); 
        mListView.setOnItemClickListener(this);
        mListAdapter = new SingleSearchAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more when scrolling stops with the last row in view; request itself stops
                // once mPageNo reaches mTotalPage, so repeated hits at the end send nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    request();
                }
            }
        });

    }
    
    /**
     * Shared handling for replies that have passed the sequence check in request.
     */
    HttpRequestCallBack<HttpProductMoreSingleResponse> mRequestCallBack = new HttpRequestCallBack<HttpProductMoreSingleResponse>() {
        @Override
        public void onRequestSuccess(HttpProductMoreSingleResponse response, boolean cached) {
            Runnable runnable;
            if (response != null) {
                // The grid is updated through mHandler, which handles the message on the looper of
                // the thread that built the fragment.
                Message msg = mHandler.obtainMessage(MSG_REQUEST_SUEECESS, response);
                mHandler.sendMessage(msg);
            }
            
            // The pull-to-refresh indicator is closed 500 ms later through a Handler bound to the
            // calling thread's looper, whether or not the response was null.
            Handler handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    mP2RListView.onRefreshComplete();
                }
            };
            handler.postDelayed(runnable, 500);
            
        }

        @Override
        public void onRequestFailed(Long code, Object ext) {
            
            // If the error extra can be read as a JSON object carrying a message, that message is
            // shown as a toast; any failure while parsing is swallowed so the rollback below still
            // runs.
            if (ext != null) {
                try {
                    JSONObject jsonObject = (JSONObject ) ext;
                    HttpMessage msg = JSONObject.parseObject(jsonObject.toJSONString(), HttpMessage.class);
                    if (msg != null && !StringUtil.isNullOrEmpty(msg.getMessage())) {
                        showToast(msg.getMessage());
                        
                    }
                } catch (Exception e) {
                }
            }
            // Undoes the increment made in request, so the next load asks for the same page again:
            // a failed page 3 leaves mPageNo at 2.
            mPageNo--;
            mP2RListView.onRefreshComplete();
        }
    };
    
    PullToRefreshBase.OnRefreshListener2<GridView> mPullListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Full reset: the page goes back to 0 and the page bound is restored, so request both
            // opens a new sequence and is allowed to send.
            mPageNo = 0;
            mTotalPage = 65535;
            mListAdapter.setDataList(null);
            request();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            
        }

    };
    
    /**
     * Runs setData for MSG_REQUEST_SUEECESS messages; other codes and null messages are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_REQUEST_SUEECESS:
                    HttpProductMoreSingleResponse response = (HttpProductMoreSingleResponse) msg.obj;
                    setData(response);
                    break;
                default:
                    break;
                }
            }
        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void setOnClickListener() {
        mGeneralFilter.setOnClickListener(this);
        mSaleValumeFilter.setOnClickListener(this);
        mPriceFilter.setOnClickListener(this);
    }
    
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown, the list restarts from page 1 with the activity's
        // current search text, and the page view is tracked.
        if (!hidden) {
            mPageNo=0;
            mTotalPage = 65535;
            mListAdapter.setDataList(null);
            request();
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/单品列表");
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_search_single;
    }

    @Override
    public void initData() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        // If the adapter returns no item for this position, the detail screen still opens, only
        // without extras.
        ProductSummary summary = mListAdapter.getItem(position);
        if (summary != null) {
            intent.putExtra("productId", summary.getProductId());
            intent.putExtra("extra_string", summary.getFirstContentsName());
        }
        startActivityForResult(intent, REQUEST_CODE);

    }
    
    /**
     * Stores the server's page total, then appends the page's items only while mPageNo does not
     * exceed it; a reply with 0 total pages leaves mPageNo at 1, above the total, so nothing is
     * appended and no further page is requested.
     */
    private void setData(HttpProductMoreSingleResponse response) {
        mTotalPage = response.getTotalPages();
        if (mPageNo <= mTotalPage) {
            mListAdapter.appendList(response.getSingleList());
        }
    }
    
    private void request(){
        // No request is sent once the last known page has been asked for.
        if (mPageNo < mTotalPage) {
            SearchActivity activity = (SearchActivity) getActivity();
            // A page-0 call starts a new sequence and later pages reuse it. Pages 1 and 2 go out
            // under sequence 1; a filter tap then resets mPageNo and the next call takes sequence
            // 2, so a late reply for page 2 of the old filter fails the check below and is
            // dropped.
            final int seq = mPageNo == 0 ? ++mRequestSeq : mRequestSeq;
            SingleSearchRequest request = new SingleSearchRequest();
            // Pages sent to the server start at 1, because mPageNo is incremented before use.
            request.setPageNum(++mPageNo);
            request.setPageSize(PAGE_SIZE);
            request.setFilter(filterId);
            // The search word is read from the host at send time, so the host must be a
            // SearchActivity.
            request.setSearchWord(activity.searchText);
            HttpRequestManager.sendRequest(HttpRequestURL.GET_SEARCH_RESULT_SINGLE, request, new HttpRequestCallBack<HttpProductMoreSingleResponse>() {
                @Override
                public void onRequestSuccess(HttpProductMoreSingleResponse response, boolean cached) {
                    if (seq == mRequestSeq) {
                        mRequestCallBack.onRequestSuccess(response, cached);
                    }
                }

                @Override
                public void onRequestFailed(Long code, Object ext) {
                    if (seq == mRequestSeq) {
                        mRequestCallBack.onRequestFailed(code, ext);
                    }
                }
            }, HttpProductMoreSingleResponse.class);
        }
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds exists from API 17, the level this
     * annotation names.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Sales and general exclude each other: the chosen one is disabled and coloured orange,
        // the other is enabled, and the price label goes back to its default icon and colour
        // before the list reloads from page 1.
        case R.id.tv_sales_volume:
            filterId = SALES_VOLUME;
            mGeneralFilter.setEnabled(true);
            mSaleValumeFilter.setEnabled(false);
            mGeneralFilter.setTextColor(getResources().getColor(R.color.black));
            mSaleValumeFilter.setTextColor(getResources().getColor(R.color.home_orange));
            mPriceText.setTextColor(getResources().getColor(R.color.black));
            mPriceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.filter_price_default, 0);
            
            mListAdapter.setDataList(null);
            mPageNo=0;
            request();
            break;
        case R.id.tv_general:
            filterId = GENERAL_FILTER;
            mGeneralFilter.setEnabled(false);
            mSaleValumeFilter.setEnabled(true);
            mGeneralFilter.setTextColor(getResources().getColor(R.color.home_orange));
            mSaleValumeFilter.setTextColor(getResources().getColor(R.color.black));
            mPriceText.setTextColor(getResources().getColor(R.color.black));
            mPriceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.filter_price_default, 0);
            
            mListAdapter.setDataList(null);
            mPageNo=0;
            request();
            break;
        // Price taps alternate direction: with priceUp false a tap sends PRICE_UP and flips
        // priceUp to true, so the next tap sends PRICE_DOWN, and so on.
        case R.id.layout_price:
            if (priceUp) {
                filterId = PRICE_DOWN;
                mPriceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_filter_price_down, 0);
            }else{
                filterId = PRICE_UP;
                mPriceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_filter_price_up, 0);
            }
            mGeneralFilter.setEnabled(true);
            mSaleValumeFilter.setEnabled(true);
            mGeneralFilter.setTextColor(getResources().getColor(R.color.black));
            mSaleValumeFilter.setTextColor(getResources().getColor(R.color.black));
            mPriceText.setTextColor(getResources().getColor(R.color.home_orange));
            priceUp = !priceUp;
            
            // Like the other filters, this clears the grid and restarts paging under a new
            // sequence.
            mPageNo=0;
            mListAdapter.setDataList(null);
            request();
            break;

        default:
            break;
        }
    }
    
    
    GATracker tracker;
    
    /**
     * Sends the page view when the fragment resumes while shown; unlike onHiddenChanged, it does
     * not reload the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/单品列表");
        }
       
    }
}
