/*
 * Shows the codes issued for a paid order and sends every exit back to the React Native container.
 * The order id arrives in the "extra_string" extra and is sent with GET_ART_TRAVEL_CODE. The
 * success callback fills a GetCodeAdapter behind a list whose pull-to-refresh is turned off. The
 * left title text, the button, the right "complete" text and the hardware back key each start
 * ReactNativeActivity with "extra_int_rn" set to 1 and then finish this screen.
 */
package com.melrador.ui.activity.art;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.art.HttpGetArtTravelCodeRequest;
import com.melrador.model.product.HttpGetArtTravelCodeInfo;
import com.melrador.model.product.HttpGetArtTravelCodeResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.adapter.GetCodeAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 *  艺术旅行 购买成功
 */
public class ArtTravelPaySuccessActivity extends BaseActivity {

    private boolean isArt;

    private Button mLookOrder;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private GetCodeAdapter mAdapter;

    private String mOrderId;

    /**
     * Shared callback for the code request. On success it hides the loading indicator. When the
     * response is non-null, it sets the adapter to null and then to the response's consume list; a
     * null response leaves the list as it was. It dereferences mAdapter, which is only assigned in
     * initView, so initView must have run before any response arrives.
     */
    private HttpRequestCallBack mListener = new HttpRequestCallBack<HttpGetArtTravelCodeResponse>() {

                @Override
                public void onRequestSuccess(HttpGetArtTravelCodeResponse result, boolean fromCache) {
                    dismissLoading();
                    if (result != null) {
                        List<HttpGetArtTravelCodeInfo> codeInfos = result.getConsumeList();
                        mAdapter.setDataList(null);
                        mAdapter.setDataList(codeInfos);
                    }
                }

                @Override
                public void onRequestFailed(Long statusCode, Object obj) {
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_travel_pay_success);
        Intent intent = getIntent();
        // Without an intent, mOrderId stays null and is still sent in the request.
        if (intent != null) {
            mOrderId = intent.getStringExtra("extra_string");
            isArt = intent.getBooleanExtra("extra_boolean", false);
        }
        init();
        setTitleContent(R.string.pay_success);
        setLeftImageGone();
        setRightText(R.string.complete);
        // The right title text is made visible and recoloured here so it can act as the "complete"
        // button handled in setOnClickListener.
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setTextColor(getResources().getColor(R.color.look_detail_bg));
        requestData();
    }

    private void requestData() {
        HttpGetArtTravelCodeRequest request = new HttpGetArtTravelCodeRequest();
        request.setOrderId(mOrderId);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ART_TRAVEL_CODE, request, mListener,
                HttpGetArtTravelCodeResponse.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.lv_code);
        // Refresh gestures are turned off; the widget is used only for its inner ListView, which
        // the adapter is attached to below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();
        mLookOrder = (Button)findViewById(R.id.btn_continue_pay);
        mAdapter = new GetCodeAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setOnClickListener() {
        // All three click handlers open the same destination with the same extra. A change to
        // where the user lands after paying must be made in each of them and in onKeyDown.
        mLeftText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(ArtTravelPaySuccessActivity.this, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 1);
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mLookOrder.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(ArtTravelPaySuccessActivity.this, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 1);
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
        mRightText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(ArtTravelPaySuccessActivity.this, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 1);
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back performs the same navigation as the buttons and returns true, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(ArtTravelPaySuccessActivity.this, ReactNativeActivity.class);
            intent.putExtra("extra_int_rn", 1);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
