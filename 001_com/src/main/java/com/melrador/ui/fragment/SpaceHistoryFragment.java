/*
 * Lists the rooms the user has viewed, whose ids are kept as JSON under the space_history
 * preference, and loads them from the server ten at a time into a pull-to-refresh list.
 * requestData cuts the stored id list into pages using pageNumber and totalPage, the same two
 * fields the pull listener reads to decide whether more pages remain. Each reply reaches
 * resListener, which switches between the list and the empty-history view and passes the rooms to
 * the Handler, whose handleMessage appends them to the adapter. onResume and pull-down both go
 * through resetData, which rewinds the page, clears the adapter and requests the first page again.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.melrador.model.history.HttpSpaceHistoryRequest;
import com.melrador.model.history.HttpSpaceHistoryResponse;
import com.melrador.model.history.SingleIdList;
import com.melrador.model.space.Space;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.MoreSpaceActivity;
import com.melrador.ui.activity.SpaceDetailActivity;
import com.melrador.ui.adapter.SpaceAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpaceHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String SHARE_PRE_SPACE_HISTORY_INFO = "space_history";

    private RelativeLayout mNoHistory;
    private ListView mListView;
    private PullToRefreshListView mP2RListView;
    private SpaceAdapter mSpaceAdapter;
    private TextView mToHanging;

    /**
     * Index of the next page requestData will slice; it rises by one after each request built from
     * stored ids and returns to zero in resetData.
     */
    private int pageNumber;
    /**
     * Number of full ten-id pages, recomputed on every request from the stored list size, so 23
     * ids give 2 and the 3 left over form page 2.
     */
    private int totalPage;

    private static final int PAGE_SIZE = 10;
    static final int MSG_DATA_LOADED = 1;

    /**
     * A null response leaves both views as they are. A non-null response with no rooms switches to
     * the empty-history view when no rooms are shown yet.
     */
    private HttpRequestCallBack<HttpSpaceHistoryResponse> resListener = new HttpRequestCallBack<HttpSpaceHistoryResponse>() {
        @Override
        public void onRequestSuccess(HttpSpaceHistoryResponse res, boolean isCache) {
            if (res != null) {
                // With rooms, shows the list and hands the reply to the handler; an empty reply
                // while earlier pages are shown leaves both views as they are.
                if ((res.getRoomList() != null) && (!res.getRoomList().isEmpty())) {
                    mNoHistory.setVisibility(View.GONE);
                    mP2RListView.setVisibility(View.VISIBLE);
                    //将数据融合到主线程
                    Message msg = handler.obtainMessage(MSG_DATA_LOADED, res);
                    handler.sendMessage(msg);
                } else if (mSpaceAdapter.getCount() == 0) {
                    mNoHistory.setVisibility(View.VISIBLE);
                    mP2RListView.setVisibility(View.GONE);
                }
            }
            // Runs for every reply, null included, so the refresh indicator always stops.
            mP2RListView.onRefreshComplete();
        }

        @Override
        public void onRequestFailed(Long errorNo, Object errorMsg) {
            mP2RListView.onRefreshComplete();
            // A failure after earlier pages have loaded keeps them visible; only an empty adapter
            // switches to the empty-history view.
            if (mSpaceAdapter.getCount() == 0) {
                mNoHistory.setVisibility(View.VISIBLE);
                mP2RListView.setVisibility(View.GONE);
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Starts over from page 0 and turns loading from the end back on, which the last page
            // turns off.
            resetData();
            mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // At the last, partial page (pageNumber equal to totalPage) this fetches the
            // remainder, and because requestData then raises pageNumber past totalPage, control
            // falls into the branch below that stops pulling from the end. With 23 ids, after
            // pages 0 and 1 pageNumber is 2, so this fetches ids 20 to 22 and leaves pageNumber at
            // 3.
            if (pageNumber == totalPage) {
                requestData();
            }
            if (pageNumber >= totalPage) {
                // Posted to the handler, so the refresh completes and the mode changes after this
                // callback returns; the list then allows only pull-down until a reset.
                handler.post(new Runnable() {
                    public void run() {
                        mP2RListView.onRefreshComplete();
                        mP2RListView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
                    }
                });
            } else {
                mP2RListView.setMode(PullToRefreshListView.Mode.BOTH);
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
                    // Only non-empty room lists are sent with this code, so appendList never
                    // receives an empty or null list here.
                    HttpSpaceHistoryResponse res = (HttpSpaceHistoryResponse) msg.obj;
                    mSpaceAdapter.appendList(res.getRoomList());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView(View view) {
        mNoHistory = (RelativeLayout) view.findViewById(R.id.no_history);
        mP2RListView = (PullToRefreshListView) view.findViewById(R.id.lv_space_history);
        mListView = mP2RListView.getRefreshableView();
        mSpaceAdapter = new SpaceAdapter(getActivity());
        mListView.setAdapter(mSpaceAdapter);
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        mP2RListView.setOnRefreshListener(mPullListener);
        mToHanging = (TextView) view.findViewById(R.id.iv_cart_to_hanging);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden, resuming neither reloads nor logs a page view.
        if (!isHidden()) {
            resetData();
            mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (gaTracker == null) {
                gaTracker = new GATracker(getActivity());
            }
            gaTracker.sendTracker("/空间浏览历史");
        }
    }

    @Override
    public void setOnClickListener() {
        mListView.setOnItemClickListener(this);
        mToHanging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), MoreSpaceActivity.class);
                startActivity(in);
            }
        });
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_space_history;
    }

    @Override
    public void initData() {

    }

    private void requestData() {
        HttpSpaceHistoryRequest req = new HttpSpaceHistoryRequest();
        // With nothing stored, the request goes out without room ids and pageNumber stays
        // unchanged.
        String productIds = SharedPreferenceUtils.getSharedPreferences(SHARE_PRE_SPACE_HISTORY_INFO, getActivity());
        if ((productIds != null) && (!TextUtils.isEmpty(productIds))) {
            SingleIdList singleIdList = JSON.parseObject(productIds, SingleIdList.class);
            totalPage = singleIdList.getProductIds().size() / PAGE_SIZE;
            List<Long> ids = new ArrayList<Long>();
            // A full page copies ten ids starting at pageNumber * 10; for example, page 1 takes
            // indices 10 to 19.
            if(pageNumber < totalPage) {
                for (int i = 0; i < PAGE_SIZE; i++) {
                    ids.add(singleIdList.getProductIds().get(pageNumber * PAGE_SIZE + i));
                }
            }else if(pageNumber == totalPage){
                for(int i = 0; i < singleIdList.getProductIds().size() % PAGE_SIZE; i++){
                    ids.add(singleIdList.getProductIds().get(pageNumber *PAGE_SIZE + i));
                }
            }
            // Sends the page's ids in reverse order, so indices 10 to 19 go out as 19 down to 10.
            Collections.reverse(ids);
            req.setRoomIds(ids);
            pageNumber++;
        }
        HttpRequestManager.sendRequest(HttpRequestURL.GET_SPACE_HISTORY, req, resListener, HttpSpaceHistoryResponse.class);
    }

    /**
     * Clears the shown rooms and the page counter before requesting, so the first reply rebuilds
     * the list instead of adding to old rows.
     */
    public void resetData() {
        pageNumber = 0;
        mSpaceAdapter.setDataList(null);
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing the adapter, so position 1
        // reads the adapter's first room, whose id is passed as extra_long.
        Space space = mSpaceAdapter.getItem(position-1);
        Intent in = new Intent(getActivity(), SpaceDetailActivity.class);
        in.putExtra("extra_long", space.getRoomId());
        startActivity(in);
    }

    /**
     * Created on the first page view by onResume or onHiddenChanged and reused afterwards.
     */
    GATracker gaTracker;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment logs a page view without reloading the list; only onResume and
        // pull-down reload it.
        if(!hidden){
            if (gaTracker == null) {
                gaTracker = new GATracker(getActivity());
            }
            gaTracker.sendTracker("/空间浏览历史");
        }else {
            AiHomeApplication.popStack();
        }
    }
}
