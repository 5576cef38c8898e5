/*
 * Drives the home screen: it settles on a city, fetches that city's home content and binds it into
 * a pull-to-refresh scroll view holding a banner, category buttons, a suit grid, a single-product
 * grid, an activity grid and a call number. initData starts a location fix and reads any city
 * saved in shared preferences. If no city is saved, the fix's coordinates go to a city-lookup
 * request, whose callback picks a city, saves it and calls request. The home request's callback
 * passes its response to mHandler, which spreads it over the bind methods. The fields cityName,
 * cityCode and telephone are shared by these paths.
 */
package com.melrador.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewMain;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.db.DBHelper;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.city.City;
import com.melrador.model.city.HttpChannelResponse;
import com.melrador.model.home.HttpHomeRequest;
import com.melrador.model.home.HttpHomeResponse;
import com.melrador.model.home.ModelRoomPartner;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.activity.AllMessageActivity;
import com.melrador.ui.activity.ChooseCityActivity;
import com.melrador.ui.activity.MoreSingleActivity;
import com.melrador.ui.activity.MultiSuitActivity;
import com.melrador.ui.activity.SearchActivity;
import com.melrador.ui.adapter.HomeSingleAdapter;
import com.melrador.ui.adapter.HomeSuitGridAdapter;
import com.melrador.ui.adapter.RoomImgAdapter;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.view.RatioImageView;
import com.melrador.ui.view.home.HomeCategoryView;
import com.melrador.ui.view.scrollloop.AutoScrollPlayView;
import com.melrador.ui.view.scrollloop.ScrollListener;
import com.melrador.ui.view.scrollloop.ScrollViewInSpeed;
import com.melrador.model.Advertisement;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.DialogUtil;
import com.melrador.util.GATracker;
import com.melrador.util.SharedPreferenceUtils;
import com.melrador.util.StringUtil;

import com.melrador.model.product.RoomImage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Besides the fragment callbacks, it listens to its own clicks, to scroll offsets for tinting the
 * header, and to the pull-to-refresh view's requests to hide or show the header.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, ScrollListener, PullToRefreshBase.HeaderHideListener {


    /**
     * The what code mHandler switches on to bind a successful home response.
     */
    private static final int MSG_REQUEST_SUCCESS = 1;
    /**
     * Shared-preference keys for the chosen city's name, code and phone number, and for the last
     * city name the location fix returned.
     */
    public static final String SHARED_PREF_PROPERTY_CITY_NAME = "shared_pref_prop_city_name";
    public static final String SHARED_PREF_PROPERTY_CITY_CODE = "shared_pref_prop_city_code";
    public static final String SHARED_PREF_PROPERTY_CITY_TEL = "shared_pref_prop_city_tel";
    public static final String SHARED_PREF_PROPERTY_LOCATION = "shared_pref_prop_location";
    /**
     * Created in registerLocListener and stopped either by the listener after its first non-null
     * fix or in onDestroy.
     */
    private LocationClient mLocationClient;
    private BDGpsServiceListener mBDListener;
    private TextView mMsgCountView;
    private List<com.melrador.model.jpush.Message> msgList;
    /**
     * Recomputed from zero on every loadMsgCount call.
     */
    private int unReadCount;
    private View mRoot;
    /**
     * Filled from preferences in initData or by the city-lookup callback; cityCode is what request
     * and the pull-down refresh send.
     */
    String cityName = null;
    String cityCode = null;

    private GATracker mTracker;
    private View mHeadLine;
    DialogUtil dialogUtil;

    @Override
    public void onError() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initTitle(View view) {
        super.initTitle(view);
        // Swaps in a fade for the screen transition as the title is set up.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Created lazily here and again in onResume, since the hidden-change and city-lookup paths
        // call sendTracker on it.
        if (mTracker == null) {
            mTracker = new GATracker(getActivity());
        }
        setTitleContent(R.string.page_home_title);
        setLeftImageGone();
        setRightImageRes(R.drawable.icon_message_white);
    }

    @Override
    public void initView(View rootState) {
        mRoot = rootState;
        // Header views found here are used later by onScrollChanged, hideHead and showHead.
        mRightImg = (ImageView) rootState.findViewById(R.id.right_img);
        mHeadLine = rootState.findViewById(R.id.title_line);
        mMsgCountView = (TextView) rootState.findViewById(R.id.right_hint_img);
        mPullScrollView = (PullToRefreshScrollViewMain) rootState.findViewById(R.id.pull_refresh_scrollview);
        // Pull-down reloads the home data; the header-hide listener lets the pull view call
        // hideHead and showHead.
        mPullScrollView.setOnRefreshListener(mPullListener);
        mPullScrollView.setHeaderHideListener(this);
        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setScrollViewListener(this);
        mSearcherEdit = (EditText) rootState.findViewById(R.id.et_searcher);
        // Not focusable, so a tap never opens the keyboard here; it only opens the search screen.
        mSearcherEdit.setFocusable(false);
        mSearcherEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // The init steps only find views and attach adapters; no data is bound until a home
        // response arrives through mHandler.
        initAdv(rootState);
        initCategoryArea(rootState);
        initSuitList(rootState);
        initRecommendProduct(rootState);
        initBottomCallArea(rootState);
        initActivityArea(rootState);
        mHeader = (RelativeLayout) rootState.findViewById(R.id.layout_head);
    }

    @Override
    public void initData() {
        // The fix is requested on every start, even with a saved city, because its callback also
        // records locatedCity for the city chooser.
        registerLocListener();

        // A saved city name means a city was already picked, so its code and phone are restored
        // into the fields and the location callback will skip the city lookup.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity()))) {
            setLeftCity(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity()));
            cityName = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity());
            cityCode = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_CODE, getActivity());
            telephone = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_TEL, getActivity());

        }
        // Loads the unread badge from the local message store right away, without waiting for any
        // network result.
        loadMsgCount();
    }

    private void initActivityArea(View root) {
        mActivityGridView= (CustomerGridView) root.findViewById(R.id.grid_activity);
        mActivityGridAdapter=new RoomImgAdapter(getActivity());
        mActivityGridView.setAdapter(mActivityGridAdapter);
        // The ratio value is passed to the adapter as is; item sizing depends on the adapter.
        mActivityGridAdapter.setRatio(2);
    }

    private void initRecommendProduct(View root) {
        mSingleRecList = (GridView) root.findViewById(R.id.single_list);
        mSingleAdapter = new HomeSingleAdapter(getActivity());
        mSingleRecList.setAdapter(mSingleAdapter);
        root.findViewById(R.id.single_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes this path onto the shared tracking stack before leaving, so the next
                // screen's tracking includes where it came from.
                AiHomeApplication.stack.push("/单品推荐/更多单品");
                Intent intent = new Intent(getActivity(), MoreSingleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initSuitList(View root) {
        mSuitGridRoot = root.findViewById(R.id.layout_suit_list);
        mSuitGridView = (GridView) mSuitGridRoot.findViewById(R.id.suit_list);
        mSuitGridAdapter = new HomeSuitGridAdapter(getActivity());
        mSuitGridView.setAdapter(mSuitGridAdapter);
        View more = mSuitGridRoot.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiHomeApplication.stack.push("/套装推荐/更多套装");
                Intent intent = new Intent(getActivity(), MultiSuitActivity.class);
                // cityCode is read at tap time, so the suit list opens for whichever city the
                // fields hold then.
                intent.putExtra("extra_string", cityCode);
                startActivity(intent);
            }
        });
    }

    private void initCategoryArea(View root) {
        mCategoryView = (HomeCategoryView) root.findViewById(R.id.layout_top_category);
    }

    private void initBottomCallArea(View root) {
        mTelephone = (TextView) root.findViewById(R.id.tv_telephone);

        // At this point telephone holds only the value, if any, that initData restored, so the
        // number is bound again once the city is known.
        setBottomClickListener();
    }


    /**
     * The number shown and dialed in the bottom area; set from preferences or from the matched
     * city.
     */
    private String telephone;

    /**
     * Rebinds the shown text to the current telephone value; the click handler reads the field
     * when tapped, so it always dials the latest number.
     */
    public void setBottomClickListener() {
        mTelephone.setText(telephone);
        mTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dialNumber(getActivity(), telephone);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On show, the page scrolls back to the top, the header buttons are re-enabled and the
        // badge is refreshed; on hide, the buttons are disabled so the hidden fragment's header
        // takes no taps.
        if (!hidden) {
            if (mRoot != null) {
                mRoot.setVisibility(View.VISIBLE);
            }
            mScrollView.smoothScrollTo(0, 0);
            mLeftCity.setEnabled(true);
            mRightImg.setEnabled(true);
            loadMsgCount();
            // Tracking is sent only once a city code is saved, and the tracking stack is reset so
            // the path starts at the home page again.
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_CODE, getActivity()))) {
                AiHomeApplication.stack.clear();
                String cityName = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity());
                mTracker.sendTracker("/首页-"+cityName);
            }
        } else {
            if (mRoot != null) {
                mRoot.setVisibility(View.GONE);
            }
            mLeftCity.setEnabled(false);
            mRightImg.setEnabled(false);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Covers the case where no fix arrived before the fragment ends, so the client does not
        // keep polling.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mBDListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload and tracking run only when this fragment is the visible tab; the badge and
        // root visibility are refreshed either way.
        if(!isHidden()) {
            if (mTracker == null) {
                mTracker = new GATracker(getActivity());
            }
            // With a saved city, the title and call number are rebound and the home data is
            // fetched again on every resume, using the cityCode field.
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_CODE, getActivity()))) {
                setLeftCity(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity()));
                String cityName = SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity());
                setBottomClickListener();
                request(cityCode);

                AiHomeApplication.stack.clear();
                // The tracking path is rebuilt from an empty stack with just the home page entry,
                // then sent as one string.
                AiHomeApplication.stack.push( "/首页-" + cityName);
                String s = StringUtil.stack2String(AiHomeApplication.stack);
                mTracker.sendTracker(s);
            }
        }
        loadMsgCount();
        if (mRoot != null) {
            mRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the root while stopped; onResume makes it visible again.
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_main;
    }

    @Override
    public void setOnClickListener() {
        mRightImg.setOnClickListener(this);
        mLeftCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                Intent intent = new Intent(getActivity(), AllMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.left_city:
                // Passes the city from the location fix, which may still be null if no fix has
                // arrived, and finishes the host activity, so returning goes through the city
                // chooser.
                Intent intentCity = new Intent(getActivity(), ChooseCityActivity.class);
                intentCity.putExtra("extra_string", locatedCity);
                startActivity(intentCity);
                getActivity().finish();
                break;
        }
    }

    /**
     * Sends the home request for the given code; the result comes back through
     * mHomeRequestCallBack.
     */
    private void request(String cityCode) {
        HttpHomeRequest mRequest = new HttpHomeRequest();
        mRequest.setCityCode(cityCode);
        HttpRequestManager.sendRequest(HttpRequestURL.HOME_170, mRequest,
                mHomeRequestCallBack, HttpHomeResponse.class);
    }

    private View mAdvertiseRoot, mSuitGridRoot;
    private HomeCategoryView mCategoryView;
    private TextView mTelephone;
    private EditText mSearcherEdit;
    private RelativeLayout mHeader;
    private ScrollViewInSpeed mScrollView;
    private GridView mSuitGridView;
    private GridView mSingleRecList;
    private HomeSuitGridAdapter mSuitGridAdapter;
    private HomeSingleAdapter mSingleAdapter;
    private AutoScrollPlayView mPlayView;
    private PullToRefreshScrollViewMain mPullScrollView;

    /**
     * Sizes the banner to the full screen width with a 720:410 aspect; for a 1080-pixel-wide
     * screen the height is 1080 * 410 / 720 = 615.
     */
    private void initAdv(View view) {
        mAdvertiseRoot = view.findViewById(R.id.banner);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) mAdvertiseRoot.getLayoutParams();
        DisplayMetrics display = DeviceUtils.getDisplayInfo(getActivity());
        bannerParams.width = display.widthPixels;
        bannerParams.height = display.widthPixels * 410 / 720;
        mAdvertiseRoot.setLayoutParams(bannerParams);
        mAdvertiseRoot.requestLayout();
        mPlayView = (AutoScrollPlayView) mAdvertiseRoot.findViewById(R.id.layout_auto_play);
        mPlayView.setJumpable(true);
        RatioImageView bannerMask = (RatioImageView) mAdvertiseRoot.findViewById(R.id.banner_mask);
        // The mask is given the same width so it lines up with the banner.
        bannerMask.setLength(bannerParams.width);
        bannerMask.setVisibility(View.VISIBLE);
    }

    private void bindAdvData(List<Advertisement> data) {
        if (data != null && !data.isEmpty()) {
            // With only one ad, auto-scroll is stopped and swiping is turned off; with two or
            // more, the play view keeps its default scrolling.
            if (data.size() == 1) {
                mAdvertiseRoot.setVisibility(View.VISIBLE);
                showBanner(data);
                if (mPlayView != null) {
                    mPlayView.stopAutoScroll();
                    mPlayView.setScrollable(false);
                }
            } else {
                mAdvertiseRoot.setVisibility(View.VISIBLE);
                showBanner(data);
            }
        } else {
            mAdvertiseRoot.setVisibility(View.GONE);
        }
    }

    private void showBanner(List<Advertisement> data) {
        // The three lists stay index-aligned: the cover image, jump target and login flag of each
        // ad sit at the same position.
        List<String> coverList = new LinkedList<>();
        List<String> destList = new LinkedList<>();
        List<Integer> loginList=new LinkedList<>();
        for (final Advertisement advertisement : data) {
            // Ads with no banner URL are skipped entirely, so their jump URL and flag are dropped
            // too.
            if (advertisement.getBannerUrl() != null) {
                coverList.add(advertisement.getBannerUrl());
                destList.add(advertisement.getJumpUrl());
                loginList.add(advertisement.getLogon());
            }
        }
        if (mPlayView != null) {
            // The value 2 is passed to both the binding and the indicator mode as is; what it
            // selects is decided inside the play view.
            mPlayView.bindAutoScrollPlayViewData(coverList, destList, loginList,2);
            mPlayView.setIndicatorModel(2);
        }
    }

    public void loadMsgCount() {
        // Messages are loaded per mobile number; with no number the empty string is used as the
        // key.
        DBHelper dbHelper = new DBHelper(getActivity());
        if (AiHomeApplication.getInstance().getUserInfo().getMoblieNumber() != null) {
            msgList = dbHelper.loadAllMessage(AiHomeApplication.getInstance().getUserInfo().getMoblieNumber());
        } else {
            msgList = dbHelper.loadAllMessage("");
        }
        unReadCount = 0;
        if (msgList != null && !msgList.isEmpty()) {
            for (final com.melrador.model.jpush.Message message : msgList) {
                // A message with a non-zero unread count counts as unread. The badge is hidden
                // when the count is zero.
                if (message.getMsgExtra().getUnReadCount() > 0) {
                    unReadCount++;
                }
            }
        }
        // The text is set even when the count is zero, but the badge is only shown for a count
        // above zero.
        mMsgCountView.setText(String.valueOf(unReadCount));
        if (unReadCount > 0) {
            mMsgCountView.setVisibility(View.VISIBLE);
        } else {
            mMsgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the banner player and empties the scroll view, then nulls both; onHiddenChanged
     * calls mScrollView directly, so this must only run once the fragment will not be shown again.
     */
    public void destroy() {
        if (mPlayView != null) {
            mPlayView.destroy();
            mPlayView = null;
        }
        if (mScrollView != null) {
            mScrollView.removeAllViews();
            mScrollView = null;
        }
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    private RoomImgAdapter mActivityGridAdapter;
    /**
     * Replaced with a fresh list on each bindActivityData call.
     */
    ArrayList<String> urls;
    private CustomerGridView mActivityGridView;
    /**
     * A null or empty partner list hides the activity grid; otherwise each partner's banner URL
     * becomes one grid image.
     */
    private void bindActivityData(List<ModelRoomPartner> data) {
        if (data != null && !data.isEmpty()) {
            mActivityGridView.setVisibility(View.VISIBLE);
            List<String> coverList  = new LinkedList<>();
            List<String> destList  = new LinkedList<>();
            for (ModelRoomPartner partner : data) {
                coverList.add(partner.getBannerUrl());
                destList.add(partner.getJumpUrl());
            }
            urls=new ArrayList<String>();
            urls.addAll(coverList);
            // The grid adapter holds RoomImage items: each cover URL becomes one.
            List<RoomImage> images = new ArrayList<RoomImage>();
            for (String cover : urls) {
                RoomImage image = new RoomImage();
                image.setImageUrl(cover);
                images.add(image);
            }
            mActivityGridAdapter.setRoomImageList(images);
            // The adapter's list is cleared before appending, so a refresh replaces the previous
            // items.
            mActivityGridAdapter.setDataList(null);
            mActivityGridAdapter.appendList(images);
            mActivityGridAdapter.notifyDataSetChanged();
            // The click handler is rebuilt with the new lists each time, so it never maps
            // positions against stale data.
            setOnItemClick(coverList, destList);
        } else {
            mActivityGridView.setVisibility(View.GONE);
        }
    }

    private void setOnItemClick(final List<String> coverList, final List<String> destList) {
        mActivityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tapped image back to its jump URL by finding its cover URL in
                // coverList; two partners with the same cover URL both resolve to the first one's
                // target.
                String url= mActivityGridAdapter.getItem(position).getImageUrl();
                int index=coverList.indexOf(url);
                    String url1 = destList.get(index);
                    AppUtils.startWebViewActivity(getActivity(),url1,"",0);
            }
        });
    }

    /**
     * Created as a field, so it runs on the looper of the thread that built the fragment; this
     * moves view updates off the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_REQUEST_SUCCESS:
                        HttpHomeResponse response = (HttpHomeResponse) msg.obj;


                        if (response != null) {
                            // The category view also receives the city code as it stands when the
                            // response is bound.
                            mCategoryView.bindData(response.getButton());
                            mCategoryView.setCityCode(cityCode);
                            bindAdvData(response.getBannerList());
                            bindActivityData(response.getModelRoomPartner());
                            // The suit grid is hidden when there are no suits, but the adapter is
                            // still given the list so stale entries are replaced.
                            if(response.getSuitList()==null||response.getSuitList().isEmpty()){
                                mSuitGridView.setVisibility(View.GONE);
                            }else {
                                mSuitGridView.setVisibility(View.VISIBLE);
                            }
                            mSuitGridAdapter.setDataList(response.getSuitList());
                            // Cleared and then appended, so each response replaces the
                            // single-product list.
                            mSingleAdapter.setDataList(null);
                            mSingleAdapter.appendList(response.getProductSummaryList());
                        }
                        break;
                }
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down refreshes only once a city code is known; before that the gesture sends
            // nothing.
            if(cityCode!=null){
                request(cityCode);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    /**
     * Success hands the response to mHandler; in both outcomes the pull-to-refresh indicator is
     * closed.
     */
    private HttpRequestCallBack<HttpHomeResponse> mHomeRequestCallBack = new HttpRequestCallBack<HttpHomeResponse>() {
        @Override
        public void onRequestSuccess(HttpHomeResponse response, boolean isFromCache) {
            // A null response is not bound, but the refresh indicator is still closed below.
            if (response != null) {
                Message msg = mHandler.obtainMessage(MSG_REQUEST_SUCCESS, response);
                mHandler.sendMessage(msg);
            }

            final Handler mHandler = new Handler();
            Runnable mRefreshable = new Runnable() {
                @Override
                public void run() {
                    mPullScrollView.onRefreshComplete();
                }
            };
            // Closes the refresh indicator one second after success, through a Handler made inside
            // this callback.
            mHandler.postDelayed(mRefreshable,1000);

        }

        @Override
        public void onRequestFailed(Long failedCode, Object failedException) {
            // On failure the indicator is closed right away through mHandler, and the page keeps
            // its earlier content.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPullScrollView.onRefreshComplete();
                }
            });
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Header fades from transparent to #EEEEEE as the content scrolls up
        if (y * 3 < 0xff) {
            // The alpha byte is y * 3 and the low bytes are EE each; at y = 40 that gives
            // 0x78EEEEEE, and from y = 85 upward y * 3 reaches 255, so the branch below sets the
            // fully opaque color.
            mHeader.setBackgroundColor((y * 3 << 24) + 0x00ee0000 + 0x0000ee00 +0x000000ee);
            // While the header is still see-through, the city text and icons are white and the
            // divider line is hidden.
            mLeftCity.setTextColor(getResources().getColor(R.color.white));
            mLeftCity.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down_white, 0);
            setRightImageRes(R.drawable.icon_message_white);
            mHeadLine.setVisibility(View.GONE);
        } else {
            // Once opaque, the city text, arrow and message icon switch to dark versions and the
            // divider line is shown.
            mHeader.setBackgroundColor(0xffeeeeee);
            mLeftCity.setTextColor(getResources().getColor(R.color.header_city_gray));
            mLeftCity.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down_black, 0);
            setRightImageRes(R.drawable.icon_message_black);
            mHeadLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the location fix: records the city, asks the server for a matching city only when
     * none is saved, then stops further fixes.
     */
    public class BDGpsServiceListener implements BDLocationListener {
        private Context context;

        public BDGpsServiceListener() {
        }

        public BDGpsServiceListener(Context mContext) {
            this.context = mContext;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                try {
                    if (location != null && location.getCity() != null) {

                        // The city is kept only when the fix carries an address; otherwise
                        // locatedCity keeps any earlier value.
                        locatedCity = String.valueOf(location.getCity());
                    }
                    if (locatedCity != null) {
                        // Saves the located city so later screens can read it back under
                        // SHARED_PREF_PROPERTY_LOCATION.
                        SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_LOCATION, locatedCity, getActivity());
                    }
                    // The city lookup runs only on first use, when no city name has been saved;
                    // later fixes only refresh locatedCity.
                    if (TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, getActivity()))) {
                        JSONObject sendParmas = new JSONObject();
                        sendParmas.put("latitude", location.getLatitude());
                        sendParmas.put("longitude", location.getLongitude());
                        HttpRequestManager.sendRequest(HttpRequestURL.CHOOSE_CITY, sendParmas, listener, HttpChannelResponse.class);
                    }

                    // Listening ends after the first non-null fix, even if it had no city, so the
                    // one-second scan span gives just one callback here.
                    mLocationClient.unRegisterLocationListener(mBDListener);
                    mLocationClient.stop();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The city name from the last location fix; null until one arrives.
     */
    String locatedCity = null;

    HttpRequestCallBack<HttpChannelResponse> listener = new HttpRequestCallBack<HttpChannelResponse>() {


        @Override
        public void onRequestSuccess(HttpChannelResponse response, boolean isFromCache) {
            // Picks a city from the server's list by checking whether the located name contains
            // each listed name, saves it and loads the home data.
            if (response != null) {
                if (locatedCity != null) {
                    cityName = locatedCity;
                    boolean existCity = false;
                    // Every list entry is checked and each match overwrites the fields, so when
                    // several names match, the last one in the list wins.
                    for (final City city : response.getCityList()) {
                        if (cityName.contains(city.getCityName())) {
                            cityName = city.getCityName();
                            cityCode = city.getCityCode();
                            telephone = city.getTelephone();
                            existCity = true;
                        }
                    }
                    // When no listed name appears in the located name, the server's default city
                    // is used.
                    if (!existCity) {
                        cityName = response.getDefaultCity().getCityName();
                        cityCode = response.getDefaultCity().getCityCode();
                        telephone = response.getDefaultCity().getTelephone();
                    }
                }

                // If locatedCity is null, the fields keep whatever they held, possibly null, and
                // the request is still sent with that code.
                request(cityCode);
                setLeftCity(cityName);
                setBottomClickListener();
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, cityName, getActivity());
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_CITY_CODE, cityCode, getActivity());
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_CITY_TEL, telephone, getActivity());
                // The tracking stack is reset and the home page path sent now that a city is
                // known.
                AiHomeApplication.stack.clear();
                mTracker.sendTracker("/首页-" + cityName);
            }
        }

        @Override
        public void onRequestFailed(Long failedCode, Object failedException) {
            // Sets a fixed fallback city only when no city name is held; it is written to
            // preferences without updating the title or loading home data, so the next onResume
            // picks it up.
            if (cityName == null) {
                cityName = "南京";
                cityCode = "210000";
                telephone = "400-0000-000";
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_CITY_NAME, cityName, getActivity());
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_CITY_CODE, cityCode, getActivity());
                SharedPreferenceUtils.setSharedPreferences(SHARED_PREF_PROPERTY_CITY_TEL, telephone, getActivity());
            }
        }
    };

    /**
     * Asks for a high-accuracy, GPS-enabled fix with address data, repeating every 1000 ms until
     * the listener stops the client.
     */
    private void registerLocListener() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setOpenGps(true);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(1000);
        mOption.setIsNeedAddress(true);
        // The client is given the application context, while the listener keeps the activity
        // context it was built with.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocOption(mOption);
        mBDListener = new BDGpsServiceListener(getActivity());
        mLocationClient.registerLocationListener(mBDListener);
        mLocationClient.start();
    }

    @Override
    public void hideHead() {
        mHeader.setVisibility(View.GONE);
    }

    @Override
    public void showHead() {
        mHeader.setVisibility(View.VISIBLE);
    }
}
