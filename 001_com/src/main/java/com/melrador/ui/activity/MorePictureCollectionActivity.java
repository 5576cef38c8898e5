/*
 * Lists the user's favorited pictures in a multi-column list, fetched page by page from
 * GET_ALL_COLLECTION. onResume resets mPageNo to 0, clears the adapter and requests page 1.
 * Scrolling to rest on the last item requests the next page, and resListener appends each
 * successful, non-empty page through setData. Tapping a picture opens
 * PictureCollectionBrowsingActivity with the loaded albums from the tapped one onward, plus the
 * current paging state.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.favorite.HttpUserFavoritesRequest;
import com.melrador.model.inspiration.HttpPictureListResponse;
import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.image.PictureCollectionBrowsingActivity;
import com.melrador.ui.adapter.PictureAdapter;
import com.melrador.ui.view.pla.lib.MultiColumnListView;
import com.melrador.ui.view.pla.lib.internal.PLA_AbsListView;
import com.melrador.ui.view.pla.lib.internal.PLA_AdapterView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Page(name = "收藏的美图")
public class MorePictureCollectionActivity extends com.melrador.ui.BaseActivity {

    private MultiColumnListView mPictureList;
    private PictureAdapter mListAdapter;

    /**
     * Holds the last page number sent; requestData pre-increments it, so 0 means nothing has been
     * requested yet and the first request asks for page 1.
     */
    private int mPageNo = 0;
    private int mPageSize = 10;
    /**
     * Replaced by each response's total before setData compares against it.
     */
    private long totalPages = 65535L;
    
    /**
     * Null data is ignored without rolling back mPageNo, unlike a failed request.
     */
    HttpRequestCallBack<HttpPictureListResponse> resListener = new HttpRequestCallBack<HttpPictureListResponse>() {

        @Override
        public void onRequestSuccess(HttpPictureListResponse data, boolean isFromCache) {
            if (data != null) {
                setData(data);
            }
        }

        @Override
        public void onRequestFailed(Long returnCode, Object errorMsg) {
            // Steps back the page that was just advanced, so the next load retries the same page;
            // the > 0 guard keeps the value from going negative.
            if (mPageNo > 0) {
                mPageNo--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_picture_collection);
        init();
        setTitleContent(R.string.picture_collection);
    }

    private void requestData() {
        HttpUserFavoritesRequest request = new HttpUserFavoritesRequest();
        request.setType(6L); 
        request.setPageSize(mPageSize);
        // The page number advances before sending; a failed request steps it back, ignored data does not.
        request.setPageNo(++mPageNo);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_COLLECTION, request, resListener, HttpPictureListResponse.class);
    }

    private void setData(HttpPictureListResponse response) {
        totalPages = response.getTotalPages();
        boolean isEmpty = response.getPictureList() == null || response.getPictureList().isEmpty();
        // Example: with 3 total pages, a fourth request sets mPageNo to 4, which exceeds 3, so the
        // response adds nothing.
        if(mPageNo > totalPages || isEmpty){
            return;
        }
        mListAdapter.appendList(response.getPictureList());
    }

    /**
     * Runs on first show and on every return, so the list reloads from page 1 each time.
     * mListAdapter must already exist here, and it is created in initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPageNo = 0;
        mListAdapter.setDataList(null);
        requestData();
    }

    @Override
    public void initView() {
        this.mPictureList = (MultiColumnListView) findViewById(R.id.lv_all_picture);
        this.mListAdapter = new PictureAdapter(this);
        this.mPictureList.setAdapter(mListAdapter);
        this.mPictureList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                // Loads more only once scrolling stops with the final item visible, so each stop
                // at the bottom sends a single request.
                if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if(view.getLastVisiblePosition() == view.getCount()-1){
                        requestData();
                    }
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              
            }
        });
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MorePictureCollectionActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPictureList.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the adapter's items, and a tap on a null item is ignored.
                if(mListAdapter.getItem(position) != null){
                    PictureAlbum pictureAlbum = (PictureAlbum) mListAdapter.getItem(position);
                    List<PictureAlbum> newlist = new ArrayList<PictureAlbum>();
                    boolean isAdd = false;
                    // isAdd turns true at the first album whose getAlbumId matches and stays true,
                    // so newlist holds the tapped album plus all after it. For ids [5, 8, 9],
                    // tapping 8 gives [8, 9].
                    for(PictureAlbum pi : mListAdapter.getDataList()){
                        if (pictureAlbum.getAlbumId() == pi.getAlbumId()) {
                            isAdd = true;
                        }
                        if (isAdd) {
                            newlist.add(pi);
                        }
                    }
                    Intent intent = new Intent(MorePictureCollectionActivity.this, PictureCollectionBrowsingActivity.class);
                    intent.putExtra("extra_serial", (Serializable) newlist);
                    // Passes the number of pages already requested and the page size along with
                    // the list.
                    intent.putExtra("extra_int", mPageNo);
                    intent.putExtra("extra_int_2", mPageSize);
                    startActivity(intent);
                }
            }
        });
    }
}
