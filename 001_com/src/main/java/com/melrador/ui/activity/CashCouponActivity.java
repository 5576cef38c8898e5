/*
 * Lists the user's cash coupons and shows their remaining cash balance. On each resume it requests
 * the coupon list. A successful response fills the adapter, switches between the list and the
 * empty page, and collects the ids of unread coupons. It then shows the balance passed in the
 * Intent, or fetches the balance if none was passed, and finally reports the unread coupons as
 * read. The header's right text opens the usage help, and the two coupon-center buttons open the
 * coupon center.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.CashCoupon;
import com.melrador.model.coupon.CouponReadRequest;
import com.melrador.model.coupon.HttpCashCouponResponse;
import com.melrador.model.coupon.HttpRemainResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.personal.CouponCenterActivity;
import com.melrador.ui.adapter.CashAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Page(name = "我的现金券")
public class CashCouponActivity extends com.melrador.ui.BaseActivity {

    private ListView mCushListView;
    private CashAdapter mCouponAdapter;
    private View mRootView;
    private RelativeLayout mEmptyPage;
    private ImageView mToCenterBtn;
    private ImageView mToCenterBtnEmpty;
    private TextView mCushRemainView;
    /**
     * Ids of coupons whose isRead is exactly "0" in the latest list. The list is rebuilt only when
     * a response has coupons.
     */
    List<Long> couponIds;
    /**
     * Read from the "extra_double" Intent extra, with 0 as the default. A positive value skips the
     * balance request; zero or less causes the balance to be fetched.
     */
    private double remainMoney;

    GATracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_coupon);
        Intent intent = getIntent();
        if (intent != null) {
            remainMoney = intent.getDoubleExtra("extra_double", 0);
        }
        init();
        setTitleContent(R.string.cash);
        setRightText(R.string.use_help);
        setRightTextColor(getResources().getColor(R.color.dark_gray));
    }

    private void requestData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASHCOUPON_LIST, request, resListener, HttpCashCouponResponse.class);
    }

    private void setData(HttpCashCouponResponse result) {
        if (result.getCashCouponList() != null && !result.getCashCouponList().isEmpty()) {
            mRootView.setVisibility(View.VISIBLE);
            mEmptyPage.setVisibility(View.GONE);
            // Set to null before appending, so the adapter gets this response's coupons rather
            // than adding them to an earlier refresh's list.
            mCouponAdapter.setDataList(null);
            mCouponAdapter.appendList(result.getCashCouponList());
            couponIds = new ArrayList<>();
            for (CashCoupon cush : result.getCashCouponList()) {
                // Only the string "0" counts as unread; a null or any other isRead value is
                // skipped.
                if (cush.getIsRead() != null && cush.getIsRead().equals("0")) {
                    couponIds.add(cush.getCouponId());
                }
            }
        }
        else {
            mRootView.setVisibility(View.GONE);
            mEmptyPage.setVisibility(View.VISIBLE);
        }
        // A balance of exactly 0 from the Intent still takes the network branch, the same as a
        // missing extra.
        if (remainMoney > 0) {
            setMoneyText(remainMoney);
        }
        else {
            requestCashCouponData();
        }

        dismissLoading();
        // Derives the list's visibility from the empty page, so exactly one of the two ends up
        // visible.
        mRootView.setVisibility(mEmptyPage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void setMoneyText(double remain) {
        // A whole number equals its ceiling and is shown without a decimal part. For example, 12.0
        // shows as "12" and 12.5 shows as "12.5", where String.valueOf(12.0) alone would give
        // "12.0".
        if (new Double(remain).compareTo(Math.ceil(remain)) == 0) {
            SpannableStringBuilder builder = StringUtil.setSpan(
                    this,
                    getString(R.string.yuan,
                            String.valueOf((long) remain)), 0, 1, getResources()
                            .getColor(R.color.home_orange), 14);
            mCushRemainView.setText(builder);
        }
        else {
            SpannableStringBuilder builder = StringUtil.setSpan(
                    this,
                    getString(R.string.yuan,
                            String.valueOf(remain)), 0, 1, getResources()
                            .getColor(R.color.home_orange), 14);
            mCushRemainView.setText(builder);
        }
    }

    @Override
    public void initView() {
        mRootView = findViewById(R.id.layout_root);
        // Hidden until the first list response decides between the list and the empty page.
        mRootView.setVisibility(View.GONE);
        mEmptyPage = (RelativeLayout) findViewById(R.id.layout_empty_page);
        mToCenterBtn = (ImageView) findViewById(R.id.btn_to_coupon_center);
        mToCenterBtnEmpty = (ImageView) findViewById(R.id.to_coupon_center);
        mCushRemainView = (TextView) findViewById(R.id.tv_cash_remain);
        mCushListView = (ListView) findViewById(R.id.lv_all_cash);
        mCouponAdapter = new CashAdapter(this);
        mCushListView.setAdapter(mCouponAdapter);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                // Starts CashDetailActivity without the "extra_serial_2" voucher extra, so that
                // screen shows the fetched cash usage remarks.
                Intent intent = new Intent(CashCouponActivity.this, CashDetailActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        mToCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(CashCouponActivity.this, CouponCenterActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mToCenterBtnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(CashCouponActivity.this, CouponCenterActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    HttpRequestCallBack<HttpCashCouponResponse> resListener = new HttpRequestCallBack<HttpCashCouponResponse>() {

        public void onRequestSuccess(HttpCashCouponResponse result, boolean isCache) {
            // A null response is dropped, leaving the list, the balance and the loading state as
            // they were.
            if (result == null) {
                return;
            }
            setData(result);
            // Must run after setData, which fills couponIds from this response.
            readCoupon();
        }

        public void onRequestFailed(Long statusCode, Object bindObject) {
        }
    };

    public void readCoupon() {
        if (couponIds != null && !couponIds.isEmpty()) {
            CouponReadRequest request = new CouponReadRequest();
            request.setCouponId(couponIds);
            // Sent with a null callback, so the server's reply is ignored.
            HttpRequestManager.sendRequest(HttpRequestURL.READ_COUPON, request, null, Object.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning from the coupon center or the
        // help screen refreshes the list.
        requestData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestCashCouponData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASHCOUPON_REMAIN_MONEY, request, listener, HttpRemainResponse.class);
    }

    HttpRequestCallBack<HttpRemainResponse> listener = new HttpRequestCallBack<HttpRemainResponse>() {

        public void onRequestSuccess(HttpRemainResponse result, boolean isCache) {
            // A missing or empty cash account list shows a balance of 0.
            if (result == null || result.getCashAccount() == null
                    || result.getCashAccount().isEmpty()) {
                setMoneyText(0);
                return;
            }
            // Only the first account's usable money is used. A negative value is stored but leaves
            // the displayed text unchanged.
            remainMoney = result.getCashAccount().get(0).getUsableMoney();
            if (remainMoney >= 0) {
                setMoneyText(remainMoney);
            }
        }

        public void onRequestFailed(Long statusCode, Object bindObject) {
        }
    };
}
