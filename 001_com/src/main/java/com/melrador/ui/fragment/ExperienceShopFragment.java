/*
 * Lists experience stores in a pull-to-refresh list, paging through server results filtered by the
 * saved city code and, once known, the device location. initData starts Baidu location; the first
 * fix stores the coordinates, requests a page and stops location updates. Showing the fragment or
 * pulling down reloads from page 1, and pulling up asks for the next page. mPageNo is
 * pre-incremented for each request and rolled back on failure, and setData compares it with the
 * total pages to append results and turn off pull-up after the last page or an empty page. The
 * root view is hidden on stop and when hidden, and shown again on resume and when shown.
 */
package com.melrador.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.expshop.ExperienceResponse;
import com.melrador.model.expshop.ExperienceResquest;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.adapter.CommunityAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.preference.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 体验店fragment
 */
public class ExperienceShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View mRoot;

    private PullToRefreshListView mShopList;

    private ListView mListView;

    private CommunityAdapter mShopAdapter;

    private LocationClient mLocationClient;

    private BDGpsServiceListener mBDListener;

    /**
     * lat and lon stay null until the first location fix, so earlier requests send no coordinates.
     */
    Double lat = null;

    Double lon = null;

    private RelativeLayout noExpShop;

    /**
     * Last page number requested; 0 means nothing has been requested since the last reset.
     */
    private int mPageNo = 0;

    private int mPageSize = 10;

    /**
     * Placeholder total of 65535 until the first response supplies the real page count.
     */
    private int mTotalPage = 0XFFFF;

    private GATracker mTracker;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_experience_shop;
    }

    @Override
    public void initView(View root) {
        if(mTracker == null){
            mTracker = new GATracker(getActivity());
        }
        mRoot = root;
        noExpShop = (RelativeLayout) root.findViewById(R.id.no_exp_shop);

        mShopList = (PullToRefreshListView) root.findViewById(R.id.lv_experience_shop);

        mListView = mShopList.getRefreshableView();
        mShopList.setMode(PullToRefreshBase.Mode.BOTH);
        mShopAdapter = new CommunityAdapter(getActivity());
        mListView.setAdapter(mShopAdapter);

        mListView.setDividerHeight(1);

        mListView.setOnItemClickListener(this);

        mShopList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores BOTH mode because setData may have limited the list to pull-from-start
                // on an earlier last page.
                mPageNo = 0;
                mShopAdapter.setDataList(null);

                mShopList.setMode(PullToRefreshBase.Mode.BOTH);
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after mPageNo without clearing what is already shown.
                requestData();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (mRoot != null)
                mRoot.setVisibility(View.VISIBLE);
            // mPageNo is reset here, so each show reloads the list from page 1.
            mPageNo = 0;
            if (mShopAdapter != null)
                mShopAdapter.setDataList(null);
            if (mShopList != null)
                mShopList.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();

            // The tracker hit is sent only when a city name is saved, and the page path embeds
            // that name.
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()))) {
                if(mTracker == null){
                    mTracker =new GATracker(getActivity());
                }
                mTracker.sendTracker("/首页-" + SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()) + "/小区列表");

            }

        } else {
            if (mRoot != null)
                mRoot.setVisibility(View.GONE);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike showing the fragment, resuming does not reload the list; it only restores
        // visibility and sends the tracker hit.
        if (!isHidden()) {//在前台才显示
            if (mRoot != null)
                mRoot.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()))) {
                if(mTracker == null){
                    mTracker =new GATracker(getActivity());
                }
                mTracker.sendTracker("/首页-" + SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_name", getActivity()) + "/小区列表");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mBDListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void setOnClickListener() {
        // The left title text finishes the host activity.
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initTitle(View root) {
        super.initTitle(root);
        setTitleContent(R.string.page_experience_shop);
    }

    @Override
    public void initData() {
        registerLocListener();

    }

    /**
     * 获取体验店信息
     */
    private void requestData() {
        ExperienceResquest request = new ExperienceResquest();
        try {
            // The city code is set only when the saved value is non-empty; if reading it throws,
            // the fixed code "210000" is used instead, and an empty value leaves the code unset.
            if (SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", getActivity()) != null && !TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", getActivity()))) {
                request.setCityCode(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", getActivity()));
            }
        } catch (Exception e) {
            request.setCityCode("210000");

        }
        request.setLatitude(lat);
        request.setLongitude(lon);
        // Pre-increment: with mPageNo at 0 this requests page 1 and leaves mPageNo at 1.
        request.setPageNo(++mPageNo);
        request.setPageSize(mPageSize);
        HttpRequestManager.sendRequest(HttpRequestURL.EXP_SHOP, request,
                mExpReqCallBack, ExperienceResponse.class);

    }

    /**
     * 体验店请求回调
     */

    private HttpRequestCallBack<ExperienceResponse> mExpReqCallBack = new HttpRequestCallBack<ExperienceResponse>() {

        @Override
        public void onRequestSuccess(ExperienceResponse data, boolean needCache) {
            Log.d("experienceReq", "success");
            if (data != null) {
                setData(data);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object data) {
            Log.d("experienceReq", "failed");
            // Rolls back the page that failed so the next pull asks for it again, never going
            // below 0, then stops the refresh spinner.
            if (mPageNo > 0) {
                mPageNo--;
            }
            mShopList.onRefreshComplete();
            dismissLoading();
        }
    };

    /**
     * 显示数据
     *
     * @param data 数据
     */
    public void setData(ExperienceResponse data) {
        mTotalPage = data.getTotalPages();
        boolean canLoadMore = (data.getExperienceStores() != null && !data.getExperienceStores().isEmpty());

        // With totalPages 3, pages 1 and 2 that hold stores are appended with pull-up still
        // allowed. Page 3 is appended, then refresh is ended and the mode switched to
        // pull-from-start. An empty page, or a page number above the total, only switches the
        // mode.
        if (mPageNo <= mTotalPage) {
            if (canLoadMore) {
                mShopAdapter.appendList(data.getExperienceStores());

                if (mPageNo == mTotalPage) {
                    mShopList.onRefreshComplete();
                    mShopList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                mShopList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            mShopList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        dismissLoading();
        // The refresh indicator is ended again after 500 ms whichever branch ran, on the looper of
        // the thread that calls setData.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {

            @Override
            public void run() {
                mShopList.onRefreshComplete();
            }
        }, 500);

    }

    /**
     * Item clicks only report an analytics event.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     * 百度定位回调，拿到位置后刷新列表并停止定位
     */
    public class BDGpsServiceListener implements BDLocationListener {
        private Context context = null;

        public BDGpsServiceListener() {
            super();
        }

        public BDGpsServiceListener(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the client keeps delivering updates.
            if (location == null)
                return;
            try {
                lat = location.getLatitude();
                lon = location.getLongitude();
                // The first fix triggers one more request carrying the coordinates, then
                // unregisters and stops the client so later fixes are not used.
                requestData();
                mLocationClient.unRegisterLocationListener(mBDListener);
                mLocationClient.stop();
            } catch (NullPointerException npe) {
            }
        }
    }

    /**
     * 配置并启动百度定位
     */
    private void registerLocListener() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Asks for coordinates in Baidu's bd09ll latitude/longitude system, and these are what the
        // request sends.
        option.setCoorType("bd09ll");
        // Requests periodic fixes every 1000 ms, which continue until the listener stops the
        // client after its first fix.
        option.setScanSpan(1000);

        // The client is built on the application context rather than the activity.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocOption(option);

        mBDListener = new BDGpsServiceListener(getActivity());
        mLocationClient.registerLocationListener(mBDListener);
        mLocationClient.start();

    }
}
