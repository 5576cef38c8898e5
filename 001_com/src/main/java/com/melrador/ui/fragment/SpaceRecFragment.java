/*
 * Shows recommendations for one room in two lists, same-house and guess-you-like, or a
 * no-recommendation layout when both come back empty. setSpaceId needs to be called before
 * initData, because requestData reads spaceId when it builds the GET_RECOMMEND_SPACE request. A
 * successful reply goes to setData, which refills each non-empty list and sets the visibility of
 * each section; a failed or null reply leaves the views unchanged.
 */
package com.melrador.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.RecommendSuitResponse;
import com.melrador.model.space.SpaceDetailRequest;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.adapter.SpaceRecAdapter;

/**
 * ----------------------------
 * 空间推荐fragment
 * ----------------------------
 */
public class SpaceRecFragment extends BaseFragment {

    /**
     * Wrapper shown when at least one section has items; it is swapped with mNoRecommendLayout.
     */
    private LinearLayout mRecommendLayout;
    private LinearLayout mNoRecommendLayout;
    /**
     * Section containers for the same-house and guess-you-like lists; each is hidden when its list
     * is empty.
     */
    private LinearLayout mRecomment1;
    private LinearLayout mRecomment2;
    private ListView mHouseSameListView;
    private ListView mGuessLikeListView;
    private SpaceRecAdapter mSameRecAdapter;
    private SpaceRecAdapter mLikeRecAdapter;
    /**
     * Room whose recommendations are requested; it is null until setSpaceId runs.
     */
    private Long spaceId;


    @Override
    public void initView(View view) {
        mRecommendLayout = (LinearLayout) view.findViewById(R.id.layout_recommend);
        mRecomment1 = (LinearLayout) view.findViewById(R.id.layout_recommend_list_1);
        mRecomment2 = (LinearLayout) view.findViewById(R.id.layout_recommend_list_2);
        mNoRecommendLayout = (LinearLayout) view.findViewById(R.id.layout_no_recommend);
        mHouseSameListView = (ListView) view.findViewById(R.id.lv_house_same);
        mGuessLikeListView = (ListView) view.findViewById(R.id.lv_maybe_like);
        mSameRecAdapter = new SpaceRecAdapter(getActivity());
        mLikeRecAdapter = new SpaceRecAdapter(getActivity());
        mHouseSameListView.setAdapter(mSameRecAdapter);
        mGuessLikeListView.setAdapter(mLikeRecAdapter);
        dismissLoading();
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_space_recommend;
    }

    @Override
    public void initData() {
        requestData();
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    HttpRequestCallBack<RecommendSuitResponse> responseListener = new HttpRequestCallBack<RecommendSuitResponse>() {

        @Override
        public void onRequestSuccess(RecommendSuitResponse result, boolean isCache) {
            if(result != null){
                setData(result);
            }
        }

        @Override
        public void onRequestFailed(Long errorNo, Object errorMsg)  {

    	}
    };

    /**
     * 请求方法
     */
    private void requestData(){
        SpaceDetailRequest res = new SpaceDetailRequest();
        // The id given to setSpaceId is sent as the room id; without a prior call it is null.
        res.setRoomId(spaceId);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_RECOMMEND_SPACE, res, responseListener, RecommendSuitResponse.class);
    }

    /**
     * 列表数据显示
     */
    private void setData(RecommendSuitResponse recommendSuitResponse){
        // A section counts only when its list is non-null and non-empty.
        boolean house = false;
        boolean like = false;
        if((recommendSuitResponse.getSameHouse() != null) && (!recommendSuitResponse.getSameHouse().isEmpty())){
            house = true;
        }
        if((recommendSuitResponse.getGuessYouLike() != null) && (!recommendSuitResponse.getGuessYouLike().isEmpty())){
            like = true;
        }
        if(!house && !like){
            mNoRecommendLayout.setVisibility(View.VISIBLE);
            mRecommendLayout.setVisibility(View.GONE);
        }else {
            mNoRecommendLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.VISIBLE);
            // An empty section keeps its previous rows in its adapter but is hidden below.
            if(house){
                // Clearing before appending replaces the section's rows, so repeated replies do
                // not pile up.
                mSameRecAdapter.setDataList(null);
                mSameRecAdapter.appendList(recommendSuitResponse.getSameHouse());
            }
            if(like){
                mLikeRecAdapter.setDataList(null);
                mLikeRecAdapter.appendList(recommendSuitResponse.getGuessYouLike());
            }
        }
        // Empty sections are hidden, and a section that a later reply fills is shown again.
        if(!house){
            mRecomment1.setVisibility(View.GONE);
        }else {
            mRecomment1.setVisibility(View.VISIBLE);
        }
        if(!like){
            mRecomment2.setVisibility(View.GONE);
        }else {
            mRecomment2.setVisibility(View.VISIBLE);
        }
    }

}
