/*
 * Shows the user's coin balance and its record list. onCreate parses the balance handed over as a
 * string extra, and requestData then either animates that number in the counter view or hides the
 * counter and shows a plain text balance instead. The plain text path is taken when the value is
 * zero, missing, unparsable or longer than seven characters. requestData then sends the info
 * request, whose success callback passes the response to setData. setData fills the expiry line,
 * the record list or the empty layout, and, only on the plain text path, the balance text. The
 * back key and the left title text both leave through gaFinish.
 */
package com.melrador.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.AjbInfo;
import com.melrador.model.coupon.HttpAjbInfoRequest;
import com.melrador.model.coupon.HttpRemainResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.CashDetailActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.adapter.CoinRecordAdapter;
import com.melrador.ui.view.formatters.CounterView;
import com.melrador.ui.view.formatters.Formatter;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

/**
 * 简述:我的艾积分
 */
@Page(name = "我的艾积分")
@Route(path = "/user/integral")
public class MyAijiaCoinActivity extends BaseActivity {

    /**
     * 艾积分
     */
    private CounterView mCoinCount;
    private View mHeadView;
    private View mHeadLine;

    /**
     * 有效期时间
     */
    private TextView mAijiabiTime;
    private TextView mMTvMoney;
    private Button mToMallBtn;
    /**
     * 记录定位线
     */
    private View mRecordLine;
    private View mRecordTitle;
    private View mNoRecordLayout;

    /**
     * 艾积分记录
     */
    private PullToRefreshListView mP2RListview;
    private ListView mListView;
    private CoinRecordAdapter mAdapter;
    private GATracker mGATracker;
    /**
     * Balance parsed from the "extra_int" string extra; it stays 0 when the intent is null and
     * becomes 0 when the extra is absent or not an integer.
     */
    private int coinCount;
    /**
     * True when a nonzero balance arrived. requestData clears it for values longer than seven
     * characters, and the flag then picks the animated counter over the plain text view.
     */
    private boolean isGetData = false;
    /**
     * Set only on the plain text path, so that setData writes the server's amount into mMTvMoney;
     * on the counter path that text view is left untouched.
     */
    private boolean isNewStack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aijia_coin);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // getStringExtra returns null when the extra is absent, and Integer.parseInt(null)
                // throws NumberFormatException, so a missing extra also ends in the catch below.
                coinCount = Integer.parseInt(intent.getStringExtra("extra_int"));
            } catch (NumberFormatException except2) {
                coinCount = 0;
            }
            // Zero counts as "no data", so a zero balance goes to the plain text view rather than
            // a counter that would run from 0 to 0.
            isGetData = (coinCount != 0);
        }
        init();
        setTitleContent(R.string.my_aijia_coin);
        setRightImageRes(R.drawable.icon_infor);
        // requestData touches mCoinCount and mMTvMoney, so it has to run after the views have been
        // found.
        requestData(coinCount);

    }

    @Override
    public void initView() {
        mMTvMoney = (TextView) findViewById(R.id.tv_money);
        mHeadView = findViewById(R.id.title_root);
        mHeadLine = findViewById(R.id.title_line);
        mP2RListview = (PullToRefreshListView) findViewById(R.id.lv_coin_record);
        // Pulling is switched off; the list only ever shows the records from the one request made
        // in onCreate.
        mP2RListview.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mP2RListview.getRefreshableView();
        // One-pixel dividers between records; setData drops them to 0 when there are no records to
        // show.
        mListView.setDividerHeight(1);

        mCoinCount = (CounterView) findViewById(R.id.coin_money);
        mToMallBtn = (Button) findViewById(R.id.btn_to_mall);
        mAdapter = new CoinRecordAdapter(this);
        mListView.setAdapter(mAdapter);

        mRecordTitle = findViewById(R.id.tv_record_title);
        mRecordLine = findViewById(R.id.record_line);
        mNoRecordLayout = findViewById(R.id.layout_no_record);
        mAijiabiTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same exit path as the back key in onKeyDown.
                gaFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The info icon set in onCreate opens the detail page with no extras.
                Intent intent = new Intent(MyAijiaCoinActivity.this, CashDetailActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mToMallBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(MyAijiaCoinActivity.this, HomeActivity.class);
                intent.putExtra("extra_int", 2);
                // With CLEAR_TOP, if a HomeActivity is already in the task, the activities above
                // it, this one included, are finished and that instance gets the intent with the
                // value 2.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // 跳转到Home页面上去
                EventCenterManager.gotoHomeMall();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void requestData(final int count) {
        // Length of the decimal string, sign included: 9999999 (seven characters) still animates,
        // while 12345678 or -1234567 (eight characters) fall back to plain text.
        if (String.valueOf(count).length() > 7) {
            isGetData = false;
        }

        if (isGetData) {
            mCoinCount.setAutoFormat(false);
            // Frames show whole numbers only, because the float is truncated toward zero: 1234.56
            // is shown as "1234".
            mCoinCount.setFormatter(new Formatter() {
                @Override
                public String format(String format, String currencySymbol, float value) {
                    return String.valueOf((int) value);
                }
            });
            mCoinCount.setAutoStart(false);
            mCoinCount.setStartValue(0);
            mCoinCount.setEndValue(count);
            // The step is a hundredth of the end value; for example, 500 gives an increment of
            // 5.0.
            mCoinCount.setIncrement(count / 100f);
            mCoinCount.setTimeInterval(1);
            mCoinCount.start();
        } else {
            // The counter is hidden and the text view is shown; the real amount is filled in by
            // setData once the response arrives.
            mCoinCount.setVisibility(View.GONE);
            mMTvMoney.setVisibility(View.VISIBLE);
            isNewStack = true;
        }

        HttpAjbInfoRequest request = new HttpAjbInfoRequest();
        request.setAccountBookType(6);
        request.setPageNo(-1);
        HttpRequestManager.sendRequest(HttpRequestURL.MY_AIJIA_COIN, request, new HttpRequestCallBack<AjbInfo>() {
            @Override
            public void onRequestSuccess(AjbInfo response, boolean allRequestComplete) {
                // The loading state is dismissed on both outcomes; a null response leaves every
                // view as the layout and the branch above set it.
                dismissLoading();
                if (response != null) {
                    setData(response);
                }
            }

            @Override
            public void onRequestFailed(Long code, Object msg) {
                dismissLoading();
                if (msg != null) {
                    // A failure shows the server message only when one is present; the balance and
                    // record views stay unchanged.
                    Toast.makeText(MyAijiaCoinActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
                }
            }

        }, AjbInfo.class);
    }

    /**
     * 获取账户信息
     */
    private void requestCashCouponData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_MY_ACCOUNT_INFO, request, resListener, HttpRemainResponse.class);
    }
    /**
     * 请求账户信息回调
     */
    HttpRequestCallBack<HttpRemainResponse> resListener = new HttpRequestCallBack<HttpRemainResponse>() {
        @Override
        public void onRequestSuccess(HttpRemainResponse response, boolean allRequestComplete) {
            if (response == null) {
                return;
            }
            // The text is the plain decimal form of the int; for example, 1500 is shown as "1500".
            int accountRemain = response.getAjbAmount();
            mMTvMoney.setText(String.valueOf(new BigDecimal(String.valueOf(accountRemain))));

        }

        @Override
        public void onRequestFailed(Long code, Object msg) {
        }
    };
    private void setData(AjbInfo data) {
        // The expiry line is shown only when the account object exists, its amount is above zero
        // and its end time is non-empty; otherwise it is hidden.
        if (data.getAjbAccountVo() != null && data.getAjbAccountVo().getAmount()>0 && !TextUtils.isEmpty(data.getAjbAccountVo().getEndTime())) {
            mAijiabiTime.setVisibility(View.VISIBLE);
            mAijiabiTime.setText("有效期到: " + data.getAjbAccountVo().getEndTime());
            // When an expiry description exists, the text set just above is replaced by the same
            // date followed by the description in parentheses.
            if(!TextUtils.isEmpty(data.getAjbAccountVo().getExpiredDesc())){
                mAijiabiTime.setText("有效期到: " + data.getAjbAccountVo().getEndTime()+"  ("+data.getAjbAccountVo().getExpiredDesc()+")");
            }
        } else {
            mAijiabiTime.setVisibility(View.GONE);
        }

        // A null page leaves the list, the record title and the empty layout as they were.
        if (data.getAjbRecordPage() != null) {
            // An empty or missing list swaps the record header for the empty layout and removes
            // the dividers.
            if (ListUtil.isEmpty(data.getAjbRecordPage().getList())) {
                mNoRecordLayout.setVisibility(View.VISIBLE);
                mRecordLine.setVisibility(View.GONE);
                mRecordTitle.setVisibility(View.GONE);
                mListView.setDividerHeight(0);
            } else {
                mAdapter.setDataList(null);
                mAdapter.appendList(data.getAjbRecordPage().getList());
            }
        }
        if (isNewStack) {
            // getAjbAccountVo() can be null here, since setData does not require it above; the
            // resulting exception is caught and "0" is shown instead.
            try {
                int input = data.getAjbAccountVo().getAmount();
                mMTvMoney.setText(String.valueOf(new BigDecimal(String.valueOf(input))));
            } catch (Exception e) {
                mMTvMoney.setText("0");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            // Returning true consumes the back key, so the default back handling never runs and
            // gaFinish is the only exit.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCoinCount != null) {
            // Releases the counter when the page is destroyed; the null check covers the case
            // where the view was never found.
            mCoinCount.recycle();
        }
    }

}
