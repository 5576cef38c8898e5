/*
 * Lists the customers the user has invited, counted as ten per page, under a header with invited
 * and added counts and buttons to invite or ask a question. Paging state lives in mPageNo and
 * totalPages. resetList clears it, request fetches the next page, and the shared listener fills
 * the header and passes the list to mHandler, which recomputes totalPages and appends the rows.
 * Resume and pull-down restart from page one, while pull-up continues until totalPages is reached.
 * The invite URL from the latest response is handed on to InviteCustomerActivity.
 */
package com.melrador.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.savemoney.CustomerListRequest;
import com.melrador.model.savemoney.CustomerListResponse;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.QuestionActivity;
import com.melrador.ui.adapter.CustomerInfoAdapter;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "用户清单")
public class CustomerListActivity extends BaseActivity implements View.OnClickListener {
    CustomerInfoAdapter mListAdapter;
    PullToRefreshListView mP2RListView;
    ListView mListView;

    private Button mGoInviteBtn;
    private TextView mGoConsult;
    private TextView mInviteCount;
    private TextView mAddCount;

    /**
     * Invite link from the most recent response; it is null until a load succeeds and is passed on
     * as-is.
     */
    private String QRInviteUrl;

    /**
     * Last page number requested. 0 means none yet, and request raises it before sending, so the
     * first request asks for page 1.
     */
    private int mPageNo = 0;
    /**
     * A large placeholder, so request's mPageNo < totalPages check passes before the server has
     * reported a count; each loaded response replaces it.
     */
    private long totalPages = 65535L;

    HttpRequestCallBack<CustomerListResponse> listener = new HttpRequestCallBack<CustomerListResponse>() {
        @Override
        public void onRequestSuccess(CustomerListResponse response, boolean fromCache) {
            if(response != null){
                QRInviteUrl = response.getInviteUrl();
                // The formatted count strings go to StringUtil.setSpan with the range from index 5
                // to the end, a color and 14. The invited count uses house_style_dark and the
                // bound count uses home_orange.
                String sentStr = getString(R.string.invite_count, response.getInvited());
                SpannableStringBuilder invitedText = StringUtil.setSpan(CustomerListActivity.this, sentStr,
                        5, sentStr.length(), getResources().getColor(R.color.house_style_dark), 14);
                mInviteCount.setText(invitedText);
                String replyStr = getString(R.string.add_count, response.getBound());
                SpannableStringBuilder addText = StringUtil.setSpan(CustomerListActivity.this, replyStr,
                        5, replyStr.length(), getResources().getColor(R.color.home_orange), 14);
                mAddCount.setText(addText);
                Message message = mHandler.obtainMessage(MSG_DATA_LOADED, response);
                mHandler.sendMessage(message);
            }
            // This runs even when the response is null, so the indicator closes 500 ms after any
            // successful callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mP2RListView.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onRequestFailed(Long status, Object obj) {
            // Undoes the increment made in request, so the next attempt asks for the same page
            // again.
            mPageNo--;
            mP2RListView.onRefreshComplete();
            // The screen closes when responseWithLogin returns true for this status.
            if (responseWithLogin(status)) {
                finish();
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull-down starts over: the counter and rows are cleared, page 1 is requested, and
            // pull-up is enabled again.
            resetList();
            request();
            mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Once every page has been requested, pulling up only closes the indicator and
            // switches to pull-down only. Posting through mHandler runs this after the current
            // callback returns.
            if (mPageNo >= totalPages) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mP2RListView.onRefreshComplete();
                        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            } else {
                mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
                request();
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == MSG_DATA_LOADED) {
                CustomerListResponse response = (CustomerListResponse) msg.obj;
                // Rounds the customer count up to whole pages of ten: 23 gives 23 / 10 + 1 = 3, 20
                // gives 2, and 0 gives 0.
                totalPages = response.getCustomerCount() % 10 > 0 ? response.getCustomerCount() / 10 + 1 : response.getCustomerCount() / 10;
                // A single page means there is nothing more to load, so pull-up is turned off
                // right after the first result.
                if (totalPages == 1) {
                    mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Rows are appended, not replaced; only resetList clears them before a fresh
                // start.
                mListAdapter.appendList(response.getCustomerInfoList());
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    static final int MSG_DATA_LOADED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        init();
        setTitleContent(R.string.customer_list);
    }

    @Override
    public void initView() {
        mP2RListView = (PullToRefreshListView) findViewById(R.id.lv_invite_customer);
        mListView = mP2RListView.getRefreshableView();
        mListAdapter = new CustomerInfoAdapter(this);
        mListView.setAdapter(mListAdapter);
        mP2RListView.setOnRefreshListener(mPullListener);

        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the rows. Both counts show 0 until data arrives.
        View headerView = LayoutInflater.from(this).inflate(R.layout.customer_list_header, null);
        mGoInviteBtn = (Button) headerView.findViewById(R.id.btn_to_invite);
        mGoConsult = (TextView) headerView.findViewById(R.id.tv_to_consult);
        mInviteCount = (TextView) headerView.findViewById(R.id.tv_invite_count);
        mAddCount = (TextView) headerView.findViewById(R.id.tv_add_count);
        mInviteCount.setText(getString(R.string.invite_count, 0));
        mAddCount.setText(getString(R.string.add_count,0));

        mListView.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetList();
        request();
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mGoInviteBtn.setOnClickListener(this);
        mGoConsult.setOnClickListener(this);
    }

    private void request() {
        // Does nothing once the last known page has been requested. The pre-increment keeps
        // mPageNo equal to the page in flight.
        if (mPageNo < totalPages) {
            CustomerListRequest request = new CustomerListRequest();
            request.setFrom(++mPageNo);
            HttpRequestManager.sendRequest(HttpRequestURL.CUSTOMER_LIST, request, listener, CustomerListResponse.class);
        }
    }

    private void resetList() {
        mPageNo = 0;
        totalPages = 65535L;
        mListAdapter.setDataList(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_to_invite:
                intent.setClass(this, InviteCustomerActivity.class);
                // InviteCustomerActivity reads this under the same "extra_string" key and uses a
                // fixed address when it is null.
                intent.putExtra("extra_string", QRInviteUrl);
                startActivity(intent);
                break;
            case R.id.tv_to_consult:
                intent.setClass(this, QuestionActivity.class);
                // type is passed as a long.
                intent.putExtra("type", QuestionActivity.TYPE_QUESTION);
                startActivity(intent);
                break;
            case R.id.left_text:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
