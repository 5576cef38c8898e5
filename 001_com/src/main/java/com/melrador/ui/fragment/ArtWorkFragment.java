/*
 * Shows a horizontal row of space labels above a paged artwork list, loading artworks from the
 * server for the selected space and for the type passed in the arguments. newInstance packs the
 * type id and the space list into the arguments, and onCreateView reads them, wires both adapters
 * and requests the first page for space 0. Picking a label resets paging, bumps mSpaceSeq and
 * clears the list, while stopping a scroll at the bottom requests the next page. Flinging hides or
 * shows the host's title bar, so the host activity must be an ArtWorkListActivity or the casts
 * fail.
 */
package com.melrador.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.home.ArtSpaceItem;
import com.melrador.model.home.ArtWork;
import com.melrador.model.home.HttpArtListRequest;
import com.melrador.model.home.HttpArtListResponse;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.activity.art.ArtWorkListActivity;
import com.melrador.ui.adapter.ArtSpaceAdapter;
import com.melrador.ui.adapter.ArtWorkAdapter;
import com.melrador.ui.view.hlistview.HorizontalListView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.List;

public class ArtWorkFragment extends Fragment {

    private HorizontalListView mLabelListView;

    private PullToRefreshListView mArtWorkListView;

    private ArtSpaceAdapter mLabelAdapter;

    private ArtWorkAdapter mAdapter;

    private List<ArtSpaceItem> spaceList;

    private int spaceId;

    /**
     * Stays null when the fragment has no arguments, and is then sent as null in every request.
     */
    private Integer typeId;

    private static final int PAGE_SIZE = 10;

    /**
     * Holds the last page number requested; starting at 0 makes the first request ask for page 1.
     */
    private int mPageNo = 0;

    /**
     * Bumped each time a space is picked; responses carrying an older value are dropped.
     */
    private int mSpaceSeq = 0;

    /**
     * Placeholder total of 65535, so pages are accepted until the first response replaces it with
     * the server's count.
     */
    private int mTotalPage = 0XFFFF;

    public static ArtWorkFragment newInstance(int typeId, List<ArtSpaceItem> spaceList) {
        Bundle bundle = new Bundle();
        // The int is boxed and stored as an Integer, which getInt in onCreateView reads back.
        bundle.putSerializable("type_id", typeId);
        // The cast needs the caller's list to be a Serializable implementation, or it throws
        // ClassCastException.
        bundle.putSerializable("space_list", (Serializable) spaceList);

        ArtWorkFragment fragment = new ArtWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getInt("type_id");
            spaceList = (List<ArtSpaceItem>) bundle.getSerializable("space_list");
        }

        View root = inflater.inflate(R.layout.fragment_art_work, container, false);
        mLabelListView = (HorizontalListView) root.findViewById(R.id.hlv_space);
        mLabelAdapter = new ArtSpaceAdapter(getActivity());
        mLabelListView.setAdapter(mLabelAdapter);
        mLabelAdapter.setDataList(null);
        mLabelAdapter.appendList(spaceList);

        mArtWorkListView = (PullToRefreshListView) root.findViewById(R.id.lv_art_work);
        // Pull gestures are turned off, so paging is driven only by the scroll listener.
        mArtWorkListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new ArtWorkAdapter(getActivity());
        mArtWorkListView.setAdapter(mAdapter);

        mArtWorkListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops with the last row visible, the next page for the
                        // current space is requested.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            requestData(spaceId);
                        }

                        // scrollFlag is true only between the start of a fling and the next idle
                        // state, so onScroll moves the title bar only during flings.
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ArtWorkListActivity artWorkListActivity = (ArtWorkListActivity) getActivity();
                if (scrollFlag) {
                    // The first visible position is compared with the one from the previous
                    // callback: moving from 3 to 5 hides the title bar, moving from 5 to 3 shows
                    // it, and visibleItem then records the new position.
                    if (firstVisibleItem > visibleItem) {
                        artWorkListActivity.hideTitleBar(true);
                    }
                    if (firstVisibleItem < visibleItem) {
                        artWorkListActivity.hideTitleBar(false);
                    }

                    if (firstVisibleItem == visibleItem) {
                        return;
                    }
                    visibleItem = firstVisibleItem;

                }

            }
        });


        mLabelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtSpaceItem item = (ArtSpaceItem) mLabelAdapter.getItem(position);
                if (item != null) {
                    mPageNo = 0;
                    // Bumping the sequence makes callbacks for requests still in flight for the
                    // old space drop their results.
                    mSpaceSeq++;
                    mAdapter.setDataList(null);
                    spaceId = item.getSpaceType();
                    requestData(spaceId);
                }

                // Assumes five labels fit the screen width: with a 1080 px display and 8 labels,
                // picking position 4 or later scrolls to 216 * 3 = 648 px. Earlier positions
                // scroll back to 0 only when at least four labels follow them.
                if (position >= 4) {
                    mLabelListView.scrollTo(DeviceUtils.getDisplayWidth(ArtWorkFragment.this.getActivity()) / 5 * (mLabelAdapter.getDataList().size() - 5));
                } else if (position <= mLabelAdapter.getDataList().size() - 5) {
                    mLabelListView.scrollTo(0);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mArtWorkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are shifted by one relative to adapter indices, so one is
                // subtracted before the lookup.
                ArtWork item = (ArtWork) mAdapter.getItem(position - 1);
                if (item != null) {
                    Intent intent = new Intent(ArtWorkFragment.this.getActivity(), ArtWorkDetailActivity.class);
                    intent.putExtra("extra_string", item.getArtWorkId());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Loads the first page for space 0, matching the initial value of spaceId.
        requestData(0);

        return root;
    }


    /**
     * 获取艺术品列表
     */
    private void requestData(int spaceType) {
        HttpArtListRequest request = new HttpArtListRequest();
        request.setSpaceId(spaceType);
        request.setTypeId(typeId);
        // Incremented before sending and captured, so each bottom-of-list request asks for a
        // distinct page and its callback knows which page it asked for.
        final int pageNo = ++mPageNo;
        final int seq = mSpaceSeq;
        request.setPageNo(pageNo);
        request.setPageSize(PAGE_SIZE);
        request.setIsFirst(false);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_LIST, request, new HttpRequestCallBack<HttpArtListResponse>() {
            @Override
            public void onRequestFailed(Long errorCode, Object data) {
                // Rolls back only if the same space is still selected and no later page was
                // requested: page 3 failing while mPageNo is still 3 sets it back to 2, but if
                // page 4 was already requested nothing changes.
                if (seq == mSpaceSeq && mPageNo == pageNo) {
                    mPageNo--;
                }
            }

            @Override
            public void onRequestSuccess(HttpArtListResponse data, boolean needCache) {
                // A response from before the latest label pick belongs to another space and is
                // discarded.
                if (seq != mSpaceSeq) {
                    return;
                }
                if (data != null && !ListUtil.isEmpty(data.getArtworkList())) {
                    mTotalPage = data.getTotalPage();
                    // A result holding a single artwork cannot scroll, so the title bar is forced
                    // visible.
                    if (data.getArtworkList().size() == 1) {
                        ((ArtWorkListActivity) getActivity()).hideTitleBar(false);
                    }
                    // Results are appended only while the latest requested page is within the
                    // total, for example pages 1 to 3 when the total is 3.
                    if (mPageNo <= mTotalPage) {
                        mAdapter.appendList(data.getArtworkList());
                    }
                }
            }
        }, HttpArtListResponse.class);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * The first visible position seen in the previous onScroll call during a fling.
     */
    int visibleItem = 0;
    private boolean scrollFlag;

}
