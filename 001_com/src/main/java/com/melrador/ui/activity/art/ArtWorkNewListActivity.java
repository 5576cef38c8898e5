/*
 * Shows a paged catalogue of artworks that the user can switch between a grid and a list, and
 * filter by free exchange, recommendation, price order and the type, price and room choices made
 * in a popup. Every filter change resets pageNo to 1, clears both adapters and calls
 * requestListData, whose callback appends the page to both adapters so either view can be shown at
 * any time. Scroll listeners load the next page when the last row is visible and scrolling stops.
 * Popup choices are written to external storage on a background thread, then message 0 on mHandler
 * reads them back into the id sets on the main thread and reloads.
 */
package com.melrador.ui.activity.art;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.ArtWork;
import com.melrador.model.home.HttpArtListResponse;
import com.melrador.model.home.PriceBean;
import com.melrador.model.home.ProductArtInfoRequest;
import com.melrador.model.home.ProductFilterArtResponse;
import com.melrador.model.home.RoomBean;
import com.melrador.model.home.TypeBean;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ArtWorkAdapter;
import com.melrador.ui.adapter.ArtWorkGridViewAdapter;
import com.melrador.ui.view.dialog.CustomConfirmLoginDialog;
import com.melrador.ui.view.popupwindow.SelectArtProPopupWindow;
import com.melrador.ui.view.scrollloop.GridViewWithHeaderAndFooter;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.FileUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ObjectWriter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 艺术品列表页面
 */
@Page(name = "艺术品列表")
public class ArtWorkNewListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mFreeConvertibility;

    private TextView mRecommend;

    /**
     * Sent as freeEx in every list request; 1 when the free-exchange filter is on, 0 otherwise,
     * and changed only by setFreeData once the user is logged in.
     */
    private Integer useAijiabi = 0;

    /**
     * Sent as recommend in every list request; 1 or 0, set only by setRecommendData.
     */
    private Integer recommend = 0;

    private LinearLayout mLlTotalPrice;
    private TextView mTvTotalPrice;
    private ImageView mImTotalPrice;

    private LinearLayout mLlOnlrSelect;
    private TextView mTvOnlySelect;
    private ImageView mImOnlySelect;

    /**
     * Stays null, and is sent as null, until the price header is first tapped; after that it is 2
     * while isUpToDownPrice is true (down icon) and 1 otherwise.
     */
    private Integer priceSort;

    /**
     * Filter ids sent with every list request; getRequsetData rebuilds them from the saved popup
     * state, and their emptiness decides the filter button style when the popup closes.
     */
    private Set<Integer> typeIds = new HashSet<>();
    private Set<Integer> priceIds = new HashSet<>();
    private Set<Integer> roomIds = new HashSet<>();

    /**
     * UI toggle states flipped in onClick; isFreeConvertibility can be pushed back by setFreeData
     * when the user is not logged in.
     */
    private boolean isFreeConvertibility;
    private boolean isRecommend;
    private boolean isUpToDownPrice;

    /**
     * 1-based page index shared by both scroll listeners, which raise it by one per load; every
     * filter change puts it back to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Starts very large so that pageNo < mTotalPages holds and paging can proceed before the first
     * response; each successful response overwrites it with the server's page count.
     */
    private long mTotalPages = 0xFFFFF;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private GridViewWithHeaderAndFooter mGridView;
    /**
     * mInflate is the list's empty view with a loading gif; mInflateGrid is not assigned anywhere
     * in this class.
     */
    private View mInflate, mInflateGrid;

    private ArtWorkAdapter mWorkAdapter;
    private ArtWorkGridViewAdapter mArtWorkGridViewAdapter;
    /**
     * Footer "all shown" texts: mShowlistAllData belongs to the list footer, mShowAllData to the
     * grid footer.
     */
    private TextView mShowlistAllData;
    private TextView mShowAllData;

    private CustomConfirmLoginDialog mLoginDialog;
    private GifView mFootLoading, mFootGridLoading;
    private View footerLayout, footerGridLayout;
    private RelativeLayout mLinearLayout;

    /**
     * Shown only when a response carries no artworks; hidden again at the start of every list
     * request.
     */
    private LinearLayout mLlNullEmptyView;

    private ImageView mBackToTop, mChangeView;
    private View mTitleBar;

    private ProductArtInfoRequest mInfoRequest;
    private GATracker tracker;
    private View mDevider;


    /**
     * 数据返回回调
     */
    private HttpRequestCallBack<HttpArtListResponse> mListCallBack = new HttpRequestCallBack<HttpArtListResponse>() {
        // Sets footer and empty-view states from the size of the returned page, then appends it.
        // With pageSize 10, a page of 7 items shows the "all shown" text, 10 items keeps the
        // loading gif, and 0 items shows the empty panel after a delay.
        @Override
        public void onRequestSuccess(HttpArtListResponse response, boolean isCache) {
            // 取出艺术品列表中的数据，添加到adapter中

            mFootLoading.setVisibility(View.VISIBLE);
            mShowlistAllData.setVisibility(View.INVISIBLE);
            mShowAllData.setVisibility(View.INVISIBLE);
            mFootGridLoading.setVisibility(View.VISIBLE);


            // Updated before the checks so the scroll listeners stop asking for pages past the
            // server's count.
            mTotalPages = response.getTotalPage();
            List<ArtWork> artworkList = response.getArtworkList();
            // A total of 0 still enters the branch so that an empty result can show the empty
            // panel.
            if (pageNo <= response.getTotalPage() || response.getTotalPage() == 0) {
                if (artworkList.size() == 0) {
                    // The 500 ms delay lets the empty views be switched after the adapters have
                    // been refreshed with the empty list.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.getEmptyView().setVisibility(View.GONE);
                            mListView.getEmptyView().setVisibility(View.GONE);
                            mLlNullEmptyView.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else if (artworkList.size() > 0 && artworkList.size() < pageSize) {
                    // A short page means this was the last page, so both footers swap the loading
                    // gif for the "all shown" text.
                    mFootGridLoading.setVisibility(View.INVISIBLE);
                    mShowAllData.setVisibility(View.VISIBLE);
                    mFootLoading.setVisibility(View.INVISIBLE);
                    mShowlistAllData.setVisibility(View.VISIBLE);
                } else {
                    // A full page hides the empty panel and brings back the loading empty views
                    // for the next time the list is cleared.
                    mLlNullEmptyView.setVisibility(View.GONE);
                    mListView.getEmptyView().setVisibility(View.VISIBLE);
                    mGridView.getEmptyView().setVisibility(View.VISIBLE);
                }
            }
            // Runs for every successful response, even outside the page range, so both adapters
            // always hold the same items.
            mWorkAdapter.appendList(artworkList);
            mArtWorkGridViewAdapter.appendList(artworkList);
            // Re-enables the free-exchange toggle, which onClick disables while its request runs.
            mFreeConvertibility.setEnabled(true);
            dismissLoading();
        }

        @Override
        public void onRequestFailed(Long code, Object message) {
            // This particular failure code opens the login dialog; any other failure only
            // re-enables the toggle.
            if (code.longValue() == 1048579L) {
                mLoginDialog.show();
            }
            mFreeConvertibility.setEnabled(true);
        }
    };
    /**
     * Filter options from the server, used as the popup's starting data when no saved filter state
     * can be read.
     */
    private ProductFilterArtResponse mResponse;
    private SelectArtProPopupWindow mPopupWindow;
    /**
     * Last known first visible position in whichever view is active; setChangeView uses it to keep
     * the scroll place across a view switch.
     */
    private int mFirstVisiblePosition;

    /**
     * Set to true while flinging and to false when scrolling settles.
     */
    private boolean scrollFlag = false;// 标记是否滑动

    /**
     * The filter button is enabled only after the options load; a failed load disables it.
     */
    private HttpRequestCallBack<ProductFilterArtResponse> mCallBack = new HttpRequestCallBack<ProductFilterArtResponse>() {
        @Override
        public void onRequestSuccess(ProductFilterArtResponse response, boolean isCache) {
            mLlOnlrSelect.setEnabled(true);
            mResponse = response;
        }

        @Override
        public void onRequestFailed(Long code, Object message) {
            mLlOnlrSelect.setEnabled(false);
        }
    };
    /**
     * Popup filter state currently being edited; written to storage on confirm and cleared in
     * place on reset.
     */
    private ProductFilterArtResponse previousData;

    /**
     * 广播,登录成功之后去免费代购
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Fires on the "action.user.login" broadcast registered in onCreate, turning the
        // free-exchange filter on once the user has logged in.
        @Override
        public void onReceive(Context context, Intent intent) {
            setFreeData(true);
        }
    };

    /**
     * Listener for the list view; setChangeView attaches it only while the list is shown. Its
     * logic matches the grid listener but uses the list footer.
     */
    private AbsListView.OnScrollListener mOnScrollListListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Records the position before paging so that a view switch right after a scroll keeps
            // the place.
            mFirstVisiblePosition = view.getFirstVisiblePosition();

            switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 通过判断最后一个可视的item索引是否等于adapter的总数来确定是否滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // Pins the selection to the last row so that the footer stays in view
                        // while the next page loads.
                        mListView.setSelection(view.getCount() - 1);
                        // 加载更多功能的代码
                        if (pageNo < mTotalPages) {
                            // Loads the next page; the callback appends it rather than replacing
                            // the data.
                            pageNo++;
                            requestListData();
                        } else {
                            // No more pages: the loading gif flashes for 500 ms and then gives way
                            // to the "all shown" text.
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

                    scrollFlag = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    //在快速拖动时列表的处理
                    scrollFlag = true;
                    break;
            }
        }

        // The back-to-top button is visible whenever the first row is scrolled out of sight.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem >= 1) {
                mBackToTop.setVisibility(View.VISIBLE);
            } else {
                mBackToTop.setVisibility(View.GONE);
            }

            mFirstVisiblePosition = firstVisibleItem;
        }
    };
    private int visibleItem = 0;

    /**
     * Grid listener, attached in initView because the grid is the starting view. Reaching the
     * bottom at idle loads page pageNo + 1, or briefly flashes the grid footer when mTotalPages
     * has been reached.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mFirstVisiblePosition = view.getFirstVisiblePosition();

            switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 通过判断最后一个可视的item索引是否等于adapter的总数来确定是否滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // Same purpose as in the list listener: keeps the grid footer in view
                        // during loading.
                        mGridView.setSelection(view.getCount() - 1);
                        // 加载更多功能的代码
                        if (pageNo < mTotalPages) {
                            pageNo++;
                            requestListData();
                        } else {
                            mFootGridLoading.setVisibility(View.VISIBLE);
                            mShowAllData.setVisibility(View.INVISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFootGridLoading.setVisibility(View.INVISIBLE);
                                    mShowAllData.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        }
                    }

                    scrollFlag = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    //在快速拖动时列表的处理
                    scrollFlag = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem >= 1) {
                mBackToTop.setVisibility(View.VISIBLE);
            } else {
                mBackToTop.setVisibility(View.GONE);
            }

            mFirstVisiblePosition = firstVisibleItem;
        }
    };
    /**
     * The grid is shown first; onClick toggles this flag, and onItemClick reads it to choose the
     * adapter and position offset.
     */
    private boolean isUseGridView = true;
    /**
     * Message 0 comes from the background thread in doAfterPermission after the filter state is
     * saved; handling it here runs the reload on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The id sets must be rebuilt from the saved state before requestListData reads
                // them.
                getRequsetData();
                mWorkAdapter.setDataList(null);
                mWorkAdapter.notifyDataSetChanged();
                mArtWorkGridViewAdapter.setDataList(null);
                mArtWorkGridViewAdapter.notifyDataSetChanged();
                requestListData();
                // Closes the popup only after the new request has been sent.
                mPopupWindow.dismiss();
            }

        }
    };
    private boolean isSelectData = false;
    /**
     * Consumes only the first back-key press (repeat count 0), so a dialog using this listener
     * cannot be closed with back.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // 屏蔽返回键完成点击事件
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_work_new_list);

        // Removes any saved filter file first, so each new screen starts without old popup
        // selections.
        DeleteFile();
        // 控件初始化
        init();
        // 设置标题
        setRightImageRes(R.drawable.search_art);
        setTitleContent(R.string.life_artist);
        // Registered here and unregistered in onDestroy, so login broadcasts reach this screen
        // only while it exists.
        this.registerReceiver(this.mBroadcastReceiver,
                new IntentFilter("action.user.login"));
        // Loads filter options and page 1 of the list at once; each request has its own callback.
        requestData();

    }

    private void requestData() {
        requestPopData();
        requestListData();
    }

    /**
     * Builds a new request from the current state each time, so the page number and every filter
     * reflect the latest toggles.
     */
    private void requestListData() {

        mLlNullEmptyView.setVisibility(View.GONE);
        mInfoRequest = new ProductArtInfoRequest();
        mInfoRequest.setFreeEx(useAijiabi);
        mInfoRequest.setRecommend(recommend);
        mInfoRequest.setPriceSort(priceSort);
        mInfoRequest.setTypeIds(typeIds);
        mInfoRequest.setPriceIds(priceIds);
        mInfoRequest.setRoomIds(roomIds);
        mInfoRequest.setPageNo(pageNo);
        mInfoRequest.setPageSize(pageSize);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_WORK_LIST_INFO, mInfoRequest,
                mListCallBack, HttpArtListResponse.class);
    }


    /**
     * Fetches the popup's filter options; the result lands in mResponse through mCallBack.
     */
    private void requestPopData() {
        HttpBaseRequest mInfoRequest = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_FILTERINFO, mInfoRequest, mCallBack,
                ProductFilterArtResponse.class);
    }


    @Override
    public void initView() {
        mLinearLayout = (RelativeLayout) findViewById(R.id.rl_select_view);

        // Request code 2 falls into the default case of doAfterPermission, so no action follows
        // this grant.
        checkPermissions(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        mLoginDialog = new CustomConfirmLoginDialog(this);

        mChangeView = (ImageView) findViewById(R.id.iv_change_view);
        mBackToTop = (ImageView) findViewById(R.id.iv_back_top);
        mDevider = findViewById(R.id.devider);
        mFreeConvertibility = (TextView) findViewById(R.id.tv_free_convertibility);
        mRecommend = (TextView) findViewById(R.id.tv_recommend);

        mLlTotalPrice = (LinearLayout) findViewById(R.id.ll_total_price);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mImTotalPrice = (ImageView) findViewById(R.id.im_total_price);

        mLlOnlrSelect = (LinearLayout) findViewById(R.id.ll_only_select);
        mTvOnlySelect = (TextView) findViewById(R.id.tv_only_select);
        mImOnlySelect = (ImageView) findViewById(R.id.im_only_select);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_art_work);
        // Pull-to-refresh is turned off; the widget only provides the inner ListView.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();
        mInflate = LayoutInflater.from(this).inflate(R.layout.art_work_new_list_empty, null);

        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_ai_work);
        ((GifView) findViewById(R.id.gif)).setGifResource(R.drawable.bg_picture_loading);

        // Each view has its own empty view with a loading gif; the success callback hides both
        // when the result is empty.
        mGridView.setEmptyView((RelativeLayout) findViewById(R.id.rl_empty_view));
        ((GifView) mInflate.findViewById(R.id.gif)).setGifResource(R.drawable.bg_picture_loading);

        mListView.setEmptyView(mInflate);
        mWorkAdapter = new ArtWorkAdapter(this);
        mArtWorkGridViewAdapter = new ArtWorkGridViewAdapter(this);

        // Separate footers for the list and the grid, each with a loading gif and an "all shown"
        // text that the callback and scroll listeners switch between.
        footerLayout = LayoutInflater.from(this).inflate(R.layout.footer_loading_view, null);
        mShowlistAllData = (TextView) footerLayout.findViewById(R.id.tv_all_show);
        mFootLoading = (GifView) footerLayout.findViewById(R.id.loading_footer_gif);
        mFootLoading.setGifResource(R.drawable.loading_bar_transparent);
        mFootLoading.setAlpha(0.5f);

        footerGridLayout = LayoutInflater.from(this).inflate(R.layout.footer_loading_grid_view, null);
        mFootGridLoading = (GifView) footerGridLayout.findViewById(R.id.loading_footer_gif);
        mShowAllData = (TextView) footerGridLayout.findViewById(R.id.tv_all_show);
        mFootGridLoading.setGifResource(R.drawable.loading_bar_transparent);
        mFootGridLoading.setAlpha(0.5f);

        // The footer is added before the adapter is set, which older ListView versions require.
        mListView.addFooterView(footerLayout);
        mListView.setAdapter(mWorkAdapter);
        mLlNullEmptyView = (LinearLayout) findViewById(R.id.ll_null_empty);
        mListView.setOnItemClickListener(this);

        // Only the grid gets a scroll listener here; the list listener is attached by
        // setChangeView on the first switch.
        mGridView.setOnScrollListener(mOnScrollListener);
        mGridView.addFooterView(footerGridLayout);
        mGridView.setAdapter(mArtWorkGridViewAdapter);
        mGridView.setOnItemClickListener(this);

        mTitleBar = findViewById(R.id.title_bar);
    }

    /**
     * Shows or hides the title bar; this class never calls it.
     */
    public void hideTitleBar(boolean isHide) {

        if (isHide) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnClickListener() {
        mBackToTop.setOnClickListener(this);
        mChangeView.setOnClickListener(this);
        // mLeftText and mRightImg come from BaseActivity; their clicks finish the screen and open
        // search.
        mLeftText.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mFreeConvertibility.setOnClickListener(this);
        mRecommend.setOnClickListener(this);
        mLlTotalPrice.setOnClickListener(this);
        mLlOnlrSelect.setOnClickListener(this);
        // Close does nothing; login goes to the login flow, and success comes back through the
        // login broadcast.
        mLoginDialog.setOnClickListener(new CustomConfirmLoginDialog.OnClick() {
            @Override
            public void clickClose() {

            }

            @Override
            public void clickLogin() {
                gotoLogin();
            }
        });
        // Re-enables the free-exchange toggle when the login dialog closes, because setFreeData
        // leaves it disabled when the user is not logged in.
        mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                mFreeConvertibility.setEnabled(true);
            }

        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Handles the title bar, toggles and filter header, and also the popup's confirm and reset
        // buttons, because the popup is built with this activity as its click listener.
        switch (v.getId()) {
            case R.id.iv_back_top:
                // Both views are reset because only one is visible and the other keeps its own
                // position.
                mListView.setSelection(0);
                mGridView.setSelection(0);
                break;
            case R.id.iv_change_view:
                // Switches the view and swaps the scroll listener in setChangeView.
                isUseGridView = !isUseGridView;
                setChangeView(isUseGridView);
                break;
            case R.id.left_text:
                gaFinish();
                break;

            case R.id.ll_total_price:
                isUpToDownPrice = !isUpToDownPrice;
                setPriceData(isUpToDownPrice);
                break;
            case R.id.ll_only_select:
                // Prefers the saved filter state; with none saved it falls back to the server
                // options with every choice cleared.
                previousData = (ProductFilterArtResponse) ObjectWriter.read();
                if (previousData == null) {
                    previousData = mResponse;
                    setResetData(previousData);
                }

                try {
                    // If construction throws, mPopupWindow keeps its previous value.
                    mPopupWindow = new SelectArtProPopupWindow(this, previousData, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Refreshes the popup from its data before showing it under the filter bar.
                mPopupWindow.notifyAllData();
                mPopupWindow.show(mLinearLayout);
                setPopIsShowing();
                // On close the button is styled as active when any id set is non-empty; the sets
                // change only after a confirm, so closing without confirming keeps the old style.
                mPopupWindow.setOnDismissListener(() -> {

                    if (typeIds.size() == 0 && priceIds.size() == 0 && roomIds.size() == 0) {
                        isSelectData = false;
                    } else {
                        isSelectData = true;
                    }
                    setSelectData(isSelectData);
                });
                break;
            // Takes the popup's edited state and asks for storage permission; the save and reload
            // continue in doAfterPermission with code 1.
            case R.id.tv_confirm://确定
                if (mPopupWindow != null) {
                    previousData = mPopupWindow.getProductFiltrateInfo();
                    mPopupWindow.notifyAllData();
                }

                checkPermissions(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});

                break;
            case R.id.right_img:
                // 跳转
                startActivity(new Intent(this, ArtSearchActivity.class));

                break;
            case R.id.tv_free_convertibility:
                isFreeConvertibility = !isFreeConvertibility;
                mFreeConvertibility.setEnabled(false);
                setFreeData(isFreeConvertibility);
                onEventClick();
                break;
            case R.id.tv_recommend:
                isRecommend = !isRecommend;
                setRecommendData(isRecommend);
                break;
            // Clears the popup's selections in place; nothing reloads until confirm is pressed.
            case R.id.tv_reset://重置
                if (mPopupWindow != null) {
                    setResetData(previousData);
                    mPopupWindow.notifyAllData();

                }


                break;

        }
        // Every click, including unmatched ids, is reported to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Sends the current filter values as text; an unset priceSort becomes "null" through string
     * concatenation.
     */
    private void onEventClick() {
        Map<String, String> labels = new HashMap<String, String>();
        labels.put("free", "" + useAijiabi);
        labels.put("recommend", "" + recommend);
        labels.put("priceSort", "" + priceSort);

        AnalyticsManager.onClickEvent("event_product_filter", "艾商城-艺术家", labels);
    }

    /**
     * Moves the saved first visible position between views with a one-item offset, so the grid
     * uses position - 1 and the list position + 1. The same offset appears in onItemClick.
     */
    private void setChangeView(boolean isUseGridView) {

        if (isUseGridView) {
            mChangeView.setImageDrawable(getResources().getDrawable(R.drawable.liangpai));

            mPullToRefreshListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setSelection(mFirstVisiblePosition - 1);
            // Only the visible view keeps a scroll listener, so paging triggers once per scroll.
            mGridView.setOnScrollListener(mOnScrollListener);
            mListView.setOnScrollListener(null);
        } else {
            mChangeView.setImageDrawable(getResources().getDrawable(R.drawable.yipai));

            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mListView.setSelection(mFirstVisiblePosition + 1);
            mListView.setOnScrollListener(mOnScrollListListener);
            mGridView.setOnScrollListener(null);
        }
    }

    @Override
    protected void doAfterPermission(int code) {
        switch (code) {

            case 1:

                new Thread() {  //启动异步线程来写入文件

                    @Override
                    public void run() {
                        super.run();

                        String status = Environment.getExternalStorageState();

                        // When external storage is not mounted nothing is written and no reload
                        // message is sent, so the popup stays open.
                        if (status.equals(Environment.MEDIA_MOUNTED)) {

                            ObjectWriter.write(previousData);
                            mHandler.obtainMessage(0).sendToTarget();


                        }

                    }

                }.start();


                break;
            default:
                break;

        }

    }

    /**
     * Gives the filter button its pressed background while the popup is open.
     */
    private void setPopIsShowing() {


        if (mPopupWindow != null && mPopupWindow.isShowing()) {

            mLlOnlrSelect.setBackground(getResources().getDrawable(R.drawable.bg_2x));
        }
    }

    /**
     * Called only from mHandler after a save. It resets paging, then adds the filter ids marked
     * selected in the saved state to the matching sets and removes those marked unselected. Ids
     * that are absent from the saved lists stay in the sets.
     */
    private void getRequsetData() {
        pageNo = 1;
        ProductFilterArtResponse myFile = (ProductFilterArtResponse) ObjectWriter.read();
        // With no saved state, the popup's data is cleared and the id sets are left as they are.
        if (myFile == null) {
            setResetData(previousData);
            mPopupWindow.notifyAllData();
            return;
        } else {
            List<TypeBean> typeList = myFile.getTypeInfo().getTypeList();
            List<PriceBean> priceList = myFile.getPriceInfo().getPriceList();
            List<RoomBean> roomList = myFile.getRoomInfo().getRoomList();
            // The three lists are checked for null after they have been fetched, so a null info
            // object would throw before this check.
            if (myFile != null && (typeList != null) && (priceList != null) && (roomList != null)) {
                for (int i = 0; i < typeList.size(); i++) {

                    TypeBean bean = typeList.get(i);
                    // Null beans are skipped; an unselected bean removes its id only when it is
                    // present.
                    if (bean != null && bean.isSelect()) {
                        typeIds.add(bean.getFilterId());
                    } else if (bean != null && !bean.isSelect()) {
                        if (typeIds.contains(bean.getFilterId())) {
                            typeIds.remove(bean.getFilterId());
                        }
                    }


                }
                for (int i = 0; i < priceList.size(); i++) {

                    PriceBean bean = priceList.get(i);
                    if (bean != null && bean.isSelect()) {
                        priceIds.add(bean.getFilterId());
                    } else if (bean != null && !bean.isSelect()) {
                        if (priceIds.contains(bean.getFilterId())) {
                            priceIds.remove(bean.getFilterId());
                        }
                    }


                }
                for (int i = 0; i < roomList.size(); i++) {

                    RoomBean bean = roomList.get(i);
                    if (bean != null && bean.isSelect()) {
                        roomIds.add(bean.getFilterId());
                    } else if (bean != null && !bean.isSelect()) {
                        if (roomIds.contains(bean.getFilterId())) {
                            roomIds.remove(bean.getFilterId());
                        }
                    }

                }
            }
        }
    }

    /**
     * Clears the selection flag on every option of the given response in place. When previousData
     * refers to mResponse, the server options are cleared as well. A null response is ignored.
     */
    private void setResetData(ProductFilterArtResponse response) {
        if (response != null) {
            List<TypeBean> typeList = response.getTypeInfo().getTypeList();
            List<PriceBean> priceList = response.getPriceInfo().getPriceList();
            List<RoomBean> roomList = response.getRoomInfo().getRoomList();
            for (int i = 0; i < typeList.size(); i++) {
                typeList.get(i).setSelect(false);
            }
            for (int i = 0; i < priceList.size(); i++) {
                priceList.get(i).setSelect(false);
            }
            for (int i = 0; i < roomList.size(); i++) {
                roomList.get(i).setSelect(false);
            }
        }
    }


    /**
     * Resets paging, then either applies the filter and reloads when logged in, or shows the login
     * dialog. The login broadcast calls this again with true after a login.
     */
    private void setFreeData(boolean isFreeConvertibility) {
        pageNo = 1;
        if (AppUtils.isLoggedIn()) {
            this.isFreeConvertibility = isFreeConvertibility;
            if (isFreeConvertibility) {
                mFreeConvertibility.setTextColor(getResources().getColor(R.color.art_select_stroke));
                mWorkAdapter.setDataList(null);
                mWorkAdapter.notifyDataSetChanged();
                mArtWorkGridViewAdapter.setDataList(null);
                mArtWorkGridViewAdapter.notifyDataSetChanged();
                useAijiabi = 1;
                requestListData();
            } else {

                mFreeConvertibility.setTextColor(getResources().getColor(R.color.art_life_gray));
                mWorkAdapter.setDataList(null);
                mWorkAdapter.notifyDataSetChanged();
                mArtWorkGridViewAdapter.setDataList(null);
                mArtWorkGridViewAdapter.notifyDataSetChanged();
                useAijiabi = 0;
                requestListData();

            }
        } else {
            // Not logged in: the toggle goes back to the state last applied, so the next tap tries
            // the same change again.
            this.isFreeConvertibility = useAijiabi == 1;
            mLoginDialog.setTextToView(R.string.art_look_this_produck, R.string.need_login, R.string.go_to_login);
            mLoginDialog.show();
        }

    }

    /**
     * Reloads page 1 with recommend set to 1 or 0 and colours the label to match.
     */
    private void setRecommendData(boolean isRecommend) {
        pageNo = 1;
        if (isRecommend) {
            mRecommend.setTextColor(getResources().getColor(R.color.art_select_stroke));
            mWorkAdapter.setDataList(null);
            mWorkAdapter.notifyDataSetChanged();
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            recommend = 1;
            requestListData();
        } else {
            mRecommend.setTextColor(getResources().getColor(R.color.art_life_gray));
            mWorkAdapter.setDataList(null);
            mWorkAdapter.notifyDataSetChanged();
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            recommend = 0;
            requestListData();
        }
    }

    /**
     * Either direction colours the label as active, because once tapped a sort order is always
     * sent; only the arrow icon shows the direction.
     */
    private void setPriceData(boolean isUpToDownPrice) {
        pageNo = 1;
        if (isUpToDownPrice) {
            mTvTotalPrice.setTextColor(getResources().getColor(R.color.art_select_stroke));
            mImTotalPrice.setImageDrawable(getResources().getDrawable(R.drawable.down));
            mWorkAdapter.setDataList(null);
            mWorkAdapter.notifyDataSetChanged();
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            priceSort = 2;
            requestListData();
        } else {
            mTvTotalPrice.setTextColor(getResources().getColor(R.color.art_select_stroke));
            mImTotalPrice.setImageDrawable(getResources().getDrawable(R.drawable.up));
            mWorkAdapter.setDataList(null);
            mWorkAdapter.notifyDataSetChanged();
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            priceSort = 1;
            requestListData();
        }
    }

    /**
     * Styles the filter button as active or inactive; the background is reset to normal either
     * way, undoing the pressed look from setPopIsShowing.
     */
    private void setSelectData(boolean isSelectData) {
        if (isSelectData) {

            mLlOnlrSelect.setBackground(getResources().getDrawable(R.drawable.bg_normal));
            mTvOnlySelect.setTextColor(getResources().getColor(R.color.art_select_stroke));

            mImOnlySelect.setImageDrawable(getResources().getDrawable(R.drawable.jiantou));
        } else {
            mLlOnlrSelect.setBackground(getResources().getDrawable(R.drawable.bg_normal));
            mTvOnlySelect.setTextColor(getResources().getColor(R.color.art_life_gray));

            mImOnlySelect.setImageDrawable(getResources().getDrawable(R.drawable.jian));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back goes through gaFinish like the title bar's left text, and the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Deletes the saved filter file when the screen is destroyed as well, so selections do not
     * carry over to a later visit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.mBroadcastReceiver);
        DeleteFile();

    }

    /**
     * The grid's positions match its adapter directly; the list's are shifted by one. A null item
     * opens nothing, and the click is reported either way.
     */
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArtWork item = null;
        if (isUseGridView) {
            item = mArtWorkGridViewAdapter.getItem(position);
        } else {
            // 列表视图的position需减去偏移
            item = mWorkAdapter.getItem(position - 1);
        }
        if (item != null) {
            Intent intent = new Intent(this, ArtWorkDetailActivity.class);
            intent.putExtra("extra_string", item.getArtWorkId());
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Deletes previousData.txt under this folder on external storage; onCreate and onDestroy both
     * call it.
     */
    private void DeleteFile() {
        FileUtils.deleteFolder(this, new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/melrador/艾佳生活/", "previousData.txt"));
    }

}
