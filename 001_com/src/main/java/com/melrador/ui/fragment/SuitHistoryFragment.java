/*
 * Lists the suits the user has viewed, whose ids are kept as JSON under the suit_history
 * preference, and loads them from the server ten at a time into a pull-to-refresh list.
 * requestData slices the stored ids into pages with pageNumber and totalPage, which the pull
 * listener reads to choose between loading more and stopping at the end. Replies reach listener,
 * which toggles the list and empty-history views and passes them to the Handler for appending.
 * onResume and pull-down rewind pageNumber and clear the adapter before the first request, while
 * resetData only switches to the empty view.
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
import com.melrador.model.history.HttpSuitHistoryRequest;
import com.melrador.model.history.HttpSuitHistoryResponse;
import com.melrador.model.history.SingleIdList;
import com.melrador.model.product.MultiSuit;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.MultiSuitActivity;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.adapter.MultiSuitAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuitHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String SHARE_PRE_SUIT_HISTORY_INFO = "suit_history";

    private RelativeLayout mNoSuitHistory;
    private PullToRefreshListView mSuitHistoryListView;
    private MultiSuitAdapter mSuitHistoryAdapter;
    private TextView mToHanging;

    /**
     * Next page index to slice; requestData raises it before calling sendRequest, so listener
     * always sees it already incremented.
     */
    private int pageNumber;
    /**
     * Count of full ten-id pages; 23 stored ids give 2, with the last 3 forming page 2.
     */
    private int totalPage;

    static final int MSG_DATA_LOADED = 1;

    @Override
    public void initView(View view) {
        mNoSuitHistory = (RelativeLayout)view.findViewById(R.id.no_history);
        mSuitHistoryListView = (PullToRefreshListView) view.findViewById(R.id.lv_suit_history);
        mSuitHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        mSuitHistoryListView.setOnRefreshListener(mPullListener);
        mSuitHistoryAdapter = new MultiSuitAdapter(getActivity());
        mSuitHistoryListView.setAdapter(mSuitHistoryAdapter);
        mToHanging = (TextView)view.findViewById(R.id.iv_cart_to_hanging);
    }
    private void requestData() {
        HttpSuitHistoryRequest req = new HttpSuitHistoryRequest();
        String suitIds = SharedPreferenceUtils.getSharedPreferences(SHARE_PRE_SUIT_HISTORY_INFO, getActivity());
        // Without stored ids, the request carries no suit ids and pageNumber stays 0.
        if((suitIds != null) && (!TextUtils.isEmpty(suitIds))){
            SingleIdList singleIdList = JSON.parseObject(suitIds, SingleIdList.class);
            // pages of 10 ids each
            totalPage = singleIdList.getProductIds().size() / 10;
            List<Long> ids = new ArrayList<Long>();
            if(pageNumber < totalPage) {
                for (int i = 0; i < 10; i++) {
                    ids.add(singleIdList.getProductIds().get(pageNumber * 10 + i));
                }
            }else if(pageNumber == totalPage){
                for(int i = 0; i < singleIdList.getProductIds().size() % 10; i++){
                    ids.add(singleIdList.getProductIds().get(pageNumber * 10 + i));
                }
            }
            // Reverses the page before sending, so indices 0 to 9 go out as 9 down to 0.
            Collections.reverse(ids);
            req.setSuitIds(ids);
            pageNumber++;
        }
        HttpRequestManager.sendRequest(HttpRequestURL.SUIT_HISTORY_URL, req, listener, HttpSuitHistoryResponse.class);
    }

    @Override
    public void setOnClickListener() {
        mSuitHistoryListView.setOnItemClickListener(this);
        mToHanging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), MultiSuitActivity.class);
                startActivity(in);
            }
        });
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_suit_history;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Rewinds to page 0 and drops the shown suits, so the first reply rebuilds the list.
            pageNumber = 0;
            mSuitHistoryAdapter.setDataList(null);
            requestData();
            mSuitHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (gaTracker == null) {
                gaTracker = new GATracker(getActivity());
            }
            gaTracker.sendTracker("/套装浏览历史");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment logs a page view but does not reload; only onResume and pull-down
        // reload.
        if(!hidden){
            if (gaTracker == null) {
                gaTracker = new GATracker(getActivity());
            }
            gaTracker.sendTracker("/套装浏览历史");
        }else {
            AiHomeApplication.popStack();
        }

    }

    /**
     * Only swaps to the empty-history view; it neither clears the adapter nor sends a request.
     */
    public void resetData() {
        mSuitHistoryListView.setVisibility(View.GONE);
        mNoSuitHistory.setVisibility(View.VISIBLE);
    }

    HttpRequestCallBack<HttpSuitHistoryResponse> listener = new HttpRequestCallBack<HttpSuitHistoryResponse>() {
        @Override
        public void onRequestSuccess(HttpSuitHistoryResponse httpSuitHistoryResponse, boolean isCache) {
            if (httpSuitHistoryResponse != null) {
                // Because requestData has already raised pageNumber, any reply to a request built
                // from stored ids takes this branch even with an empty or null suit list. Only
                // with no stored ids (pageNumber 0) does an empty reply show the empty-history
                // view.
                if(((httpSuitHistoryResponse.getSuitList() != null) && (!httpSuitHistoryResponse.getSuitList().isEmpty())) || pageNumber != 0){
                    mNoSuitHistory.setVisibility(View.GONE);
                    mSuitHistoryListView.setVisibility(View.VISIBLE);
                    //将数据融合到主线程
                    Message msg = handler.obtainMessage(MSG_DATA_LOADED, httpSuitHistoryResponse);
                    handler.sendMessage(msg);
                }else {
                    mNoSuitHistory.setVisibility(View.VISIBLE);
                    mSuitHistoryListView.setVisibility(View.GONE);
                }
            }
            // Ends the refresh for every reply, null included.
            mSuitHistoryListView.onRefreshComplete();
        }

        // A failed request ends the refresh and, with nothing loaded yet, shows the empty-history view.
        @Override
        public void onRequestFailed(Long errorNo, Object errorMsg)  {
            if (mSuitHistoryAdapter.getCount() == 0) {
                mNoSuitHistory.setVisibility(View.VISIBLE);
                mSuitHistoryListView.setVisibility(View.GONE);
            }
            mSuitHistoryListView.onRefreshComplete();
        }

    };

    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageNumber = 0;
            mSuitHistoryAdapter.setDataList(null);
            requestData();
            mSuitHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // From the last page on, this still requests and then limits the list to pull-down.
            // With 23 ids, once pages 0 and 1 are loaded pageNumber is 2, so this fetches ids 20
            // to 22 and stops pulling from the end.
            if (pageNumber >= totalPage) {
                requestData();
                // Posted, so completion and the mode change happen after this callback returns.
                handler.post(new Runnable() {
                    public void run() {
                        mSuitHistoryListView.onRefreshComplete();
                        mSuitHistoryListView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
                    }
                });
            } else {
                mSuitHistoryListView.setMode(PullToRefreshListView.Mode.BOTH);
                requestData();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    HttpSuitHistoryResponse result = (HttpSuitHistoryResponse) msg.obj;
                    // Needed because the success listener can post a reply whose suit list is
                    // null.
                    if(result.getSuitList() != null){
                        mSuitHistoryAdapter.appendList(result.getSuitList());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created on the first page view by onResume or onHiddenChanged and reused afterwards.
     */
    GATracker gaTracker;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
        // The position is lowered by one before indexing the adapter, so position 1 opens the
        // adapter's first suit.
        MultiSuit multiSuit = mSuitHistoryAdapter.getItem(i -1);
        // 跳转至套装详情页面
        Intent intent = new Intent(getActivity(),SuitDetailActivity.class);
        intent.putExtra("compositeProductId", multiSuit.getSuitId());
        // Passes the bitwise complement of the status, so status 0 arrives as -1 and status 1 as
        // -2.
        intent.putExtra("extra_int",~multiSuit.getStatus());
        getActivity().startActivity(intent);
    }
}
