/*
 * Shows picture albums in a multi-column list, filtered by a menu of classify trees, and fetches
 * further pages from GET_ALL_PICTURE as the user scrolls to the end. request sends the next page
 * with the selected filter ids, and the first data response also supplies the tree that builds the
 * filter menu. Network callbacks post messages to mHandler tagged with mFilterSeq; resetList bumps
 * that value on a filter change, so results from older requests are ignored. Tapping an album
 * opens PictureBrowsingActivity with that album and every album after it in the list.
 */
package com.melrador.ui.activity.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.inspiration.HttpMoreCaseRequest;
import com.melrador.model.inspiration.HttpPictureListResponse;
import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.model.product.TreeNode;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PictureAdapter;
import com.melrador.ui.menu.MenuContainer;
import com.melrador.ui.menu.OnMenuChangeListener;
import com.melrador.ui.view.pla.lib.MultiColumnListView;
import com.melrador.ui.view.pla.lib.internal.PLA_AbsListView;
import com.melrador.ui.view.pla.lib.internal.PLA_AdapterView;
import com.melrador.util.GATracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片欣赏
 */
@Page(name = "美图赏析")
public class PictureEnjoyActivity extends BaseActivity implements PLA_AdapterView.OnItemClickListener {

    /**
     * Last requested page; request pre-increments it and a failure message decrements it.
     */
    private int mPageNo = 0;
    private int mPageSize = 10;
    /**
     * Sent inverted as isNavigation, so only requests made before the menu is built set that flag.
     */
    private boolean menuLoaded = false;
    MultiColumnListView mPictureList;
    RelativeLayout mNoResult;
    View mRootView;
    MenuContainer mMenu;
    PictureAdapter mListAdapter;
    /**
     * Page bound checked by request; it is replaced from each data response and reset by
     * resetList.
     */
    private long totalPages = 65535L;
    static final int MSG_DATA_LOADED = 1;
    static final int MSG_REQUEST_FAILED = 2;
    /**
     * Incremented on each filter change; responses tagged with an older value are dropped.
     */
    private int mFilterSeq = 0;
    /**
     * 0 when the extra is absent, and request then sends null instead of 0.
     */
    private Long nodeId;
    /**
     * Gate for scroll-triggered loads: it is cleared whenever a request is sent and set again
     * after 100 ms or when the scroll state becomes 1. This keeps onScroll from firing a burst of
     * requests while the last item stays visible.
     */
    private boolean scroll = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_enjoy);
        Intent i = getIntent();
        if (i != null)
        {
            nodeId = i.getLongExtra("extra_long", 0L);
        }
        init();
        setTitleContent(R.string.picture_enjoy);
        // Fetches the first page; request reads mMenu, which initView assigns.
        request();
    }

    private void request()
    {
        // Skips the request when all pages are loaded; with totalPages 2 and mPageNo 2, nothing is
        // sent.
        if (mPageNo < totalPages)
        {
            HttpMoreCaseRequest requestObj = new HttpMoreCaseRequest();
            requestObj.setFilterIdList(mMenu.getSelectedMenuItemsLong());
            requestObj.setIsNavigation(!menuLoaded);
            requestObj.setPageNo(++mPageNo);
            requestObj.setPageSize(mPageSize);
            requestObj.setNodeId(nodeId == 0 ? null : nodeId);

            // Captures the filter generation at send time; it travels as arg1 so mHandler can tell
            // stale results apart.
            final int seq = mFilterSeq;
            HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_PICTURE, requestObj,
                    new HttpRequestCallBack<HttpPictureListResponse>() {

                        @Override
                        public void onRequestSuccess(HttpPictureListResponse response, boolean isCacheData)
                        {
                            if (response != null)
                            {
                                // Only non-null responses are posted; the handler then processes
                                // them on the looper it was created on.
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_LOADED, seq, 0, response));
                            }
                        }

                        @Override
                        public void onRequestFailed(Long errorCode, Object error)
                        {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_FAILED, seq, 0));
                        }
                    }, HttpPictureListResponse.class);
            scroll = false;
            // Re-opens the scroll gate 100 ms after sending.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    scroll = true;
                }
            }, 100);
        }
    }

    @Override
    public void initView()
    {
        mRootView = findViewById(R.id.layout_root);
        // The root stays hidden until the first response message is handled, whether it succeeded
        // or failed.
        mRootView.setVisibility(View.GONE);
        mMenu = (MenuContainer) findViewById(R.id.menu_container);
        mPictureList = (MultiColumnListView) findViewById(R.id.lv_all_picture);
        mPictureList.setOnItemClickListener(this);
        mListAdapter = new PictureAdapter(this);
        mPictureList.setAdapter(mListAdapter);
        mNoResult = (RelativeLayout) findViewById(R.id.layout_no_result);
        mPictureList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState)
            {
                if (scrollState == 1)
                {
                    scroll = true;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                int lastPosition = mPictureList.getLastVisiblePosition();
                // Loads when the last visible position is the final item; with 20 items, that is
                // position 19.
                if (scroll && lastPosition == totalItemCount-1)
                {
                    request();
                }
            }
        });
    }

    @Override
    public void setOnClickListener()
    {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                gaFinish();
            }
        });
    }

    private OnMenuChangeListener mMenuChangeListener = new OnMenuChangeListener() {

        @Override
        public void OnMenuSelected(TreeNode menu)
        {
            // A null selection is ignored; otherwise the list restarts from page 1 with the new
            // filters.
            if (menu != null)
            {
                resetList();
                request();
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            // A message whose generation no longer matches was sent before the latest filter
            // change.
            if (msg == null || msg.arg1 != mFilterSeq)
            {
                // Results of requests sent before the last filter change are dropped.
                return;
            }
            if (msg.what == MSG_REQUEST_FAILED)
            {
                // The failed page is requested again next time.
                mPageNo--;
                dismissLoading();
                mRootView.setVisibility(View.VISIBLE);
            }
            if (msg.what == MSG_DATA_LOADED)
            {
                HttpPictureListResponse oneResponse = (HttpPictureListResponse) msg.obj;
                // The filter menu is built from the first data response only.
                if (!menuLoaded)
                {
                    initFilterMenu(oneResponse.getClassifyTreeList());
                }
                totalPages = oneResponse.getTotalPages();
                if (oneResponse.getPictureList() != null && !oneResponse.getPictureList().isEmpty())
                {
                    mListAdapter.appendList(oneResponse.getPictureList());
                    mNoResult.setVisibility(View.GONE);
                }
                else
                {
                    // The empty view appears only when the first page is empty; an empty later
                    // page leaves the list as it is.
                    if (mPageNo == 1)
                    {
                        mNoResult.setVisibility(View.VISIBLE);
                    }
                }
                dismissLoading();
                mRootView.setVisibility(View.VISIBLE);
            }
        }
    };

    /***
     * 加载列表筛选菜单栏
     * 
     * @param classifyList
     *            菜单数据
     */
    private void initFilterMenu(List<TreeNode> classifyList)
    {
        menuLoaded = true;
        if (classifyList != null && classifyList.size() > 0)
        {
            mMenu.setVisibility(View.VISIBLE);
            mMenu.setMenuData(classifyList, mMenuChangeListener);
        }
        else
        {
            mMenu.setVisibility(View.GONE);
        }
    }

    private void resetList()
    {
        mPageNo = 0;
        // Bumping the generation here, before the new request, makes every in-flight reply stale.
        mFilterSeq++;
        totalPages = 65535L;
        // Clears the adapter so the next page 1 starts from an empty list.
        mListAdapter.setDataList(null);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id)
    {
        if (mListAdapter.getItem(position) != null)
        {
            PictureAlbum currentAlbum = mListAdapter.getItem(position);
            List<PictureAlbum> list = new ArrayList<PictureAlbum>();
            boolean flag = false;
            // Copies albums starting at the first one whose id matches the tapped album, then
            // every album after it; tapping C in A,B,C,D yields C,D.
            for (PictureAlbum album : mListAdapter.getDataList())
            {
                if (currentAlbum.getAlbumId() == album.getAlbumId())
                {
                    flag = true;
                }
                if (flag)
                {
                    list.add(album);
                }
            }
            Intent i = new Intent(this, PictureBrowsingActivity.class);
            i.putExtra("extra_serial", (Serializable) list);
            // Passes the current page number along with the albums.
            i.putExtra("extra_int", mPageNo);
            startActivity(i);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sends a page-view event on every resume.
        GATracker tracker = new GATracker(this);
                tracker.sendTracker("/图片列表");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            gaFinish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
