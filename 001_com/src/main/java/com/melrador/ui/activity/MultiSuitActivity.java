/*
 * Shows a paged, filterable list of suit items for the city code passed in the intent, ten rows
 * per request. request() sends a MultiSuitRequest for the next page while mPageNo is below
 * totalPages, and listener forwards each reply to mHandler. On the first reply mHandler builds the
 * filter menu from the classify tree; on every reply it stores the total page count, appends the
 * rows and limits the list to pull-down once the last page or an empty page arrives. Pulling down
 * or choosing a filter calls resetList() and then request(), so loading starts again at page 1
 * with the current filter.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.MultiSuitRequest;
import com.melrador.model.product.MultiSuitResponse;
import com.melrador.model.product.TreeNode;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.SearchSuitAdapter;
import com.melrador.ui.menu.MenuContainer;
import com.melrador.ui.menu.OnMenuChangeListener;
import com.melrador.util.GATracker;

import java.util.List;

public class MultiSuitActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * What-code of the message that carries a MultiSuitResponse from listener to mHandler.
     */
    static final int MSG_DATA_LOADED = 1;

    ListView mListView; // 套餐list
    PullToRefreshListView mP2RListView; // 下拉刷新的子类
    RelativeLayout mNoResult; // 数据为空
    TextView mNoResultText; // 列表为空时的文字
    SearchSuitAdapter mListAdapter;// 套餐adapter
    MenuContainer mMenu; // 菜单

    private int mPageNo = 0; // 当前页号（第几页）
    private int mPageSize = 10; // 每页多少条

    private boolean menuLoaded = false; // 首次加载显示菜单

    /**
     * Page ceiling used by request(). It starts high so the first request is sent, then each reply
     * sets the server's total.
     */
    private long totalPages = 65535; // 总页数

    /**
     * Taken from the "extra_string" intent extra. It may be null and is sent with every request.
     */
    String cityCode = null;

    /**
     * On success the reply goes to mHandler, and the indicator closes 500 ms later either way. On
     * failure mPageNo steps back, so the same page is asked for again.
     */
    HttpRequestCallBack<MultiSuitResponse> listener = new HttpRequestCallBack<MultiSuitResponse>() {

        @Override
        public void onRequestSuccess(MultiSuitResponse data, boolean isHitCache) {
            if (data != null) {
                Message msg = mHandler.obtainMessage(MSG_DATA_LOADED, data);
                mHandler.sendMessage(msg);
            }
            // new Handler() binds to the Looper of the calling thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    mP2RListView.onRefreshComplete();
                }
            };
            handler.postDelayed(runnable, 500);
        }

        @Override
        public void onRequestFailed(Long resultCode, Object object) {
            mPageNo--; // 请求失败，回退页号以便重试同一页
            mP2RListView.onRefreshComplete();
        }

    };

    /**
     * Pull-down resets paging before loading. Pull-up loads the next page, which request() drops
     * once mPageNo reaches totalPages.
     */
    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-to-Refresh
            resetList();
            request(cityCode);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-to-load more

            request(cityCode);
        }
    };

    /**
     * Each non-null menu choice clears the list and reloads page 1. The selected filter ids are
     * read inside request().
     */
    private OnMenuChangeListener mMenuChangeListener = new OnMenuChangeListener() {

        @Override
        public void OnMenuSelected(TreeNode item) {
            if (item != null) {
                resetList();
                request(cityCode);
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_DATA_LOADED:
                        MultiSuitResponse response = (MultiSuitResponse) msg.obj;
                        // Only the first reply builds the menu, because initFilterMenu sets
                        // menuLoaded.
                        if (!menuLoaded) {
                            initFilterMenu(response.getClassifyTreeList());
                        }
                        totalPages = response.getDataModel().getTotalPages(); // 赋值总页数

                        // A null list and an empty list both count as no rows.
                        boolean isDataExist = response.getDataModel().getList() != null
                                && !response.getDataModel().getList().isEmpty();
                        // 如果有数据或者页面小数总页数，显示页面，如果没数据或者超过总页数，则下拉刷新完成
                        if (mPageNo <= totalPages) {
                            // Example with totalPages 3: pages 1 and 2 append and keep pull-up on.
                            // Page 3 appends and turns pull-up off. An empty page turns it off
                            // without appending.
                            if (isDataExist) {
                                mListAdapter.appendList(response.getDataModel().getList());
                                if (mPageNo == totalPages) {
                                    mP2RListView.onRefreshComplete();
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
                        // The empty view shows only when page 1 is empty. An empty later page
                        // keeps the rows already loaded.
                        if (mPageNo == 1 && !isDataExist) {
                            mNoResult.setVisibility(View.VISIBLE);
                        } else {
                            mNoResult.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multisuit);
        Intent intent = this.getIntent();
        if (intent != null) {
            cityCode = intent.getStringExtra("extra_string");
        }
        init();
        setTitleContent(R.string.muti_suit_new);
        // Sends the first page, page 1, with navigation data requested because the menu is not
        // loaded yet.
        request(cityCode);
    }

    /**
     * Increments mPageNo before sending, so mPageNo always holds the page most recently asked for.
     * Nothing is sent once it reaches totalPages.
     */
    private void request(String cityCode) {
        if (mPageNo < totalPages) {
            MultiSuitRequest request = new MultiSuitRequest();
            request.setCityCode(cityCode);
            request.setFilterIdList(mMenu.getSelectedMenuItemsLong());
            request.setIsNavigation(!menuLoaded); // 如果菜单已经加载，不请求导航
            request.setPageNo(++mPageNo);
            request.setPageSize(mPageSize);
            HttpRequestManager.sendRequest(HttpRequestURL.MULTI_SUIT_150, request, listener, MultiSuitResponse.class);
        }
    }

    @Override
    public void initView() {
        mLeftText = (ImageView) findViewById(R.id.left_text_black);
        mMenu = (MenuContainer) findViewById(R.id.menu_container);
        mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_multi_suit);
        // BOTH allows refresh and load-more. handleMessage narrows the mode at the end of the
        // data, and resetList restores it.
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        mP2RListView.setOnRefreshListener(mPullListener);
        mListView = mP2RListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mListAdapter = new SearchSuitAdapter(this);
        mListView.setAdapter(mListAdapter);
        mNoResult = (RelativeLayout) findViewById(R.id.layout_no_result);
        mNoResultText = (TextView) findViewById(R.id.tv_no_result);
        mNoResultText.setText(R.string.no_result_suit);
    }

    @Override
    public void onResume() {
        super.onResume();
        GATracker tracker = new GATracker(this);
        tracker.sendTracker();

    }

    @Override
    public void initTitle() {
        mLeftText = (ImageView) findViewById(R.id.left_text_black);
        mTitle = (TextView) findViewById(R.id.title_content_black);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gaFinish();
            }
        });
    }

    /**
     * Marks the menu as loaded even when the tree list is null or empty. In that case the menu is
     * hidden and later requests stop asking for navigation data.
     */
    private void initFilterMenu(List<TreeNode> menuDatas) {
        menuLoaded = true;
        if (menuDatas != null && menuDatas.size() > 0) {
            mMenu.setVisibility(View.VISIBLE);
            mMenu.setMenuData(menuDatas, mMenuChangeListener);
        } else {
            mMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header
        if ((position) > 0 && mListAdapter.getItem(position - 1) != null) {
            // position - 1 turns the list row into an adapter index. The suit id is passed under
            // "compositeProductId".
            Intent intent = new Intent(this, SuitDetailActivity.class);
            intent.putExtra("compositeProductId", mListAdapter.getItem(position - 1).getSuitId());
            startActivity(intent);
        }
    }

    /**
     * Must run before request() so the next call asks for page 1 and is not stopped by the old
     * totalPages. It also clears the rows and turns pull-up back on.
     */
    private void resetList() {
        mPageNo = 0;
        totalPages = 65535; // 总页数重置
        mListAdapter.setDataList(null);
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

}
