/*
 * Pages through user messages for one product, suit or space, set by setConsult. onResume resets
 * paging and asks for page 1 once both the id and the type are set, and loadMore asks for the next
 * page. The page counter is shared by requestData, the reply callback and setData: it goes up when
 * a request is sent and back down when one fails. setData casts the host activity according to
 * consultType, so the fragment must sit in the detail activity that matches its type. It then
 * shows the empty layout, appends rows or turns off load-more, and calls loadCompleted.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.ConsultRequest;
import com.melrador.model.product.ConsultResponse;
import com.melrador.model.product.ConsultType;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.ProductConsultActivity;
import com.melrador.ui.activity.ProductDetailActivity;
import com.melrador.ui.activity.SpaceDetailActivity;
import com.melrador.ui.activity.SuitDetailActivity;
import com.melrador.ui.adapter.ConsultAdapter;

/**
 * Description: 留言
 */
public class UserConsultFragment extends BaseFragment {
    /**
     * Description: 每页请求条数
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Description: List
     */
    private ListView mListView;
    /**
     * Description: 还未留言的空界面
     */
    private LinearLayout mNoConsultlayout;
    /**
     * Description: 前往留言
     */
    private Button mToConsultBtn;
    /**
     * Description: ListAdapter
     */
    private ConsultAdapter mListAdapter;
    /**
     * Description: 请求参数-留言产品ID
     */
    private Long productId;
    /**
     * Description: 请求参数-留言类型
     */
    private Long consultType;
    /**
     * Description: 请求参数-留言页
     */
    private int mPageNo = 0;
    /**
     * Description: 留言总页数
     */
    private int mTotalPage = 65535;

    /**
     * Only binds the views and the adapter. No request is sent here, since onResume starts
     * loading.
     */
    @Override
    public void initView(View contentView) {
        mListView = (ListView) contentView.findViewById(R.id.lv_user_consults);
        mNoConsultlayout = (LinearLayout) contentView.findViewById(R.id.layout_no_consults);
        mToConsultBtn = (Button) contentView.findViewById(R.id.btn_to_consult);
        mListAdapter = new ConsultAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        dismissLoading();
    }

    @Override
    public void setOnClickListener() {
        // Opens the message composer with the stored type and id as the "type" and "extra_long"
        // extras. Either value may still be null if setConsult was not called.
        mToConsultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent toConsult = new Intent(getActivity(), ProductConsultActivity.class);
                toConsult.putExtra("type", consultType);
                toConsult.putExtra("extra_long", productId);
                startActivity(toConsult);
            }
        });
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_user_consult;
    }

    /**
     * Left empty because loading is driven by onResume, which also reloads the list from page 1
     * each time the fragment comes back.
     */
    @Override
    public void initData() {
    }

    /**
     * Description: 用户留言
     */
    private void requestData() {
        ConsultRequest request = new ConsultRequest();
        // The page number is pre-incremented before the reply arrives. The first request after a
        // reset asks for page 1. onRequestFailed steps it back, so the failed page is asked again.
        request.setPageNo(++mPageNo);
        // Each page asks for PAGE_SIZE (10) rows, so page 3, for example, covers rows 21 to 30 if
        // the server counts from 1.
        request.setPageSize(PAGE_SIZE);
        request.setProductId(productId);
        request.setType(consultType);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_USERCONSULT, request, responseListener,
                ConsultResponse.class);
    }

    /**
     * Success and failure both end with the host's loadCompleted, either here or through setData,
     * so a pull or load-more gesture is closed on both paths.
     */
    HttpRequestCallBack<ConsultResponse> responseListener = new HttpRequestCallBack<ConsultResponse>() {
        @Override
        public void onRequestSuccess(ConsultResponse data, boolean fromCache) {
            // A reply that comes after the page was left finds no activity and is dropped.
            if (data != null && getActivity() != null) {
                setData(data);
            }
        }

        @Override
        public void onRequestFailed(Long retCode, Object msgDesc) {
            // The guard keeps the counter from going below zero if a failure arrives after a
            // reset. For example, a failure for page 2 leaves mPageNo at 1, so the next loadMore
            // asks for page 2 again.
            if (mPageNo > 0) {
                mPageNo--;
            }
            // The page counter is rolled back before this check, so even a detached fragment stays
            // in step. Only the activity call is skipped.
            if (getActivity() == null) {
                return;
            }
            // The type picks which detail activity the host is cast to. A type that matches none
            // of the three leaves the host untold.
            if (consultType == ConsultType.SUIT_CONSULT) {
                ((SuitDetailActivity) getActivity()).loadCompleted();
            } else if (consultType == ConsultType.SPACE_CONSULT) {
                ((SpaceDetailActivity) getActivity()).loadCompleted();
            } else if (consultType == ConsultType.PRODUCT_CONSULT) {
                ((ProductDetailActivity) getActivity()).loadCompleted();
            }
        }
    };

    /**
     * Description: 加载更多
     */
    public void loadMore() {
        // Each call moves one page further, because requestData pre-increments mPageNo. Two calls
        // made before any reply therefore ask for two different pages.
        requestData();
    }

    /**
     * Description: 设置留言
     *
     * @param id
     * @param type
     */
    public void setConsult(Long id, Long type) {
        // Must be called before the fragment resumes, or onResume sends no request and the list
        // stays empty.
        productId = id;
        consultType = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the id and the type are needed. Without them no request is made and the adapter is
        // not cleared.
        if (productId != null && consultType != null) {
            // Resetting the counter to 0 makes the next requestData ask for page 1. The adapter is
            // reset so the list is rebuilt rather than appended to on every resume.
            mPageNo = 0;
            mListAdapter.setDataList(null);
            requestData();
        }

    }

    /**
     * 
     * Description: 设置数据
     * 
     * @param data
     */
    public void setData(ConsultResponse data) {
        boolean existData = false;
        // Treats a null list and an empty list alike. This only matters on page 1, where it picks
        // the empty layout.
        if (data.getUserConsultList() != null && !data.getUserConsultList().isEmpty()) {
            existData = true;
        }
        // The total is taken from this reply before the comparisons below. The starting 65535 is
        // therefore never used in a decision.
        mTotalPage = data.getTotalPages();
        if (consultType == ConsultType.SUIT_CONSULT) {
            SuitDetailActivity tempActivity = (SuitDetailActivity) getActivity();
            // Page 1 with no rows shows the empty layout and leaves only pull-from-start, so there
            // is no load-more on an empty list.
            if (mPageNo == 1 && !existData) {
                mNoConsultlayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                // 套装留言关闭上拉加载
                tempActivity.setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (mPageNo <= mTotalPage) {
                // Reached when the page is within the total, for example page 2 of 3, and those
                // rows are appended.
                mListView.setVisibility(View.VISIBLE);
                mNoConsultlayout.setVisibility(View.GONE);
                mListAdapter.appendList(data.getUserConsultList());
            } else {
                // Reached when the page is past the total, for example page 4 of 3. No rows are
                // appended, the list stays visible and load-more is turned off.
                mListView.setVisibility(View.VISIBLE);
                mNoConsultlayout.setVisibility(View.GONE);
                // 套装留言关闭上拉加载
                tempActivity.setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Called after every branch, so the host's loading state ends whichever case was
            // taken.
            tempActivity.loadCompleted();
        } else if (consultType == ConsultType.SPACE_CONSULT) {
            // The same three cases as the suit branch, applied to a space detail host.
            SpaceDetailActivity tempActivity2 = (SpaceDetailActivity) getActivity();
            if (mPageNo == 1 && !existData) {
                mNoConsultlayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                // 空间留言关闭上拉加载
                tempActivity2.setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (mPageNo <= mTotalPage) {
                mListView.setVisibility(View.VISIBLE);
                mNoConsultlayout.setVisibility(View.GONE);
                mListAdapter.appendList(data.getUserConsultList());
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoConsultlayout.setVisibility(View.GONE);
                // 空间留言关闭上拉加载
                tempActivity2.setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            tempActivity2.loadCompleted();
        } else if (consultType == ConsultType.PRODUCT_CONSULT) {
            // The same three cases again, for a product detail host.
            ProductDetailActivity tempActivity3 = (ProductDetailActivity) getActivity();
            if (mPageNo == 1 && !existData) {
                mNoConsultlayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                // 产品留言关闭上拉加载
                tempActivity3.setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (mPageNo <= mTotalPage) {
                mListView.setVisibility(View.VISIBLE);
                mNoConsultlayout.setVisibility(View.GONE);
                mListAdapter.appendList(data.getUserConsultList());
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoConsultlayout.setVisibility(View.GONE);
                // 产品留言关闭上拉加载
                tempActivity3.setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            tempActivity3.loadCompleted();
        }
    }

}
