/*
 * Shows the details of one experience shop, whose id arrives as the "extra_long" intent extra.
 * onCreate sends the detail request. The success callback fills the header, phone lines, address
 * and house list. It also keeps coordinates, phones and address in fields for the click handlers.
 * Pull-down sends the same request again. Analytics page names are sent from onResume or from the
 * success callback, depending on whether the activity stack string already names the detail page.
 * A share icon appears only when ShareUtil reports sharing is possible, and the dial popup calls
 * one of the two stored phone numbers.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.expshop.ExpDetailRequest;
import com.melrador.model.expshop.ExpDetailResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.ExpHouseAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.SelectDiaPopupWindow;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 体验店详情
 */
public class ExpDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
ShareUtil.RightImgListener {
    
    private PullToRefreshScrollView mPullScrollView;
    
    /**
     * Shop id from the intent. It is the argument of every detail request and of the share setup,
     * and it is passed on to the appointment screen.
     */
    private Long esId;
    
    private RelativeLayout mAddressLayout;
    
    private RelativeLayout mToStoreView, mCallView;
    
    private View mLayoutDetail;
    
    private TextView mAddress;
    
    private TextView mHqPhone, mSmPhone; // 总部电话、店长电话
    
    /**
     * Left null until a response arrives; the map screen gets whatever they hold at click time.
     */
    private Double lon, lat;
    
    private String hqPhone, smPhone, address;
    
    private GATracker tracker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_expdetail);
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, getLongExtra returns 0, which is boxed into esId.
            esId = intent.getLongExtra("extra_long", 0);
        }
        init();
        setTitleContent(R.string.exp_detail_title);
        // The id is turned into text with String.valueOf, so a null esId would be passed as
        // "null".
        shareUtil = new ShareUtil(this, 3, String.valueOf(esId));
        shareUtil.setRightImgListener(this);
        // This is the only automatic request; later ones come from pull-down.
        requestData(esId);
        tracker = new GATracker(this);
    }
    
    private HttpRequestCallBack<ExpDetailResponse> mExpReqCallBack = new HttpRequestCallBack<ExpDetailResponse>() {
        
        @Override
        public void onRequestSuccess(ExpDetailResponse response, boolean needUpdate) {
            Log.d("experienceReq", "success");
            if (response != null) {
                setData(response);
                // The stack string decides who sends the page view: if it already names the detail
                // page, onResume sends it, otherwise this callback sends a name built from the
                // shop's community name.
                String pageName = StringUtil.stack2String(AiHomeApplication.stack);
                if (tracker == null) {
                    tracker = new GATracker(ExpDetailActivity.this);
                }
                // Sending here only when the stack lacks the name keeps the same view from being
                // sent by both this callback and onResume.
                if (!pageName.contains("体验店详情")) {
                    pageName = "/体验店详情-" + response.getCommunityName();
                    tracker.sendTracker(pageName);
                }
            }
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                
                @Override
                public void run() {
                    mPullScrollView.onRefreshComplete();
                }
            };
            // The indicator closes 500 ms after the response. On failure it is closed in the
            // failure callback.
            handler.postDelayed(runnable, 500);
        }
        
        @Override
        public void onRequestFailed(Long errorCode, Object errMsg) {
            Log.d("experienceReq", "failed");
            // On failure the indicator closes at once, and the fields and views keep their earlier
            // values.
            mPullScrollView.onRefreshComplete();
        }
    };
    
    private ScaleImageView mExpHeadImg;
    
    private TextView mExpName, mSaleTime;// 店名、营业时间
    
    private CustomerListView mHouseListView;
    
    private ExpHouseAdapter mExpHouseAdapter;
    
    private void setData(ExpDetailResponse response) {
        // These fields are set before setDetailData runs, because that method reads hqPhone and
        // smPhone from the fields, not from the response.
        lat = response.getLatitude();
        lon = response.getLongitude();
        hqPhone = response.getHQPhone();
        smPhone = response.getShopManagerPhone();
        address = response.getExperienceAddress();
        
        // The header, hours and phone texts are built in setDetailData; the address and houses are
        // set below.
        setDetailData(response);
        
        mAddress.setText(address);
        
        if (response.getHouseList() != null && !response.getHouseList().isEmpty()) {
            // Houses replace the previous list. An empty or null list leaves the adapter
            // unchanged.
            mExpHouseAdapter = new ExpHouseAdapter(this);
            mHouseListView.setAdapter(mExpHouseAdapter);
            mExpHouseAdapter.appendList(response.getHouseList());
        }
    }
    
    private void setDetailData(ExpDetailResponse response) {
        if (response.getImages() != null && !response.getImages().isEmpty()) {
            // Only the first image is loaded; with no images the header image keeps what it had.
            PicassoUtilDelegate.loadImage(this, response.getImages().get(0), mExpHeadImg);
        }
        
        mExpName.setText(response.getCommunityName());
        String stringTime = this.getString(R.string.sale_time, response.getBusinessHours());
        int color = getResources().getColor(R.color.text_gray);
        // StringUtil.setSpan gets the range 0 to 5 of the formatted text, with the gray color and
        // 14. The two phone lines below use the same range.
        SpannableStringBuilder fitStyle = StringUtil.setSpan(this, stringTime, 0, 5, color, 14);
        mSaleTime.setText(fitStyle);
        
        String stringPhone = this.getString(R.string.hq_phone, hqPhone);
        color = getResources().getColor(R.color.text_gray);
        fitStyle = StringUtil.setSpan(this, stringPhone, 0, 5, color, 14);
        mHqPhone.setText(fitStyle);
        
        stringPhone = this.getString(R.string.sm_phone, smPhone);
        color = getResources().getColor(R.color.text_gray);
        fitStyle = StringUtil.setSpan(this, stringPhone, 0, 5, color, 14);
        mSmPhone.setText(fitStyle);
    }
    
    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Without an id there is nothing to reload, and the indicator is left open.
            if (esId != null) {
                requestData(esId);
            }
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
        
    };
    
    private void requestData(Long esId) {
        ExpDetailRequest expDetailRequest = new ExpDetailRequest();
        expDetailRequest.setEsId(esId);
        HttpRequestManager.sendRequest(HttpRequestURL.EXP_SHOP_DETAIL, expDetailRequest,
                                       mExpReqCallBack, ExpDetailResponse.class);
    }
    
    @Override
    public void initView() {
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullScrollView.setOnRefreshListener(mPullListener);
        
        mExpHeadImg = (ScaleImageView) findViewById(R.id.iv_head_img);
        mExpName = (TextView) findViewById(R.id.tv_shop_name);
        mSaleTime = (TextView) findViewById(R.id.tv_sale_time);
        mHqPhone = (TextView) findViewById(R.id.tv_hq_phone);
        mSmPhone = (TextView) findViewById(R.id.tv_sm_phone);
        
        mAddress = (TextView) findViewById(R.id.tv_address);
        mAddressLayout = (RelativeLayout)findViewById(R.id.layout_address);
        mLayoutDetail = findViewById(R.id.layout_detail);
        
        mHouseListView = (CustomerListView) findViewById(R.id.lv_house);
        
        mCallView = (RelativeLayout) findViewById(R.id.layout_call);
        mToStoreView = (RelativeLayout) findViewById(R.id.layout_to_store);
        
        // This adapter is empty until setData replaces it with one holding the response's houses.
        mExpHouseAdapter = new ExpHouseAdapter(this);
        mHouseListView.setAdapter(mExpHouseAdapter);
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        
    }
    
    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        // mRightImg gets a listener even before setRightImg shows the share icon.
        mRightImg.setOnClickListener(this);
        mCallView.setOnClickListener(this);
        mToStoreView.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mLayoutDetail.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (tracker == null) {
            tracker = new GATracker(this);
        }
        // This runs on every resume, including the first, before the detail request has answered.
        String pageName = StringUtil.stack2String(AiHomeApplication.stack);
        // Only when the stack string already names the detail page is it sent here. Otherwise the
        // success callback sends a name built from the community name.
        if (pageName.contains("体验店详情")) {
            tracker.sendTracker(pageName);
        }
    }
    
    SelectDiaPopupWindow menuWindow;
    
    ShareUtil shareUtil;
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        
            case R.id.layout_call: // 拨打电话
            case R.id.layout_detail:
                // Both the call row and the detail row open the same dial popup. It is kept in
                // menuWindow so that itemsOnClick can dismiss it, and it holds the phones loaded
                // so far, which are null before the first response.
                menuWindow = new SelectDiaPopupWindow(ExpDetailActivity.this, hqPhone, smPhone, itemsOnClick);
                menuWindow.showAtLocation((View) ExpDetailActivity.this.findViewById(R.id.layout_experience_shop_detail),
                                          Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.layout_to_store:
                intent.setClass(this, AppointToStoreActivity.class);
                // esId is a boxed Long, so it is stored as a Serializable extra.
                intent.putExtra("esid", esId);
                this.startActivity(intent);
                break;
            case R.id.layout_address:
                intent.setClass(this, MapActivity.class);
                // lat and lon are boxed Doubles, so Java picks the Serializable overload of
                // putExtra over the double one.
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                intent.putExtra("extra_string", address);
                this.startActivity(intent);
                break;
            case R.id.left_text:
                gaFinish();
                break;
            case R.id.right_img:
                SelectSharePopupWindow mMenuWindow = shareUtil.getMenuWindow();
                mMenuWindow.showAtLocation((View) ExpDetailActivity.this.findViewById(R.id.layout_experience_shop_detail),
                                           Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean temp = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through gaFinish, like the left title text, and the key is marked as
            // handled, so the default back handling does not run.
            gaFinish();
            temp = true;
        } else {
            temp = super.onKeyDown(keyCode, event);
        }
        return temp;
    }
    
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        
        public void onClick(View v) {
            // The popup is dismissed before dialing, whichever entry was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
            
                case R.id.tv_hq_phone:
                    AppUtils.dialNumber(ExpDetailActivity.this, hqPhone);
                    break;
                case R.id.tv_sm_phone:
                    AppUtils.dialNumber(ExpDetailActivity.this, smPhone);
                    break;
                default:
                    break;
            }
        }
        
    };
    
    @Override
    public void setRightImg() {
        // When isShare() is false nothing is set here, and the right image keeps whatever resource
        // it already had.
        if(shareUtil.isShare()){
            setRightImageRes(R.drawable.icon_share);
        }
    }
}
