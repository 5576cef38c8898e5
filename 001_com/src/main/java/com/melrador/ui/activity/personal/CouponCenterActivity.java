/*
 * Shows a header image and a list of coupons loaded from the server. The list is refreshed each
 * time the screen resumes and on a pull-down gesture. Both paths call requestData, whose success
 * handler replaces the whole list and the header image through setData. The list is loaded as a
 * single page, so pull-up is disabled and its handler is empty. The refresh indicator closes at
 * once on failure and after a short delay on success.
 */
package com.melrador.ui.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.HttpCenterCouponResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.CouponCenterAdapter;
import com.melrador.ui.view.pla.ScaleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

@Page(name = "卡券中心")
public class CouponCenterActivity extends BaseActivity {

    private CouponCenterAdapter mAdapter;
    private PullToRefreshListView mP2RListView;
    private ListView mListView;

    private ScaleImageView mHeadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center);
        init();
        setTitleContent(R.string.coupon_center);
    }

    @Override
    public void initView() {
        mHeadImg = (ScaleImageView) findViewById(R.id.iv_head_img);
        mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_coupon);
        mListView = mP2RListView.getRefreshableView();

        mAdapter = new CouponCenterAdapter(this);
        // Only pull-down is enabled, matching the single-page load in requestData.
        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setAdapter(mAdapter);
        mP2RListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    private void requestData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CENTER_COUPON, request, new HttpRequestCallBack<HttpCenterCouponResponse>() {
            @Override
            public void onRequestSuccess(final HttpCenterCouponResponse response, boolean fromCache) {
                // A null response leaves the current list and header image as they are.
                if (response != null) {
                    setData(response);
                }
            }

            @Override
            public void onRequestFailed(Long status, Object obj) {
                // On failure the indicator closes at once and the rows already shown are kept.
                mP2RListView.onRefreshComplete();
            }
        }, HttpCenterCouponResponse.class);
    }

    private void setData(HttpCenterCouponResponse response) {
        PicassoUtilDelegate.loadImage(CouponCenterActivity.this, response.getHeadImage(), mHeadImg);
        // Clearing with setDataList(null) before appending makes each load replace the list.
        // Without it, every resume or pull-down would add another copy of the coupons.
        mAdapter.setDataList(null);
        mAdapter.appendList(response.getCouponList());
        // The indicator is closed 500 ms later through a new Handler rather than at once, so it
        // stays visible briefly after the new rows are set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mP2RListView.onRefreshComplete();
            }
        }, 500);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the coupons again every time the screen
        // comes back to the foreground, including the first time it is shown.
        requestData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits through gaFinish like the left title text and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
