/*
 * Shows a preview of the multi-suit options for one house before booking. onCreate reads the house
 * id and the "extra_int" flag from the intent and posts both to MULTI_SUIT. The callback's setData
 * then fills the 16:9 picture banner, the experience address, the stored coordinates and the list
 * adapter. Taps on list rows open SuitDetailActivity with that row's composite product id. A tap
 * on the location row opens MapActivity, but only after the response has supplied coordinates. The
 * back icon and the hardware back key both end through gaFinish.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.CompositeProduct;
import com.melrador.model.product.PreMultiSuitResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.PreMultiSuitAdapter;
import com.melrador.ui.view.scrollloop.AutoScrollPlayView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.GATracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 预订页面预览多套装页面activity
 * 
 */
public class PreMultiSuitActivity extends BaseActivity implements
        View.OnClickListener {
    /** 房屋id */
    public static final String INTENT_CONSTANT_HOUSEID = "houseId";
    /** 多套装列表 */
    private ListView mMultiSuitList;
    /**
     * 多套装列表adapter
     */
    private PreMultiSuitAdapter mMultiAdapter;

    /** 地图布局 */
    private RelativeLayout mMap;

    private ScrollView mScrollView;

    /** 体验地址 */
    private TextView mAddressView;

    /** 房屋id */
    private long mHouseId;

    /** 体验地址 */
    private String address;

    /** 体验经纬度 */
    private LatLng expAddress;

    /**
     * Copied from the "extra_int" extra and sent to the server as "isExper". It stays null if the
     * activity has no intent.
     */
    private Integer isExper;

    /**
     * Failures are ignored, so the banner stays hidden, the list stays empty and the map row does
     * nothing.
     */
    HttpRequestCallBack<PreMultiSuitResponse> listener = new HttpRequestCallBack<PreMultiSuitResponse>() {

        @Override
        public void onRequestSuccess(PreMultiSuitResponse data, boolean cache) {
            if (data != null) {
                setData(data);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
        }

    };

    /**
     * Root of the banner, sized in initAdv and shown or hidden in bindAdvData.
     */
    private View mAdvertiseRoot;

    private AutoScrollPlayView mPlayView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multisuit_pre);
        init();
        setTitleContent(R.string.muti_suit);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives id 0, and that 0 is still sent in the request.
            mHouseId = intent.getLongExtra(INTENT_CONSTANT_HOUSEID, 0);
            isExper = intent.getIntExtra("extra_int", 0);
        }
        // The request is sent only after the views are set up, because setData writes into
        // mAddressView, the banner and the adapter.
        JSONObject request = new JSONObject();
        request.put("houseId", mHouseId);
        request.put("isExper", isExper);
        HttpRequestManager.sendRequest(HttpRequestURL.MULTI_SUIT, request,
                listener, PreMultiSuitResponse.class);
    }

    @Override
    public void initView() {
        mLeftText = (ImageView) findViewById(R.id.left_text_black);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mMultiSuitList = (ListView) findViewById(R.id.lv_multi_suit);
        mMultiAdapter = new PreMultiSuitAdapter(this);
        mMultiSuitList.setAdapter(mMultiAdapter);
        mMultiSuitList.setOnItemClickListener(mSuitOnItemClickListener);
        mMap = (RelativeLayout) findViewById(R.id.layout_location);
        mAddressView = (TextView) findViewById(R.id.tv_address);
        mAdvertiseRoot = findViewById(R.id.banner_house);
        initAdv();
    }

    private GATracker tracker;

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is created once and reused, so each later resume only sends the page event.
        if (tracker == null) {
            tracker = new GATracker(this);
        }
        // 上传统计日志
        tracker.sendTracker("/多套装");
    }

    @Override
    public void initTitle() {
        mLeftText = (ImageView) findViewById(R.id.left_text_black);
        mTitle = (TextView) findViewById(R.id.title_content_black);
    }

    @Override
    public void setOnClickListener() {
        mMap.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
    }

    private void setData(PreMultiSuitResponse data) {
        List<String> pictureUrlHouse = data.getPictureUrlHouse();
        bindAdvData(pictureUrlHouse);
        mAddressView.setText(data.getExperienceAddress());
        address = data.getExperienceAddress();
        // Kept so the map click has a target; it stays null until a response arrives.
        expAddress = new LatLng(data.getLatitude(), data.getLongitude());
        List<CompositeProduct> compositeProductList = data
                .getCompositeProductList();
        // A null product list leaves the adapter's current rows unchanged.
        if (compositeProductList != null) {
            mMultiAdapter.setCompositeProductList(compositeProductList);
        }
    }

    private void initAdv() {
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) mAdvertiseRoot
                .getLayoutParams();
        DisplayMetrics dm = DeviceUtils.getDisplayInfo(this);
        rootParams.width = dm.widthPixels;
        // Height is 9/16 of the screen width with integer division, so a 1080 px width gives
        // 1080*9/16 = 607 px.
        rootParams.height = dm.widthPixels * 9 / 16;
        // Hidden until bindAdvData knows whether there are any pictures.
        mAdvertiseRoot.setVisibility(View.GONE);
        mAdvertiseRoot.setLayoutParams(rootParams);
        mAdvertiseRoot.requestLayout();
        mPlayView = (AutoScrollPlayView) mAdvertiseRoot
                .findViewById(R.id.layout_auto_play);
    }

    private void bindAdvData(List<String> data) {
        // A null or empty list keeps the banner hidden.
        if (data == null || data.isEmpty()) {
            mAdvertiseRoot.setVisibility(View.GONE);
        }
        else if (data.size() == 1) {
            mAdvertiseRoot.setVisibility(View.VISIBLE);
            showBanner(data);
            // With exactly one picture, auto scrolling is stopped and swiping is turned off,
            // because there is nothing to page to. Two or more pictures keep the view's default
            // scrolling.
            mPlayView.stopAutoScroll();
            mPlayView.setScrollable(false);
        }
        else {
            mAdvertiseRoot.setVisibility(View.VISIBLE);
            showBanner(data);
        }
    }

    private void showBanner(List<String> data) {
        List<String> purlList = new LinkedList<String>();
        // Null URLs are skipped, so a list of [a, null, b] shows two pages.
        for (String purl : data) {
            if (purl != null) {
                purlList.add(purl);
            }
        }
        mPlayView.setJumpable(false);
        mPlayView.bindAutoScrollPlayViewData(purlList, new ArrayList<>(),
                new ArrayList<>(), 1);
    }

    /**
     * 添加多套装跳转到套装详情监听器
     */
    private AdapterView.OnItemClickListener mSuitOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // Rows whose item is null do nothing on click.
            CompositeProduct item = mMultiAdapter.getItem(position);
            if (item != null) {
                // 跳转至套装详情页面
                Intent intent = new Intent(PreMultiSuitActivity.this,
                        SuitDetailActivity.class);
                intent.putExtra("compositeProductId",
                        item.getCompositeProductId());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_location:
            Intent mapIntent = new Intent(this, MapActivity.class);
            // Until setData has run, expAddress is null and the click is ignored.
            if (expAddress != null) {
                mapIntent.putExtra("lat", expAddress.latitude);
                mapIntent.putExtra("lon", expAddress.longitude);
                mapIntent.putExtra("extra_string", address);
                startActivity(mapIntent);
            }
            break;
        case R.id.left_text_black:
            gaFinish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key is always consumed here (true is returned) and goes through gaFinish. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
        }
        else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
