/*
 * Shows recommended suits for one composite product. initView binds two list views, each to its
 * own adapter, and initData sends a single request carrying whatever compositeId holds at that
 * moment. A non-null reply goes to setData, which switches between the recommendations layout and
 * the empty layout. It then fills and shows each section that has items and hides each one that
 * has none. A failed request changes nothing, so the views stay as they were.
 */
package com.melrador.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.RecommendSuitRequest;
import com.melrador.model.product.RecommendSuitResponse;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.adapter.SuitRecAdapter;

/**
 * Description: 产品套装 - 推荐套装
 */
public class SuitRecFragment extends BaseFragment {
    /**
     * Composite product id sent with the recommendation request. It stays null until
     * setCompositeId is called, and is read only when requestData builds the request.
     */
    private Long compositeId;
    /**
     * 相似套装
     */
    private LinearLayout mRecomment1;
    /**
     * Description: 猜你喜欢
     */
    private LinearLayout mRecomment2;
    /**
     * 推荐套装布局
     */
    private LinearLayout mRecommendLayout;
    /**
     * Description: 无推荐时的布局
     */
    private LinearLayout mNoRecommendLayout;

    private ListView mHouseSameListView;
    private ListView mGuessLikeListView;
    /**
     * Description: 相似套装Adapter
     */
    private SuitRecAdapter mSameRecAdapter;
    /**
     * Description: 猜你喜欢Adapter
     */
    private SuitRecAdapter mLikeRecAdapter;

    @Override
    public void initView(View contentView) {
        mRecommendLayout = (LinearLayout) contentView.findViewById(R.id.layout_recommend);
        mRecomment1 = (LinearLayout) contentView.findViewById(R.id.layout_recommend_list_1);
        mRecomment2 = (LinearLayout) contentView.findViewById(R.id.layout_recommend_list_2);
        mNoRecommendLayout = (LinearLayout) contentView.findViewById(R.id.layout_no_recommend);
        mHouseSameListView = (ListView) contentView.findViewById(R.id.lv_house_same);
        mGuessLikeListView = (ListView) contentView.findViewById(R.id.lv_maybe_like);

        // Each section gets its own adapter, so the similar-suit rows and the guess-you-like rows
        // are kept in separate lists.
        mSameRecAdapter = new SuitRecAdapter(getActivity());
        mLikeRecAdapter = new SuitRecAdapter(getActivity());
        mHouseSameListView.setAdapter(mSameRecAdapter);
        mGuessLikeListView.setAdapter(mLikeRecAdapter);

        dismissLoading();
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_suit_recommend;
    }

    @Override
    public void initData() {
        requestData();
    }

    public void setCompositeId(Long comId) {
        this.compositeId = comId;
    }

    /**
     * Description: 获取推荐套装信息
     */
    private void requestData() {
        RecommendSuitRequest request = new RecommendSuitRequest();
        request.setCompositeProductId(compositeId);
        // The reply is parsed into RecommendSuitResponse and handed to responseListener. Nothing
        // here waits for it, so the views are filled later, from the callback.
        HttpRequestManager.sendRequest(HttpRequestURL.GET_RECOMMEND_SUIT, request, responseListener,
                RecommendSuitResponse.class);
    }

    /**
     * A null reply is ignored and a failure is a no-op, so in both cases the screen keeps whatever
     * it showed before.
     */
    HttpRequestCallBack<RecommendSuitResponse> responseListener = new HttpRequestCallBack<RecommendSuitResponse>() {
        @Override
        public void onRequestSuccess(RecommendSuitResponse data, boolean fromCache) {
            if (data != null) {
                setData(data);
            }
        }

        @Override
        public void onRequestFailed(Long retCode, Object msgDesc) {
        }
    };

    /**
     * Description: 设置数据
     *
     * @param data
     */
    private void setData(RecommendSuitResponse data) {
        // A section counts as present only when its list is non-null and non-empty. A null list
        // and an empty list are treated the same.
        boolean existSame = false;
        boolean existGuess = false;
        if (data.getSameHouse() != null && !data.getSameHouse().isEmpty()) {
            existSame = true;
        }
        if (data.getGuessYouLike() != null && !data.getGuessYouLike().isEmpty()) {
            existGuess = true;
        }
        // For example, sameHouse empty and guessYouLike with 3 items gives existSame false and
        // existGuess true. The recommend layout shows, only the like adapter is refilled, and
        // section 1 is hidden below.
        if (!existSame && !existGuess) {
            mNoRecommendLayout.setVisibility(View.VISIBLE);
            mRecommendLayout.setVisibility(View.GONE);
        } else {
            mNoRecommendLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.VISIBLE);
            if (existSame) {
                // Only a section with data has its adapter reset and refilled. An empty section
                // keeps its old rows in the adapter but is hidden further down.
                mSameRecAdapter.setDataList(null);
                mSameRecAdapter.appendList(data.getSameHouse());
            }
            if (existGuess) {
                mLikeRecAdapter.setDataList(null);
                mLikeRecAdapter.appendList(data.getGuessYouLike());
            }
        }
        // Empty sections are hidden, and a section that a later reply fills is shown again.
        if (!existSame) {
            mRecomment1.setVisibility(View.GONE);
        } else {
            mRecomment1.setVisibility(View.VISIBLE);
        }
        if (!existGuess) {
            mRecomment2.setVisibility(View.GONE);
        } else {
            mRecomment2.setVisibility(View.VISIBLE);
        }
    }
}
