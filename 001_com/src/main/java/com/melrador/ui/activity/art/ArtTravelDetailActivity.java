/*
 * Shows one cultural-travel product fetched by the integer id passed under "extra_int": a header
 * image, HTML selling points in a WebView, the price, the type and the name. onCreate reads the
 * id, binds views through init() and calls requestData(), and the reply is stored in mResponse and
 * rendered by setData(). Pull-down refresh and the buy button share state: the button is disabled
 * while a refresh runs and re-enabled once a reply or a failure arrives. Buying needs both a login
 * and a loaded product with stock.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.HttpArtTravelDetailRequest;
import com.melrador.model.home.CultureCommodity;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.pla.ScaleImageView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.text.DecimalFormat;

@Page(name = "文旅产品")
public class ArtTravelDetailActivity extends BaseActivity {

    private CultureCommodity mResponse;
    private ScaleImageView mScaleImageView;
    private TextView mTvType;
    private ImageView mImType;
    private TextView mTypeName;
    private WebView mWebView;
    private TextView mPrice;
    private Button mBuyButton;
    private DecimalFormat mDf;
    private int itemId;
    private GATracker tracker;
    private PullToRefreshScrollView mRefreshScrollView;
    private HttpArtTravelDetailRequest mHttpArtTravelDetailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_travel_detail);
        mDf = new DecimalFormat();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves itemId at 0, which is still sent as the item id.
            itemId = intent.getIntExtra("extra_int", 0);
        }
        init();
        setTitleContent(R.string.art_travel_detail);
        requestData();
    }

    private void requestData() {
        // One request object is reused across refreshes; only its item id is set again each time.
        if (mHttpArtTravelDetailRequest == null) {
            mHttpArtTravelDetailRequest = new HttpArtTravelDetailRequest();
        }
        mHttpArtTravelDetailRequest.setItemId(itemId);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_TRAVEL_DETAIL, mHttpArtTravelDetailRequest, mListener, CultureCommodity.class);
    }

    private HttpRequestCallBack mListener = new HttpRequestCallBack<CultureCommodity>() {

        @Override
        public void onRequestSuccess(CultureCommodity response, boolean isCache) {
            // Stored even when null, and the buy button then treats it like a product that has not
            // loaded yet.
            mResponse = response;
            dismissLoading();
            if (response != null) {
                setData(response);
            }
        }

        @Override
        public void onRequestFailed(Long errorNo, Object responseObj) {
            dismissLoading();
            // A failure must end the refresh animation and re-enable the buy button here, because
            // setData() is not reached.
            mRefreshScrollView.onRefreshComplete();
            mBuyButton.setEnabled(true);
            ToastHelper.showToast("加载失败，请稍后重试");
        }
    };

    private void setData(CultureCommodity response) {
        // After a successful reply, ending the refresh and re-enabling buying are delayed by 500
        // ms.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                mRefreshScrollView.onRefreshComplete();
                mBuyButton.setEnabled(true);
            }
        }, 500);
        PicassoUtilDelegate.loadImage(this, response.getItemHeadImg(), mScaleImageView);
        // The HTML is loaded from a string, with no base URL.
        mWebView.loadDataWithBaseURL(null, response.getSellPointContent(), "text/html", "utf-8", null);
        // Whole prices are formatted as a long to drop the fraction. For example, 128.0 equals its
        // ceiling and shows as "128", while 128.5 does not and is formatted as a double, e.g.
        // "128.5" under the default pattern.
        if (response.getItemSellPrice().compareTo(Math.ceil(response.getItemSellPrice())) == 0) {
            mPrice.setText(String.valueOf(mDf.format(response.getItemSellPrice().longValue())));
        } else {
            mPrice.setText(String.valueOf(mDf.format(response.getItemSellPrice())));
        }
        mTvType.setText(response.getItemType());
        mTypeName.setText(response.getItemName());
        // The type icon shows only when the type text is non-empty.
        if (!TextUtils.isEmpty(response.getItemType())) {
            mImType.setVisibility(View.VISIBLE);
        } else {
            mImType.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView() {
        mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.art_travel_pull);
        // With the mode set to DISABLED the pull gesture is off at this point; the listener
        // registered below still defines what a pull-down refresh does.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mTypeName = (TextView) findViewById(R.id.tv_art_travel_name);
        mScaleImageView = (ScaleImageView) findViewById(R.id.scaleImageView);
        mTvType = (TextView) findViewById(R.id.tv_art_travel_type);
        mImType = (ImageView) findViewById(R.id.iv_type);
        mPrice = (TextView) findViewById(R.id.art_travel_price_tv);
        mWebView = (WebView) findViewById(R.id.art_travel_wb);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mBuyButton = (Button) findViewById(R.id.art_travel_bt);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Buying stays disabled until the new reply, or its failure, re-enables it.
                mBuyButton.setEnabled(false);
                requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A logged-in user with loaded details gets the order screen for this itemId if
                // stock > 0, and otherwise the sold-out toast. Every other case goes to login,
                // including a logged-in user whose details have not loaded.
                if(AppUtils.isLoggedIn() &&mResponse != null){
                    if (mResponse.getStock() > 0) {
                        Intent intent = new Intent(ArtTravelDetailActivity.this, ArtTravelOrderActivity.class);
                        intent.putExtra("extra_int", itemId);
                        startActivity(intent);
                    } else {
                        ToastHelper.showToast("该商品以售完");
                    }
                }else{
                    gotoLogin();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closed through gaFinish(), the same as the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
