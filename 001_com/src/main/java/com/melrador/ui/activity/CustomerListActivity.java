/*
 * Shows the signed-in user's invited customers as a paged pull-to-refresh list, under a header
 * with invite and joined counts and two buttons. Each page fetch goes through request(), which
 * bumps mPageNo and sends an HTTP request. The success callback restyles the header counts, then
 * hands the response to mHandler, which works out totalPages and appends the rows. totalPages
 * starts huge, so paging is not limited until the first response arrives. resetList() and
 * request() run together on every resume and pull-down, so the list is reloaded from page 1 each
 * time.
 */
package com.melrador.ui.activity;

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
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.CustomerInfoAdapter;
import com.melrador.util.StringUtil;

/**
 * 我的客户界面
 */
public class CustomerListActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * The what code that mHandler's switch matches; msg.obj must then carry a
     * CustomerListResponse.
     */
    static final int MSG_DATA_LOADED = 1;
    
    PullToRefreshListView mP2RListView;
    
    ListView mListView;
    
    CustomerInfoAdapter mListAdapter;
    
    /**
     * Last page already requested; request() pre-increments it, so the first request asks for page
     * 1. It is zero only before any request.
     */
    private int mPageNo = 0;
    
    /**
     * Short.MAX_VALUE * 2 + 1 is 65535, a ceiling high enough that request() and pull-up never
     * stop before the server count is known.
     */
    private long totalPages = Short.MAX_VALUE * 2 + 1;
    
    private Button mGoInviteBtn; // 马上邀请好友
    
    private TextView mGoConsult; // 去给哪歌业主答疑解惑啊
    
    private TextView mInviteCount; // 邀请的好友数
    
    private TextView mAddCount; // 加入爱家的好友数
    
    private String QRInviteUrl; // 二维码链接分享的URL
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_list);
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
        
        // 增加header view
        View head = LayoutInflater.from(this).inflate(R.layout.customer_list_header, null);
        mGoInviteBtn = (Button) head.findViewById(R.id.btn_to_invite);
        mGoConsult = (TextView) head.findViewById(R.id.tv_to_consult);
        mInviteCount = (TextView) head.findViewById(R.id.tv_invite_count);
        mAddCount = (TextView) head.findViewById(R.id.tv_add_count);
        // The header shows 0 for both counts until the first response arrives.
        mInviteCount.setText(getString(R.string.invite_count, 0));
        mAddCount.setText(getString(R.string.add_count, 0));
        mListView.addHeaderView(head);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the adapter and page counter before request() makes every return to this screen
        // reload from page 1 instead of appending duplicates.
        resetList();
        
        // 开始网络请求
        request();
        mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    
    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mGoInviteBtn.setOnClickListener(this);
        mGoConsult.setOnClickListener(this);
    }
    
    HttpRequestCallBack<CustomerListResponse> listener = new HttpRequestCallBack<CustomerListResponse>() {
        
        @Override
        public void onRequestSuccess(CustomerListResponse response, boolean needUpdate) {
            if (response != null) {
                // 拿到二维码分享URL
                QRInviteUrl = response.getInviteUrl();
                
                String stringInvite = CustomerListActivity.this.getString(R.string.invite_count, response.getInvited());
                
                int color = getResources().getColor(R.color.house_style_dark);
                // StringUtil.setSpan gets the range from index 5 to the end of the formatted text,
                // with the resolved color and 14.
                SpannableStringBuilder fitStyle = StringUtil.setSpan(CustomerListActivity.this, stringInvite, 5,
                        stringInvite.length(), color, 14);
                mInviteCount.setText(fitStyle);
                
                String stringAdded = CustomerListActivity.this.getString(R.string.add_count, response.getBound());
                // 设置颜色为橙色
                color = getResources().getColor(R.color.home_orange);
                fitStyle = StringUtil.setSpan(CustomerListActivity.this, stringAdded, 5, stringAdded.length(), color, 14);
                mAddCount.setText(fitStyle);
                
                // The list update is posted to mHandler rather than done here; mHandler also
                // recomputes totalPages, which the next pull-up checks.
                Message message = mHandler.obtainMessage(CustomerListActivity.MSG_DATA_LOADED, response);
                mHandler.sendMessage(message);
            }
            
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                
                @Override
                public void run() {
                    mP2RListView.onRefreshComplete();
                }
            };
            // The spinner is closed 500 ms after the response, even when the response is null.
            handler.postDelayed(runnable, 500);
        }
        
        @Override
        public void onRequestFailed(Long result, Object errString) {
            // Rolling mPageNo back lets the next request() ask for the same page again.
            mPageNo--;
            mP2RListView.onRefreshComplete();
            // 用户无效时跳转登录
            if (result.longValue() == 1048577L || result.longValue() == 1048579L || result.longValue() == 1048578L) {
                Intent it = new Intent(CustomerListActivity.this, LoginActivity.class);
                startActivity(it);
                finish();
            }
        }
        
    };
    
    PullToRefreshBase.OnRefreshListener2 mPullListener = new PullToRefreshBase.OnRefreshListener2() {
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Once the last page has been requested, no request is sent. The spinner is closed and
            // pull-up is switched off through a posted runnable.
            if (mPageNo >= totalPages) {
                Runnable r = new Runnable() {
                    
                    @Override
                    public void run() {
                        mP2RListView.onRefreshComplete();
                        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                };
                mHandler.post(r);
            }
            
            else {
                // Pull-up is only switched off in the branch above; this re-enables it while the
                // next page loads.
                mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
                request();
            }
        }
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull-down discards all loaded pages and starts again at page 1.
            resetList();
            
            request();
            
            mP2RListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    };
    
    private void request() {
        if (mPageNo < totalPages) {
            CustomerListRequest request = new CustomerListRequest();
            // Because of the pre-increment, a failed request must undo this step, which
            // onRequestFailed does.
            request.setFrom(++mPageNo);
            HttpRequestManager.sendRequest(HttpRequestURL.CUSTOMER_LIST, request, listener, CustomerListResponse.class);
        }
    }
    
    private void resetList() {
        mPageNo = 0;
        totalPages = (Short.MAX_VALUE * 2 + 1);
        // Restoring the 65535 ceiling keeps an old, smaller totalPages from blocking the reload.
        mListAdapter.setDataList(null);
    }
    
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    // totalPages is the customer count divided by 10 and rounded up: 25 customers
                    // give 25/10 = 2 with remainder 5, so 3 pages; 20 give exactly 2; 0 give 0. A
                    // count of 0 makes the next pull-up stop at once.
                    final CustomerListResponse response = (CustomerListResponse) msg.obj;
                    //目前服务器端，每页请求是10条，故服务器返回的总数/10，就得到客户端需要请求的次数；如果不是整10倍，页数+1
                    totalPages = response.getCustomerCount().intValue() % 10 > 0 ? ((response
                            .getCustomerCount().intValue() / 10) + 1)
                            : (response.getCustomerCount().intValue() / 10);
                    // A single page needs no pull-up, so only pull-down stays on.
                    if (totalPages == 1) {
                        mP2RListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    
                    // Rows are appended because each response holds one page. resetList() is what
                    // clears earlier pages.
                    mListAdapter.appendList(response.getCustomerInfoList());
                    mListAdapter.notifyDataSetChanged();
                    break;
            }
        }
        
    };
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        
            case R.id.btn_to_invite:
                intent.setClass(this, InviteCustomerActivity.class);
                // If no response has succeeded yet, this extra is null.
                intent.putExtra("extra_string", QRInviteUrl);
                this.startActivity(intent);
                break;
            case R.id.tv_to_consult:
                intent.setClass(this, QuestionActivity.class);
                intent.putExtra("type", QuestionActivity.TYPE_QUESTION);
                this.startActivity(intent);
                break;
            case R.id.left_text:
                this.finish();
                break;
            default:
                break;
        }
    }
    
}
