/*
 * Shows picture albums in a multi-column list, loaded from the server one page at a time and
 * narrowed by a filter menu whose data comes with the first response. request() sends the next
 * page. Scrolling to the last item calls it again once the scroll flag allows. Each response is
 * passed through createListener to mHandler, tagged with the filter generation and page number.
 * The handler drops results whose generation is no longer current, so choosing a new filter throws
 * away answers to the old one. Tapping an album opens the browser with that album and every album
 * after it.
 */
package com.melrador.ui.activity;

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

public class PictureEnjoyActivity extends BaseActivity  implements
        PLA_AdapterView.OnItemClickListener {
    MenuContainer mMenu;
    PictureAdapter mListAdapter;
    MultiColumnListView mPictureList;
    RelativeLayout mNoResult;
    private int mPageNo = 0;
    private int mPageSize = 10;
    /**
     * Message codes that mHandler uses to tell loaded pages from failed ones.
     */
    static final int MSG_DATA_LOADED = 1;
    static final int MSG_LOAD_FAILED = 2;
    /**
     * Filter generation; each resetList raises it, and only messages carrying the current value
     * change the list.
     */
    private int mRequestGen = 0;
    private Long nodeId;
    /**
     * Stays false until the first response of the current activity builds the filter menu; until
     * then each request asks for navigation data.
     */
    private boolean menuLoaded = false;
    private long totalPages = 65535;
    /**
     * Gates load-more in onScroll; request() clears it and sets it again 100 ms later, or when a
     * touch scroll starts.
     */
    private boolean scroll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_enjoy);
        Intent intent = getIntent();
        if (null != intent) {
            nodeId = intent.getLongExtra("extra_long", 0);
        }
        init();
        setTitleContent(R.string.picture_enjoy);
        request();
    }

    private void request() {
        if (mPageNo < totalPages) {
            HttpMoreCaseRequest request = new HttpMoreCaseRequest();
            // The filter ids come from the current menu selection, which is empty before the menu
            // is loaded.
            request.setFilterIdList(mMenu.getSelectedMenuItemsLong());
            request.setIsNavigation(!menuLoaded);
            request.setPageNo(++mPageNo);
            request.setPageSize(mPageSize);
            // A node id of 0 (also the default when the extra is missing) is sent as null.
            request.setNodeId(nodeId == 0 ? null:nodeId);

            HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_PICTURE, request,
                    createListener(mRequestGen, mPageNo), HttpPictureListResponse.class);
            scroll = false;
            // The handler posts to the calling thread, so scroll is set back to true 100 ms after
            // the request is sent.
            final Handler handler = new Handler();


            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    scroll = true;
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    public void initView() {
        mMenu = (MenuContainer) findViewById(R.id.menu_container);
        mPictureList = (MultiColumnListView) findViewById(R.id.lv_all_picture);
        mPictureList.setOnItemClickListener(this);
        mListAdapter = new PictureAdapter(this);
        mPictureList.setAdapter(mListAdapter);
        mNoResult = (RelativeLayout) findViewById(R.id.layout_no_result);
        mPictureList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                // 用户手指触摸滚动
                if (scrollState == 1) {
                    scroll = true;
                }

            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastItem = mPictureList.getLastVisiblePosition();
                // Loads more only when the last item is visible and the scroll flag allows it.
                if (scroll && lastItem == totalItemCount - 1) {
                    // 加载更多数据
                    request();
                }
            }
        });
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gaFinish();
            }
        });

    }

    /**
     * The response is handed to mHandler, so list and menu updates run on the thread that created
     * the activity. It carries the filter generation and the page it asked for.
     */
    private HttpRequestCallBack<HttpPictureListResponse> createListener(final int generation, final int pageNo) {
        return new HttpRequestCallBack<HttpPictureListResponse>() {
            @Override
            public void onRequestSuccess(HttpPictureListResponse response, boolean isParsed) {
                if (null != response) {
                    // A null response sends no message, so mPageNo stays raised and the same page
                    // is not asked for again.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_LOADED, generation, pageNo, response));
                }
            }

            @Override
            public void onRequestFailed(Long resultCode, Object obj) {
                // For example, generation 2 asking for page 3 yields arg1 2 and arg2 3, which the
                // handler compares with the current values.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_FAILED, generation, pageNo));
            }
        };
    }

    private void initFilterMenu(List<TreeNode> filterPropertyList) {
        menuLoaded = true;
        // A null or empty filter tree hides the menu, and menuLoaded stays true so the tree is not
        // requested again.
        if (filterPropertyList != null && filterPropertyList.size() > 0) {
            mMenu.setVisibility(View.VISIBLE);
            mMenu.setMenuData(filterPropertyList, mMenuChangeListener);
        } else {
            mMenu.setVisibility(View.GONE);
        }
    }

    private OnMenuChangeListener mMenuChangeListener = new OnMenuChangeListener() {

        @Override
        public void OnMenuSelected(TreeNode node) {
            if (node != null) {
                resetList();
                request();
            }
        }
    };

    private void resetList() {
        // Restores the start values of the paging fields; responses still in flight are dropped.
        mRequestGen++;
        // For example, if responses were sent with generation 3, this makes it 4, and the handler
        // ignores them.
        mPageNo = 0;
        totalPages = 65535;
        mListAdapter.setDataList(null);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case MSG_DATA_LOADED:
                        // Data messages are checked only against the generation, not the page, so
                        // any page of the current filter is appended.
                        if (msg.arg1 != mRequestGen) {
                            break;
                        }
                        HttpPictureListResponse response = (HttpPictureListResponse) msg.obj;
                        if (!menuLoaded) {
                            initFilterMenu(response.getClassifyTreeList());
                        }

                        // The server's page count stops further requests once mPageNo reaches it.
                        totalPages = response.getTotalPages();
                        if (response.getPictureList() == null
                                || response.getPictureList().isEmpty()) {
                            // 无查询结果
                            if (mPageNo == 1) {
                                mNoResult.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mListAdapter.appendList(response.getPictureList());
                            mNoResult.setVisibility(View.GONE);
                        }

                        break;

                    case MSG_LOAD_FAILED:
                        // Only a failure for the latest page of the current generation rolls the
                        // counter back, so the next request retries that page.
                        if (msg.arg1 == mRequestGen && msg.arg2 == mPageNo) {
                            mPageNo--;
                            // For example, if page 1 fails, mPageNo drops to 0 and the empty view
                            // is shown.
                            if (mPageNo == 0) {
                                mNoResult.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View v, int position, long id) {
        if (mListAdapter.getItem(position) != null) {
            PictureAlbum album = mListAdapter.getItem(position);
            List<PictureAlbum> pictureList = new ArrayList<PictureAlbum>();
            boolean add = false;
            // Albums are added from the first one whose id matches the tapped album, through the
            // end of the loaded list.
            for (PictureAlbum pictureAlbum :mListAdapter.getDataList()) {
                if (album.getAlbumId() == pictureAlbum.getAlbumId()) {
                    add = true;
                }
                if (add) {
                    pictureList.add(pictureAlbum);
                }
            }

            Intent intent = new Intent(PictureEnjoyActivity.this, PictureBrowsingActivity.class);
            intent.putExtra("extra_serial", (Serializable) pictureList);
            // Passes the last requested page so the browser can continue paging from there.
            intent.putExtra("extra_int", mPageNo);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new GATracker(this).sendTracker("/图片列表");
    }

    /**
     * 返回键：通过 gaFinish 关闭当前界面并消费该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
