/*
 * Lists the user's vouchers. The list request is sent from onResume, so the list is fetched again
 * each time the page comes to the foreground. A non-empty list replaces the adapter contents and
 * shows the root layout; an empty list or a failed request hides the root layout and shows the
 * empty page. Tapping a row passes that Voucher to CashDetailActivity, and the coupon centre
 * buttons on the list and on the empty page both open CouponCenterActivity.
 */
package com.melrador.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.HttpVoucherResponse;
import com.melrador.model.coupon.Voucher;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.CashDetailActivity;
import com.melrador.ui.adapter.VoucherAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 简述:我的代金券
 */
@Page(name="我的抵用券")
public class MyVoucherActivity extends BaseActivity {

    /**
     * 布局
     */
    private View mRootView;
    private ImageView mToCenterBtn;
    private ImageView mToCenterBtnEmpty;
    private ListView mVoucherListView;
    private RelativeLayout mEmptyPage;

    private VoucherAdapter mAdapter;
    private GATracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voucher);
        init();
        setTitleContent(R.string.my_voucher);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        HttpBaseRequest request = new HttpBaseRequest();
        // The request carries no parameters of its own; the voucher type is chosen only by the URL
        // constant.
        HttpRequestManager.sendRequest(HttpRequestURL.GET_ALL_VOUCHER_LIST, request, new HttpRequestCallBack<HttpVoucherResponse>() {
            @Override
            public void onRequestSuccess(HttpVoucherResponse response, boolean allRequestComplete) {
                // dismissLoading is reached only through setData, that is, only for non-null
                // successful responses.
                if (response != null) {
                    setData(response);
                }
            }

            @Override
            public void onRequestFailed(Long code, Object msg) {
                // A failed request ends in the same state as an empty list.
                mRootView.setVisibility(View.GONE);
                mEmptyPage.setVisibility(View.VISIBLE);
            }
        }, HttpVoucherResponse.class);
    }

    private void setData(HttpVoucherResponse response) {
        if (!ListUtil.isEmpty(response.getVoucherList())) {
            // The adapter is reset with null before the new list is appended, so a repeated
            // onResume fetch does not stack onto the previous records.
            mAdapter.setDataList(null);
            mAdapter.appendList(response.getVoucherList());
            mEmptyPage.setVisibility(View.GONE);
            mRootView.setVisibility(View.VISIBLE);
        } else {
            mRootView.setVisibility(View.GONE);
            mEmptyPage.setVisibility(View.VISIBLE);
        }

        // This runs for both the list and the empty outcome, after the visibility has been
        // decided.
        dismissLoading();
    }

    @Override
    public void initView() {
        mRootView = findViewById(R.id.layout_root);
        // The root stays hidden until the first response decides between the list and the empty
        // page.
        mRootView.setVisibility(View.GONE);
        mToCenterBtn = (ImageView) findViewById(R.id.btn_to_coupon_center);
        mToCenterBtnEmpty = (ImageView) findViewById(R.id.to_coupon_center);
        mVoucherListView = (ListView) findViewById(R.id.lv_voucher);
        mAdapter = new VoucherAdapter(this);
        mVoucherListView.setAdapter(mAdapter);
        mEmptyPage = (RelativeLayout) findViewById(R.id.layout_empty_page);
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

        mVoucherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's Voucher is sent under "extra_serial_2"; because putExtra accepts it,
                // Voucher must be Serializable or Parcelable.
                Voucher voucher = (Voucher) mAdapter.getItem(position);
                Intent intent = new Intent(MyVoucherActivity.this, CashDetailActivity.class);
                intent.putExtra("extra_serial_2", voucher);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // This button and the one on the empty page below lead to the same coupon centre, so
        // either layout offers a way to get vouchers.
        mToCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(MyVoucherActivity.this, CouponCenterActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mToCenterBtnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(MyVoucherActivity.this, CouponCenterActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list after returning, for example
        // from CouponCenterActivity or the detail page.
        requestData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so that gaFinish, the same path as the left title text, is the
            // only exit.
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
