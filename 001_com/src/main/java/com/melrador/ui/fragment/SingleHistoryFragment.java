/*
 * Lists recently viewed single products from IDs saved as JSON in shared preferences and opens
 * ProductDetailActivity for a tapped row. requestData() takes the next slice of up to 20 saved
 * IDs, reverses it, and sends it to the server. The callback shows either the list or the
 * no-history view, and hands the response to the handler, which appends rows. onResume and
 * pull-down both call resetData(), which clears the adapter and restarts from slice 0. Pull-up
 * fetches later slices until none remain.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.history.HttpSingleHistoryRequest;
import com.melrador.model.history.HttpSingleHistoryResponse;
import com.melrador.model.history.SingleIdList;
import com.melrador.model.product.ProductSummary;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.MoreSingleActivity;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.adapter.SingleHistoryAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mSingleHistoryListView;
    private SingleHistoryAdapter mSingleAdapter;
    private RelativeLayout mNoHistory;
    private TextView mToHanging;

    public static final String SHARE_PRE_SINGLE_HISTORY_INFO = "single_history";
    static final int MSG_DATA_LOADED = 1;
    /**
     * pageNumber is the index of the next slice to send. totalPage counts the full 20-ID slices
     * and is recalculated on every requestData().
     */
    private int pageNumber;
    private int totalPage;
    GATracker gaTracker;
    HttpRequestCallBack<HttpSingleHistoryResponse> listener = new HttpRequestCallBack<HttpSingleHistoryResponse>() {

        @Override
        public void onRequestSuccess(HttpSingleHistoryResponse result, boolean isCache) {
            if (result != null) {
                // pageNumber has already been incremented when the response arrives, so the first
                // slice is seen here as pageNumber 1. An empty result hides the list only for that
                // slice.
                if (result.getSingleList() != null && !result.getSingleList().isEmpty()) {
                    mNoHistory.setVisibility(View.GONE);
                    mSingleHistoryListView.setVisibility(View.VISIBLE);
                } else if (pageNumber <= 1) {
                    mNoHistory.setVisibility(View.VISIBLE);
                    mSingleHistoryListView.setVisibility(View.GONE);
                }
                Message msg = handler.obtainMessage(MSG_DATA_LOADED, result);
                handler.sendMessage(msg);
            }
            mSingleHistoryListView.onRefreshComplete();
        }

        @Override
        public void onRequestFailed(Long failType, Object failValue) {
            if (pageNumber <= 1) {
                mNoHistory.setVisibility(View.VISIBLE);
                mSingleHistoryListView.setVisibility(View.GONE);
            }
            mSingleHistoryListView.onRefreshComplete();
        }
    };

    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            resetData();
            mSingleHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
            // The remainder slice is fetched only when pageNumber equals totalPage. pageNumber
            // then exceeds totalPage, so the branch below stops further pull-ups.
            if (pageNumber == totalPage) {
                requestData();
            }
            // Example with 45 saved IDs (totalPage 2): slices 0 and 1 load through the else
            // branch. At pageNumber 2 the 5-ID remainder is fetched above, and the mode is then
            // set to pull-down only.
            if (pageNumber >= totalPage) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	mSingleHistoryListView.onRefreshComplete();
                        mSingleHistoryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });

            } else {
                mSingleHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
                requestData();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_DATA_LOADED:
                    HttpSingleHistoryResponse response = (HttpSingleHistoryResponse) msg.obj;
                    // Rows are appended in response order. resetData() is what clears them.
                    mSingleAdapter.appendList(response.getSingleList());
                    break;
                }
            }
        }
    };

    @Override
    public void initView(View view) {
        mNoHistory = (RelativeLayout) view.findViewById(R.id.no_history);
        mSingleHistoryListView = (PullToRefreshListView) view.findViewById(R.id.lv_single_history);
        mSingleAdapter = new SingleHistoryAdapter(getActivity());
        mSingleHistoryListView.setAdapter(mSingleAdapter);
        mSingleHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        mSingleHistoryListView.setOnRefreshListener(mPullListener);
        mToHanging = (TextView) view.findViewById(R.id.iv_cart_to_hanging);
    }

    private void requestData() {
        HttpSingleHistoryRequest historyRequest = new HttpSingleHistoryRequest();
        String pJson = SharedPreferenceUtils.getSharedPreferences(SHARE_PRE_SINGLE_HISTORY_INFO,
                getActivity());
        // With no saved JSON, the request goes out without product IDs set, and pageNumber is not
        // advanced.
        if (pJson != null && !TextUtils.isEmpty(pJson)) {
            // 解析json字符串，并添加历史数据
            SingleIdList singleIdList = JSON.parseObject(pJson, SingleIdList.class);
            // Integer division counts only full slices: 45 IDs give 2, and 40 IDs also give 2.
            totalPage = singleIdList.getProductIds().size() / 20;
            List<Long> productIds = new ArrayList<Long>();
            if (pageNumber < totalPage) {
                for (int i = 0; i < 20; i++) {
                    productIds.add(singleIdList.getProductIds().get(
                            pageNumber * 20 + i));
                }
            } else if (pageNumber == totalPage) {
                for (int i = 0; i < singleIdList.getProductIds().size()
                        % 20; i++) {
                    productIds.add(singleIdList.getProductIds().get(
                            pageNumber * 20 + i));
                }
            }
            // Only the order within one slice is reversed; slices are still taken from the start
            // of the saved list.
            Collections.reverse(productIds);
            historyRequest.setProductIds(productIds);
            pageNumber++;

        }
        HttpRequestManager.sendRequest(HttpRequestURL.SINGLE_PRODUCT_HISTORY_URL, historyRequest,
                listener, HttpSingleHistoryResponse.class);
    }

    @Override
    public void setOnClickListener() {
        mSingleHistoryListView.setOnItemClickListener(this);
        mToHanging.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), MoreSingleActivity.class);
                // Pushing onto AiHomeApplication.stack here is balanced by popStack() in
                // onHiddenChanged when this fragment is hidden.
                intent.putExtra("extra_string", String.valueOf("单品"));
                AiHomeApplication.stack.push("/分类列表-");
                startActivity(intent);
            }
        });
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_single_history;
    }

    @Override
    public void initData() {

    }

    public void resetData() {
        pageNumber = 0;
        mSingleAdapter.setDataList(null);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // The saved history may have changed while away, so the list is rebuilt from slice 0
            // and pull-up is re-enabled.
            resetData();
            mSingleHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (gaTracker == null) {
                gaTracker = new GATracker(getActivity());
            }
            gaTracker.sendTracker("/单品浏览历史");
        }
       
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions are offset by one from adapter positions, so the item at position - 1 is used.
        ProductSummary productSummary = mSingleAdapter.getItem(position - 1);
        // 启动单品详情,发送productId和extra_string
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("productId", productSummary.getProductId());
        intent.putExtra("extra_string", productSummary.getFirstContentsName());
        getActivity().startActivity(intent);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
      
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (gaTracker == null) {
                gaTracker = new GATracker(getActivity());
            }
            gaTracker.sendTracker("/单品浏览历史");
        } else {
        	AiHomeApplication.popStack();
        }
    
    }

}
