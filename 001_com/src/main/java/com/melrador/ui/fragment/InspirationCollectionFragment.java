/*
 * Shows the user's collected inspiration in three sections. Cases and strategies are lists inside
 * a header, and picture albums fill the multi-column list that carries that header, so all three
 * scroll together. requestData asks GET_COLLECTION for inspiration favorites, and resListener
 * passes the reply to setData after reporting the totals to the host CollectionActivity. backFlag
 * records where the user went: opening a case or strategy sets it to 1, while opening pictures or
 * any "more" page sets it to 0. On the next reply the case and strategy lists are rebuilt only
 * while it is 1. Pictures are cleared and reloaded on every resume while the fragment is not
 * hidden.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpColletionRequest;
import com.melrador.model.favorite.UserFavoritesResponse;
import com.melrador.model.favorite.UserInspirationFavorites;
import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.CaseDetailActivity;
import com.melrador.ui.activity.CollectionActivity;
import com.melrador.ui.activity.MoreCaseCollectionActivity;
import com.melrador.ui.activity.MorePictureCollectionActivity;
import com.melrador.ui.activity.MoreStrategyCollectionActivity;
import com.melrador.ui.activity.PictureCollectionBrowsingActivity;
import com.melrador.ui.adapter.CaseCollectionAdapter;
import com.melrador.ui.adapter.PictureAdapter;
import com.melrador.ui.adapter.StrategyCollectionAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.pla.lib.MultiColumnListView;
import com.melrador.ui.view.pla.lib.internal.PLA_AdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspirationCollectionFragment extends BaseFragment {
    View rootView;
    View mHeadView;
    private CustomerListView mCaseListView;
    private CustomerListView mStrategyListView;
    private MultiColumnListView mPictureListView;
    private CaseCollectionAdapter mCaseAdapter;
    private StrategyCollectionAdapter mStrategyAdapter;
    private PictureAdapter mPictureAdapter;
    TextView mCaseCount;
    TextView mStrategyCount;
    TextView mPictureCount;
    View mEmptyPage;
    View mCaseLayout;
    View mStrategyLayout;
    View mPictureLayout;
    /**
     * Reset to 1 on resume and not changed elsewhere here. It is passed with the page size to the
     * picture browser.
     */
    private int mPageNo = 1;
    /**
     * The same value serves as the request's page size and is passed to the picture browser.
     */
    private int mPageSize = 6;
    /**
     * Starts at 1 so the first reply fills the case and strategy lists.
     */
    private int backFlag = 1;
    public final static int RESULT_REFRESH = 1;

    @Override
    public void initView(View view) {

        dismissLoading();

        rootView = view.findViewById(R.id.layout_root);

        // The header holds the case and strategy sections and all three counts. It is inflated
        // without a parent because addHeaderView attaches it to the picture list.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.inspiration_collection_header, null);
        mCaseLayout = mHeadView.findViewById(R.id.layout_beautiful_case);
        mStrategyLayout = mHeadView.findViewById(R.id.layout_strategy);
        mPictureLayout = mHeadView.findViewById(R.id.layout_picture_list);
        mEmptyPage = view.findViewById(R.id.layout_empty_page);
        mCaseCount = (TextView) mHeadView.findViewById(R.id.tv_case_count);
        mStrategyCount = (TextView) mHeadView.findViewById(R.id.tv_strategy_count);
        mPictureCount = (TextView) mHeadView.findViewById(R.id.tv_picture_count);

        mCaseListView = (CustomerListView) mHeadView.findViewById(R.id.lv_beautiful_case);
        mStrategyListView = (CustomerListView) mHeadView.findViewById(R.id.lv_strategies);
        mPictureListView = (MultiColumnListView) view.findViewById(R.id.lv_picture);
        // Because the header sits inside the picture list, item positions in its click handler are
        // shifted by the header count. Hiding this list also hides the case and strategy sections.
        mPictureListView.addHeaderView(mHeadView);

        mCaseAdapter = new CaseCollectionAdapter(getActivity());
        mStrategyAdapter = new StrategyCollectionAdapter(getActivity());
        mPictureAdapter = new PictureAdapter(getActivity());

        mCaseListView.setAdapter(mCaseAdapter);
        mStrategyListView.setAdapter(mStrategyAdapter);
        mPictureListView.setAdapter(mPictureAdapter);
    }

    @Override
    public void setOnClickListener() {

        mCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInspirationFavorites favorite = (UserInspirationFavorites) mCaseAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                intent.putExtra("extra_long", favorite.getInspirationId());
                // Cases and strategies open the same detail screen and differ only in
                // extra_long_1. Setting backFlag to 1 makes the reply after returning rebuild both
                // lists.
                intent.putExtra("extra_long_1", 5L);
                intent.putExtra("extra_string", favorite.getName());
                startActivity(intent);
                backFlag = 1;
            }
        });

        mStrategyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInspirationFavorites favorite = (UserInspirationFavorites) mStrategyAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                intent.putExtra("extra_string", favorite.getName());
                intent.putExtra("extra_long", favorite.getInspirationId());
                intent.putExtra("extra_long_1", 4L);
                startActivity(intent);
                backFlag = 1;
            }
        });

        mPictureListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Header rows share the position range, so taps on them are ignored and the
                // remaining positions are shifted. For example, with one header, position 3 maps
                // to adapter item 2.
                if (position < mPictureListView.getHeaderViewsCount()) {
                    return;
                }
                if (mPictureAdapter.getItem(position - mPictureListView.getHeaderViewsCount()) == null) {
                    return;
                }
                PictureAlbum album = (PictureAlbum) mPictureAdapter.getItem(position - mPictureListView.getHeaderViewsCount());
                // Browse from the clicked album to the end of the list
                List<PictureAlbum> pictureList = new ArrayList<>();
                boolean add = false;
                // add turns true at the first album with the clicked id and stays true. For
                // example, albums A, B, C, D with C tapped give C, D. If the same id appears
                // earlier, the list starts at that earlier match.
                for (PictureAlbum pictureAlbum : mPictureAdapter.getDataList()) {
                    if (album.getAlbumId() == pictureAlbum.getAlbumId()) {
                        add = true;
                    }
                    if (add) {
                        pictureList.add(pictureAlbum);
                    }
                }
                Intent intent = new Intent(getActivity(), PictureCollectionBrowsingActivity.class);
                intent.putExtra("extra_serial", (Serializable) pictureList);
                intent.putExtra("extra_int", mPageNo);
                intent.putExtra("extra_int_2", mPageSize);
                startActivity(intent);
                // With backFlag at 0, returning reloads the pictures but leaves the case and
                // strategy lists as they were.
                backFlag = 0;
            }
        });

        // All three "more" links clear backFlag, so only the picture section is rebuilt after
        // returning from them.
        mPictureCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MorePictureCollectionActivity.class);
                startActivity(intent);
                backFlag = 0;
            }
        });

        mCaseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreCaseCollectionActivity.class);
                startActivity(intent);
                backFlag = 0;
            }
        });

        mStrategyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreStrategyCollectionActivity.class);
                startActivity(intent);
                backFlag = 0;
            }
        });
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_inspiration_collection;
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the fragment is hidden by its FragmentManager. The picture list is emptied
        // before the request is sent, so it stays empty if the request fails.
        if (!isHidden()) {
            mPageNo = 1;
            mPictureAdapter.setDataList(null);
            requestData();
        }
    }

    private void requestData() {
        // Only the inspiration flag and page size are set, so every reload sends the same request.
        HttpColletionRequest request = new HttpColletionRequest();
        request.setInspirationFlag(1);
        request.setPageSize(mPageSize);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_COLLECTION, request, resListener, UserFavoritesResponse.class);
    }

    /**
     * Kept as a field so every request reports to the same callback.
     */
    HttpRequestCallBack<UserFavoritesResponse> resListener = new HttpRequestCallBack<UserFavoritesResponse>() {

        @Override
        public void onRequestSuccess(UserFavoritesResponse response, boolean cached) {
            // A null response and a failed request both leave the current content and visibility
            // untouched, as does a reply that comes after the page was left.
            if (response != null && getActivity() != null) {
                // The root is made visible only once a reply arrives.
                rootView.setVisibility(View.VISIBLE);
                // The cast requires the fragment to be hosted by a CollectionActivity. Keys 1 and
                // 2 receive the product and inspiration totals.
                CollectionActivity activity = (CollectionActivity) getActivity();
                activity.setCollectionCount(response.getProductCount(), 1);
                activity.setCollectionCount(response.getInspirationCount(), 2);
                setData(response);
            }
        }

        @Override
        public void onRequestFailed(Long code, Object ext) {
        }
    };

    private void setData(UserFavoritesResponse response) {
        // Cleared first so appendList replaces the pictures instead of adding to those from an
        // earlier reply.
        mPictureAdapter.setDataList(null);
        // A section counts as present only when its response and its list exist and the list has
        // at least one entry. These flags also drive the visibility below even when backFlag skips
        // the rebuild.
        boolean caseExist = response.getCaseFavoritesResponse() != null && response.getCaseFavoritesResponse()
                .getUserInspirationFavorites() != null && !response.getCaseFavoritesResponse().getUserInspirationFavorites().isEmpty();
        boolean strategyExist = response.getStrategyFavoritesResponse() != null && response.getStrategyFavoritesResponse()
                .getUserInspirationFavorites() != null && !response.getStrategyFavoritesResponse().getUserInspirationFavorites().isEmpty();
        boolean pictureExist = response.getAlumFavoritesResponse() != null && response.getAlumFavoritesResponse()
                .getPictureList() != null && !response.getAlumFavoritesResponse().getPictureList().isEmpty();
        // With backFlag at 0, the two lists and their layouts keep their earlier contents and
        // visibility.
        if (backFlag == 1) {
            mCaseAdapter.setDataList(null);
            mStrategyAdapter.setDataList(null);
            if (caseExist) {
                mCaseLayout.setVisibility(View.VISIBLE);
                mCaseAdapter.appendList(response.getCaseFavoritesResponse().getUserInspirationFavorites());
                // Shows the reply's total record count rather than the size of the appended list.
                mCaseCount.setText(getString(R.string.all_count_pian, response.getCaseFavoritesResponse().getTotalRecords()));
            } else {
                mCaseLayout.setVisibility(View.GONE);
            }
            if (strategyExist) {
                mStrategyLayout.setVisibility(View.VISIBLE);
                mStrategyAdapter.appendList(response.getStrategyFavoritesResponse().getUserInspirationFavorites());
                mStrategyCount.setText(getString(R.string.all_count_pian, response.getStrategyFavoritesResponse().getTotalRecords()));
            } else {
                mStrategyLayout.setVisibility(View.GONE);
            }
        }
        if (pictureExist) {
            mPictureLayout.setVisibility(View.VISIBLE);
            mPictureListView.setVisibility(View.VISIBLE);
            mPictureAdapter.appendList(response.getAlumFavoritesResponse().getPictureList());
            mPictureCount.setText(getString(R.string.all_count, response.getAlumFavoritesResponse().getTotalRecords()));
        } else {
            mPictureLayout.setVisibility(View.GONE);
            // The header lives inside this list, so the list stays visible when cases or
            // strategies exist even without pictures.
            mPictureListView.setVisibility(caseExist || strategyExist ? View.VISIBLE : View.GONE);
        }
        // The empty page shows only when all three sections are empty in this reply.
        if (!caseExist && !strategyExist && !pictureExist) {
            mEmptyPage.setVisibility(View.VISIBLE);
        } else {
            mEmptyPage.setVisibility(View.GONE);
        }
    }
}
