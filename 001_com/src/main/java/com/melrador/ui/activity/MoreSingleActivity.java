/*
 * Shows a paged grid of single products loaded from the server, with a filter menu built from the
 * first response. onCreate reads the node, title, filter and type extras, then request() asks for
 * the next page. Each response goes through mRequestCallBack and mHandler to setData, which
 * appends the items and stores the server's page count. Reaching the last item on an idle scroll,
 * the pull handlers and a menu choice all call request() again; pull-down and menu choice first
 * reset the paging state and clear the adapter. mRequestGeneration makes callbacks from before a
 * menu choice be ignored.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpProductMoreSingleRequest;
import com.melrador.model.product.HttpProductMoreSingleResponse;
import com.melrador.model.product.TreeNode;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.SingleSearchAdapter;
import com.melrador.ui.menu.MenuContainer;
import com.melrador.ui.menu.OnMenuChangeListener;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：精致单品
 */
@Page(name = "精致单品")
public class MoreSingleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message code mRequestCallBack uses to hand a response to mHandler.
     */
    static final int MSG_REQUEST_SUEECESS = 1;

    /**
     * Number of items asked for in each page request.
     */
    private static final int PAGE_SIZE = 20;

    public static final int REQUEST_CODE = 1;

    /**
     * Last page number requested; request() pre-increments it, so 0 means no page has been asked
     * for yet.
     */
    private int mPageNo = 0;

    /**
     * Starts at 65535 so request() can run before the server reports a count; setData replaces it
     * with the response's total pages.
     */
    private int mTotalPage = 65535;

    /**
     * Filter id from "extra_long_1", -1 when absent; when set it is added to every request's
     * filter list instead of typeKey.
     */
    private long mBasicFilterId = -1;

    /**
     * Set by the first response that reaches setData and never cleared, so the menu is built once
     * and later requests stop asking for navigation data.
     */
    private boolean menuLoaded = false;

    /**
     * Bumped on each menu choice; request() captures the current value and its callbacks are
     * dropped when the value has since changed, so pages for an old filter are not appended.
     */
    private int mRequestGeneration = 0;

    /**
     * From "extra_long", -1 when absent; only used as the node id when typeKey is 0.
     */
    private Long nodeId;

    private String title;

    /**
     * From "extra_int", 0 when absent; a non-zero value becomes the node id and, if no basic
     * filter is set, a filter id.
     */
    private int typeKey;

    PullToRefreshGridView mP2RListView;

    GridView mListView;

    RelativeLayout mNoResult;

    SingleSearchAdapter mListAdapter;

    MenuContainer mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_single);
        Intent intent = getIntent();
        if (intent != null) {
            nodeId = intent.getLongExtra("extra_long", -1L);
            title = intent.getStringExtra("extra_string");
            mBasicFilterId = intent.getLongExtra("extra_long_1", -1);
            typeKey = intent.getIntExtra("extra_int", 0);
        }
        init();
        // Falls back to the string resource when the title extra is missing or empty.
        if (title != null && title.length() != 0) {
            setTitleContent(title);
        } else {
            setTitleContent(R.string.single_product);
        }
        // Loads page 1 right away; menuLoaded is still false, so this request asks for navigation
        // data.
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key closes through gaFinish, the same as the left title text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        mNoResult = (RelativeLayout) findViewById(R.id.layout_no_result);
        mP2RListView = (PullToRefreshGridView) findViewById(R.id.gv_single_product);
        // Only pulling from the top refreshes; further pages come from the scroll listener below.
        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mP2RListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mListAdapter = new SingleSearchAdapter(this);
        mP2RListView.setOnRefreshListener(mPullListener);
        mListView.setAdapter(mListAdapter);
        mMenu = (MenuContainer) findViewById(R.id.menu_container);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the last item visible, ask for the next page;
                    // request() does nothing once all pages are loaded.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        request();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                gaFinish();

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void setData(HttpProductMoreSingleResponse response) {
        // Only the first response to arrive builds the filter menu.
        if (!menuLoaded) {
            menuLoaded = true;
            initFilterMenu(response.getClassifyTreeList());
        }
        // Example: totalPages 3; after page 3 mPageNo is 3, so request() sends nothing more.
        mTotalPage = response.getTotalPages();
        // Items are appended only when the page just fetched is within the reported total.
        if (mPageNo <= mTotalPage) {
            mListAdapter.appendList(response.getSingleList());
        }
    }

    private void request() {
        if (mPageNo < mTotalPage) {
            HttpProductMoreSingleRequest request = new HttpProductMoreSingleRequest();

            // Menu selections form the base of the filter list; a fresh list is used when the menu
            // returns null.
            List<String> menuSelected = mMenu.getSelectedMenuItems();
            if (menuSelected == null) {
                menuSelected = new ArrayList<String>();
            }

            // At most one of the basic filter id and typeKey is added, with the basic filter
            // taking precedence.
            if (mBasicFilterId != -1) {
                menuSelected.add(String.valueOf(mBasicFilterId));
            } else if (typeKey != 0) {
                menuSelected.add(String.valueOf(typeKey));
            }

            request.setFilterIdList(menuSelected);
            request.setIsNavigation(!menuLoaded);
            // Pre-increment: with mPageNo 0, page 1 is sent and mPageNo is 1 before any response
            // arrives.
            request.setPageNo(++mPageNo);
            request.setPageSize(PAGE_SIZE);
            // typeKey 0 sends nodeId, or null when nodeId is -1; otherwise typeKey is sent as the
            // node id.
            if (typeKey == 0) {
                request.setNodeId(nodeId != -1 ? nodeId : null);
            } else {
                request.setNodeId(Long.valueOf(typeKey));
            }
            final int generation = mRequestGeneration;
            HttpRequestManager.sendRequest(
                    HttpRequestURL.MORE_SINGLE_150,
                    request, new HttpRequestCallBack<HttpProductMoreSingleResponse>() {

                        @Override
                        public void onRequestSuccess(HttpProductMoreSingleResponse object, boolean isFromCache) {
                            // Forwards only if no menu choice happened since this request was
                            // sent.
                            if (generation == mRequestGeneration) {
                                mRequestCallBack.onRequestSuccess(object, isFromCache);
                            }
                        }

                        @Override
                        public void onRequestFailed(Long errorCode, Object error) {
                            if (generation == mRequestGeneration) {
                                mRequestCallBack.onRequestFailed(errorCode, error);
                            }
                        }
                    },
                    HttpProductMoreSingleResponse.class);
        }
    }

    HttpRequestCallBack<HttpProductMoreSingleResponse> mRequestCallBack = new HttpRequestCallBack<HttpProductMoreSingleResponse>() {

        @Override
        public void onRequestSuccess(HttpProductMoreSingleResponse object, boolean isFromCache) {
            if (object != null) {
                // setData runs from mHandler's handleMessage; a null response skips it, but the
                // refresh indicator is still closed below.
                Message msg = mHandler.obtainMessage(MSG_REQUEST_SUEECESS, object);
                mHandler.sendMessage(msg);
            }

            // Closes the pull indicator half a second after a success.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mP2RListView.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onRequestFailed(Long errorCode, Object error) {
            // HttpRequestManager hands the server's message as a String.
            if (error != null && !StringUtil.isNullOrEmpty(error.toString())) {
                showToast(error.toString());
            }
            mP2RListView.onRefreshComplete();
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_SUEECESS:
                    // obj is the response attached in onRequestSuccess.
                    HttpProductMoreSingleResponse response = (HttpProductMoreSingleResponse) msg.obj;
                    setData(response);
                    break;
                default:
                    break;
            }
        }
    };

    private OnMenuChangeListener mMenuChangeListener = new OnMenuChangeListener() {
        @Override
        public void OnMenuSelected(TreeNode node) {
            if (node != null) {
                // Invalidates pending callbacks and removes queued success messages before
                // resetting paging and clearing the list, so the new filter's results start at
                // page 1 without older pages mixed in.
                mRequestGeneration++;
                mHandler.removeMessages(MSG_REQUEST_SUEECESS);
                mPageNo = 0;
                mTotalPage = 65535;
                mListAdapter.setDataList(null);
                request();
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<GridView> mPullListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Resets paging and clears the list before reloading page 1; menuLoaded stays true, so
            // the menu is kept as built.
            mPageNo = 0;
            mTotalPage = 65535;
            mListAdapter.setDataList(null);
            request();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // With no pages left, only the indicator is closed; posting it lets the call run after
            // this callback returns.
            if (mPageNo >= mTotalPage) {
                mHandler.post(new Runnable() {
                    public void run() {
                        mP2RListView.onRefreshComplete();
                    }
                });
            } else {
                request();
            }
        }
    };

    private void initFilterMenu(List<TreeNode> dataList) {
        // The menu is shown only for a non-empty classify tree and is hidden otherwise.
        if (dataList != null && dataList.size() > 0) {
            mMenu.setVisibility(View.VISIBLE);
            mMenu.setMenuData(dataList, mMenuChangeListener);
        } else {
            mMenu.setVisibility(View.GONE);
        }
    }
}
