/*
 * Shows a paged grid of artworks for the category type passed in the starting intent, with a
 * toggle for a free filter and toggles for ascending and descending price sort. requestData moves
 * pageNo forward by one and sends a request. Its wrapper callback forwards the response to
 * mListCallBack only if mListGeneration has not changed since the request was sent. Each toggle
 * sets pageNo to 0, increments the generation, clears the adapter and requests again, so a late
 * response for the old query is dropped. Scrolling to the last item at rest loads the next page
 * while pageNo is below mTotalPages. The free filter needs a logged-in user, and a login broadcast
 * turns it on.
 */
package com.melrador.ui.activity.art;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.ArtWork;
import com.melrador.model.home.HttpArtListResponse;
import com.melrador.model.home.ProductArtInfoRequest;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.adapter.ArtWorkGridViewAdapter;
import com.melrador.ui.view.dialog.CustomConfirmLoginDialog;
import com.melrador.ui.view.scrollloop.GridViewWithHeaderAndFooter;
import com.melrador.ui.widget.GifView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * AI品类详情页
 */
@Page(name = "艺术品品类详情")
public class ArtCategoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from "extra_int" with 0 as the default, and sent as the category type in every request.
     */
    private int mType;
    private String mTitle;
    /**
     * Used as the title when it is non-empty; otherwise mTitle is used.
     */
    private String mShowTitle;
    private TextView mFreeText;
    private TextView mPriceUp;
    private TextView mPriceDown;
    private ImageView mBackToTop;
    private ArtWorkGridViewAdapter mArtWorkGridViewAdapter;
    private GridViewWithHeaderAndFooter mGridView;
    //获取数据
    private ProductArtInfoRequest mInfoRequest;
    private Integer useAijiabi = 0;//0:不使用 1:使用
    /**
     * Stays null until a price toggle is clicked. It becomes 1 when ascending is selected, 2 when
     * descending is selected, and 0 when either one is cleared.
     */
    private Integer priceSort;
    //定义分页
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Set from the latest forwarded response and compared with pageNo to decide whether scrolling
     * to the end fetches another page.
     */
    private int mTotalPages;
    /**
     * Incremented on every filter or sort reset. Each request keeps the value it saw when it was
     * sent, so responses to older queries are ignored.
     */
    private int mListGeneration;
    private boolean isFreeConvertibility;
    /**
     * The two price flags are kept exclusive: turning one on through its setter clears the other.
     */
    private boolean isDownToUpPrice;
    private boolean isUpToDownPrice;
    //AI壁画为空
    private LinearLayout mLlNullEmptyView;
    private CustomConfirmLoginDialog mLoginDialog;
    private View footerGridLayout;
    private GifView mFootGridLoading;
    private TextView mShowAllData;
    private boolean scrollFlag;
    private int mFirstVisiblePosition;
    /**
     * Receives only responses whose generation still matches. It appends each page to the adapter
     * and updates the empty view and footer.
     */
    private HttpRequestCallBack mListCallBack = new HttpRequestCallBack<HttpArtListResponse>() {
        @Override
        public void onRequestSuccess(HttpArtListResponse result, boolean isLogin) {
            mShowAllData.setVisibility(View.INVISIBLE);
            mFootGridLoading.setVisibility(View.VISIBLE);
            mTotalPages = result.getTotalPage();
            //请求数据
            List<ArtWork> data = result.getArtworkList();
            // Example: a first page with totalPage 0 and no items shows the empty artwork view
            // after 500 ms. A page of 4 items with pageSize 10 counts as the last page, so the
            // loading gif is hidden and the all-shown text is displayed.
            if (pageNo <= result.getTotalPage() || result.getTotalPage() == 0) {
                if (data.size() == 0) {
                    mHandler.postDelayed(() -> {
                        mGridView.getEmptyView().setVisibility(View.GONE);
                        mLlNullEmptyView.setVisibility(View.VISIBLE);
                    }, 500);
                } else if (data.size() > 0 && data.size() < pageSize) {
                    mFootGridLoading.setVisibility(View.INVISIBLE);
                    mShowAllData.setVisibility(View.VISIBLE);
                    mLlNullEmptyView.setVisibility(View.GONE);
                } else {
                    mLlNullEmptyView.setVisibility(View.GONE);
                    mGridView.getEmptyView().setVisibility(View.VISIBLE);
                }
            }
            // Pages build up in the adapter; the list is cleared only by setDataList(null) in the
            // toggle handlers.
            mArtWorkGridViewAdapter.appendList(data);
            // Re-enables the free toggle, which onClick disables to block repeated taps while a
            // request is in flight.
            mFreeText.setEnabled(true);
            dismissLoading();
        }

        @Override
        public void onRequestFailed(Long code, Object result) {
            // For this one failure code the login dialog is shown; every failure still rolls back
            // pageNo.
            if (code.longValue() == 1048579L) {
                //显示需要登录的dialog
                mLoginDialog.show();
            }
            // Reverses the pre-increment in requestData. Example: a failed request for page 3
            // returns pageNo to 2, so the next scroll asks for page 3 again.
            pageNo--;
            mFreeText.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_category);
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("extra_int", 0);
            mTitle = intent.getStringExtra("extra_string");
            mShowTitle = intent.getStringExtra("extra_string_2");
        }
        init();
        if (!TextUtils.isEmpty(mShowTitle)) {
            setTitleContent(StringUtil.getText(mShowTitle));
        } else {
            setTitleContent(StringUtil.getText(mTitle));
        }
        //登录广播接受者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.user.login");
        registerReceiver(mBroadcastReceiver, intentFilter);
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        //请求AI数据
        mInfoRequest = new ProductArtInfoRequest();
        mInfoRequest.setFreeEx(useAijiabi);
        mInfoRequest.setPriceSort(priceSort);
        // Example: with pageNo at 0, the request asks for page 1 and pageNo becomes 1.
        mInfoRequest.setPageNo(++pageNo);
        mInfoRequest.setPageSize(pageSize);
        mInfoRequest.setCategoryType(mType);
        // Captured at send time, so the check in each callback compares it with whatever the field
        // holds when the response arrives.
        final int generation = mListGeneration;
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_WORK_LIST_INFO, mInfoRequest, new HttpRequestCallBack<HttpArtListResponse>() {
            @Override
            public void onRequestSuccess(HttpArtListResponse result, boolean isLogin) {
                // A stale response is dropped without touching pageNo, which the reset that made
                // it stale has already set to 0.
                if (generation == mListGeneration) {
                    mListCallBack.onRequestSuccess(result, isLogin);
                }
            }

            @Override
            public void onRequestFailed(Long code, Object result) {
                if (generation == mListGeneration) {
                    mListCallBack.onRequestFailed(code, result);
                }
            }
        }, HttpArtListResponse.class);
    }

    @Override
    public void initView() {
        mFreeText = (TextView) findViewById(R.id.tv_free_convertibility);
        mPriceUp = (TextView) findViewById(R.id.tv_price_up);
        mPriceDown = (TextView) findViewById(R.id.tv_price_down);
        mBackToTop = (ImageView) findViewById(R.id.iv_back_top);
        //适配数据
        mArtWorkGridViewAdapter = new ArtWorkGridViewAdapter(this);
        mLoginDialog = new CustomConfirmLoginDialog(this);
        //设置GridView
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_ai_work);
        GifView gif = (GifView) findViewById(R.id.gif);
        gif.setGifResource(R.drawable.bg_picture_loading);
        mGridView.setEmptyView((RelativeLayout) findViewById(R.id.rl_empty_view));

        // The footer holds the loading gif and the all-shown text, whose visibility the list
        // callback and the scroll listener switch.
        footerGridLayout = LayoutInflater.from(this).inflate(R.layout.footer_loading_grid_view, null);
        mFootGridLoading = (GifView) footerGridLayout.findViewById(R.id.loading_footer_gif);
        mShowAllData = (TextView) footerGridLayout.findViewById(R.id.tv_all_show);
        mFootGridLoading.setGifResource(R.drawable.loading_bar_transparent);
        mFootGridLoading.setAlpha(0.5f);
        mGridView.setOnScrollListener(mOnScrollListener);
        mGridView.addFooterView(footerGridLayout);
        //空白壁画
        mLlNullEmptyView = (LinearLayout) findViewById(R.id.ll_null_empty);
        mGridView.setAdapter(mArtWorkGridViewAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void setOnClickListener() {
        mFreeText.setOnClickListener(this);
        mPriceUp.setOnClickListener(this);
        mPriceDown.setOnClickListener(this);
        mBackToTop.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
        mLoginDialog.setOnClickListener(new CustomConfirmLoginDialog.OnClick() {
            @Override
            public void clickLogin() {
                Intent intent_publish = new Intent(ArtCategoryActivity.this, LoginActivity.class);
                startActivity(intent_publish);
            }

            @Override
            public void clickClose() {

            }
        });
        // Without a login, setFreeData sends no request and so no callback re-enables the free
        // toggle; dismissing the dialog does it instead.
        mLoginDialog.setOnDismissListener(dialog -> mFreeText.setEnabled(true));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                //返回
                gaFinish();
                break;
            case R.id.tv_free_convertibility:
                //不可兑换(免费)
                mFreeText.setEnabled(false);
                isFreeConvertibility = !isFreeConvertibility;
                setFreeData(isFreeConvertibility);
                break;
            case R.id.tv_price_up:
                //升序
                isDownToUpPrice = !isDownToUpPrice;
                setUpPriceData(isDownToUpPrice);
                break;
            case R.id.tv_price_down:
                //降序
                isUpToDownPrice = !isUpToDownPrice;
                setDownPriceData(isUpToDownPrice);
                break;
            case R.id.iv_back_top:
                //回到顶部
                mGridView.setSelection(0);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //升序
    private void setUpPriceData(boolean selected) {
        //点击的时候重置
        pageNo = 0;
        mListGeneration++;
        if (selected) {
            mPriceUp.setTextColor(getResources().getColor(R.color.art_select_stroke));
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            priceSort = 1;
        } else {
            mPriceUp.setTextColor(getResources().getColor(R.color.art_life_gray));
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            priceSort = 0;
        }
        //降序取消选中
        mPriceDown.setTextColor(getResources().getColor(R.color.art_life_gray));
        isUpToDownPrice = false;
        requestData();
    }

    //降序
    private void setDownPriceData(boolean selected) {
        //点击的时候重置
        pageNo = 0;
        mListGeneration++;
        if (selected) {
            mPriceDown.setTextColor(getResources().getColor(R.color.art_select_stroke));
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            priceSort = 2;
        } else {
            mPriceDown.setTextColor(getResources().getColor(R.color.art_life_gray));
            mArtWorkGridViewAdapter.setDataList(null);
            mArtWorkGridViewAdapter.notifyDataSetChanged();
            priceSort = 0;
        }
        //升序取消选中
        mPriceUp.setTextColor(getResources().getColor(R.color.art_life_gray));
        isDownToUpPrice = false;
        requestData();
    }

    //登录回调
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Forces the free filter on after a login; setFreeData checks AppUtils.isLoggedIn again
           // before resetting and reloading.
           isFreeConvertibility = true;
           setFreeData(isFreeConvertibility);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * pageNo is reset only when the user is logged in. If the user is not logged in, only the login
     * dialog is shown and no data is requested.
     */
    private void setFreeData(boolean isFreeConvertibility) {
        //判读是否登陆
        if (AppUtils.isLoggedIn()) {
            //点击的时候重置
            pageNo = 0;
            mListGeneration++;
            if (isFreeConvertibility) {
                mFreeText.setTextColor(getResources().getColor(R.color.art_select_stroke));
                mArtWorkGridViewAdapter.setDataList(null);
                mArtWorkGridViewAdapter.notifyDataSetChanged();
                useAijiabi = 1;
            } else {
                mFreeText.setTextColor(getResources().getColor(R.color.art_life_gray));
                mArtWorkGridViewAdapter.setDataList(null);
                mArtWorkGridViewAdapter.notifyDataSetChanged();
                useAijiabi = 0;
            }
            requestData();
        } else {
            mLoginDialog.setTextToView(R.string.art_look_this_produck, R.string.need_login, R.string.go_to_login);
            mLoginDialog.show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through gaFinish, the same as the left title text, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int visibleItem = 0;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mFirstVisiblePosition = view.getFirstVisiblePosition();
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    scrollFlag = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //滚动到最后一个时刷新
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        mGridView.setSelection(view.getCount() - 1);
                        if (pageNo < mTotalPages) {
                            requestData();
                        } else {
                            mFootGridLoading.setVisibility(View.VISIBLE);
                            mShowAllData.setVisibility(View.INVISIBLE);
                            mHandler.postDelayed(() -> {
                                mFootGridLoading.setVisibility(View.INVISIBLE);
                                mShowAllData.setVisibility(View.VISIBLE);
                            }, 500);
                        }
                    }
                    scrollFlag = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The back-to-top button appears once the first visible item index is 1 or more, and
            // is hidden at the top.
            if ((firstVisibleItem) >= 1) {
                mBackToTop.setVisibility(View.VISIBLE);
            } else {
                mBackToTop.setVisibility(View.GONE);
            }
            mFirstVisiblePosition = firstVisibleItem;
        }
    };
    /**
     * Created when the activity is constructed; it runs the delayed 500 ms visibility changes.
     */
    Handler mHandler = new Handler();

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item opens nothing; otherwise the artwork id is passed to ArtWorkDetailActivity
        // under "extra_string".
        ArtWork item = mArtWorkGridViewAdapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent(this,ArtWorkDetailActivity.class);
            intent.putExtra("extra_string", item.getArtWorkId());
            startActivity(intent);
        }
        // Reported after the null check, so every tap is tracked whether or not a detail page
        // opens.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private GATracker tracker;
    @Override
    protected void onResume() {
        super.onResume();
    }
}
