/*
 * Shows a list of usage remarks for either a voucher or cash coupons. If the Intent carries a
 * Voucher under "extra_serial_2", its remarks are shown under the voucher title. Otherwise the
 * cash help remarks are fetched from the server and shown under the coin title. The screen view is
 * tracked on each resume, including the voucher id when there is one.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.CashCoupon;
import com.melrador.model.coupon.Voucher;
import com.melrador.ui.adapter.CoinUsageAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class CashDetailActivity extends com.melrador.ui.BaseActivity {
    private ListView mDetailList;
    private CoinUsageAdapter mCoinUsageAdapter;
    /**
     * Null when the Intent has no voucher extra. Every later branch in this screen depends on
     * that.
     */
    private Voucher mVoucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aijiacoin_usage);
        Intent intent = getIntent();
        if (intent != null) {
            mVoucher = (Voucher) intent.getSerializableExtra("extra_serial_2");
        }
        init();
       // Runs after init, because both branches fill mCoinUsageAdapter, which initView creates.
       if (mVoucher  != null) {
            setTitleContent(R.string.voucher_usage);
            setVoucherData();
        }
        else {
            setTitleContent(R.string.coin_usage);
            requestData();
        }
    }

    private void requestData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASH_HELP, request, new HttpRequestCallBack<CashCoupon>() {

            @Override
            public void onRequestSuccess(CashCoupon res, boolean b) {
                // A null response or an empty remark list leaves the list empty.
                if (res == null || ListUtil.isEmpty(res.getRemarkList())) {
                    return;
                }
                mCoinUsageAdapter.setDataList(null);
                mCoinUsageAdapter.appendList(res.getRemarkList());
            }

            @Override
            public void onRequestFailed(Long aLong, Object o) {

            }
        }, CashCoupon.class);
    }

    private void setVoucherData() {
        // Only a null list returns early; an empty list is still passed to the adapter.
        if (mVoucher.getVoucherRemarkList() == null) {
            return;
        }
        mCoinUsageAdapter.setDataList(null);
        mCoinUsageAdapter.appendList(mVoucher.getVoucherRemarkList());
    }

    @Override
    public void initView() {
        dismissLoading();
        mDetailList = (ListView) findViewById(R.id.lv_coupon_detail);
        mCoinUsageAdapter = new CoinUsageAdapter(this);
        mDetailList.setAdapter(mCoinUsageAdapter);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVoucher != null) {
            Map<String, Object> map = new HashMap<>();
            // The voucher id is sent as a string under "value", so the voucher screen view can be
            // told apart by voucher.
            map.put("value", String.valueOf(mVoucher.getVoucherId()));
            GATracker.trackScreen("抵用券使用说明", map);
        }
        else  {
            GATracker.trackScreen("艾积分使用说明");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same exit as the header's back arrow.
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
