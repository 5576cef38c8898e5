/*
 * Lists the user's favorited strategy collections, ten per page, with pull-down refresh and
 * pull-up load-more. requestData() asks for the next page of favorites of type 4. resListener
 * passes the reply to setData(), which stores the total page count, appends the items and switches
 * to pull-down only at the last page or at an empty page. onResume requests the first page only
 * while mPageNo is 0, so coming back to the screen after a load does not fetch again.
 * requestData() checks no page ceiling itself; more loading stops only through the mode change.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpUserFavoritesRequest;
import com.melrador.model.favorite.HttpUserFavoritesResponse;
import com.melrador.model.favorite.UserInspirationFavorites;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.MoreStrategyCollectionAdapter;

public class MoreStrategyCollectionActivity extends BaseActivity {

    private ListView mListView;
    private PullToRefreshListView mP2RListView;
    private MoreStrategyCollectionAdapter mListAdapter;

    private int mPageNo = 0; // 当前页号（第几页）
    private int mPageSize = 10; // 每页多少条
    /**
     * Total page count from the latest reply, compared with mPageNo in setData().
     */
    private int mTotalPage = 65535;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_strategy_collection);
        init();
        setTitleContent(R.string.strategy_collection);
    }

    @Override
    public void initView() {
        mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_more_strategy);
        mListView = mP2RListView.getRefreshableView();
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListAdapter = new MoreStrategyCollectionAdapter(this);
        mListView.setAdapter(mListAdapter);
        mP2RListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the old rows and the page count before reloading, so requestData() asks
                // for page 1.
                mPageNo = 0;
                mListAdapter.setDataList(null);
                mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
                requestData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPageNo is 0 on first display. A failed first request also returns it to 0, so showing
        // the screen again retries page 1.
        if (mPageNo == 0) {
            requestData();
        }
    }

    private void requestData() {
        HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
        request.setType(4L); // 攻略集合传type=4
        // Incremented before sending, so the first call asks for page 1.
        request.setPageNo(++mPageNo);
        request.setPageSize(mPageSize);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_COLLECTION, request,
                resListener, HttpUserFavoritesResponse.class);
    }

    /**
     * Example with mTotalPage 2: page 1 with items is appended and pull-up stays on. Page 2 with
     * items is appended and pull-up is turned off. A page with no items turns off pull-up without
     * appending.
     */
    private void setData(HttpUserFavoritesResponse res) {
        mTotalPage = res.getTotalPages();
        boolean isDataExist = res.getUserInspirationFavorites() != null
                && !res.getUserInspirationFavorites().isEmpty();
        // 如果有数据或者页面小数总页数，显示页面，如果没数据或者超过总页数，则下拉刷新完成
        if (mPageNo <= mTotalPage) {
            if (isDataExist) {
                mListAdapter.appendList(res.getUserInspirationFavorites());
                if (mPageNo == mTotalPage) {
                    refreshComplete();
                    // 禁用上拉加载
                    mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // 禁用上拉加载
                mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // 禁用上拉加载
            mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // Every reply passed to setData ends with the indicator closing 500 ms later.
        refreshComplete();
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows below the header count are header views. Other rows are shifted by the
                // header count to get the adapter index.
                if (position >= mListView.getHeaderViewsCount()) {
                    UserInspirationFavorites data = (UserInspirationFavorites) mListAdapter.getItem(position
                            - mListView.getHeaderViewsCount());
                    Intent intent = new Intent(
                            MoreStrategyCollectionActivity.this,
                            CaseDetailActivity.class);
                    intent.putExtra("extra_long",
                            data.getInspirationId());
                    // Passes on the same type value used in the favorites request, together with
                    // the id and the name.
                    intent.putExtra("extra_long_1", 4L);
                    intent.putExtra("extra_string", data.getName());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * A null reply is ignored. A failure steps mPageNo back, so the next pull asks for the same
     * page again.
     */
    HttpRequestCallBack<HttpUserFavoritesResponse> resListener = new HttpRequestCallBack<HttpUserFavoritesResponse>() {

        @Override
        public void onRequestSuccess(HttpUserFavoritesResponse data,
                                     boolean isHitCache) {
            if (data != null) {
                setData(data);
            }
        }

        @Override
        public void onRequestFailed(Long resultCode, Object object) {
            mPageNo--;
            refreshComplete();
        }
    };

    /**
     * Calls onRefreshComplete after 500 ms, on a Handler bound to the calling thread's Looper.
     */
    private void refreshComplete() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                mP2RListView.onRefreshComplete();
            }
        };
        handler.postDelayed(runnable, 500);
    }
}
