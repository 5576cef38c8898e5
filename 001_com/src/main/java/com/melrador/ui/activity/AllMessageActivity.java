package com.melrador.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.db.DBHelper;
import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.IMCoreManager;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.SwipeListView.SwipeMenuCreator;
import com.melrador.model.SwipeListView.SwipeMenuItem;
import com.melrador.model.SwipeListView.SwipeMenuListView;
import com.melrador.model.UserInfoModel;
import com.melrador.model.jpush.PushExtra;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.upgrade.HttpCheckUserInfo;
import com.melrador.model.upgrade.HttpCheckUserInfoRequest;
import com.melrador.model.user.MyConfigResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.personal.MyAijiaCoinActivity;
import com.melrador.ui.activity.setting.PersonalSettingActivity;
import com.melrador.ui.adapter.MessageAdapter;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.AppUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.melrador.util.thread.ThreadUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@Page(name = "消息中心")
@Route(path = "/user/message")
public class AllMessageActivity extends com.melrador.ui.BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final int MESSAGE = 10;
    private SwipeMenuListView mAllMsgList;
    private MessageAdapter mMsgAdapter;
    private List<com.melrador.model.jpush.Message> list;
    private MessageReceiver mMessageReceiver;
    private IMCallBack<ChatBody> mChatReceiver;
    private List<com.melrador.model.jpush.Message> mSystemMessages;
    private CustomButtonDialog mCustomButtonDialog;
    private View mKefuLayout;
    private TextView mKefuMessage, mMessageUnread;
    private TReceiveAddress address;
    private boolean goLoginFlag;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case MESSAGE:
                    ArrayList<com.melrador.model.jpush.Message> lists = (ArrayList<com.melrador.model.jpush.Message>) m.obj;
                    list = new ArrayList<com.melrador.model.jpush.Message>();
                    list.addAll(lists);
                    systemMessageGroupByLogic(list);
                    mMsgAdapter.setMessageList(list);

                    if (list.isEmpty()) {
                        mRightText.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        mRightText.setTextColor(getResources().getColor(R.color.look_detail_bg));
                    }
                    dismissLoading();
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_message);
        init();
        setTitleContent(R.string.all_message);
        setRightText(R.string.clear);
        setRightTextColor(getResources().getColor(R.color.look_detail_bg));
        registerMessageReceiver();
        updateMessageUnread();
        IMCoreManager.onMessageReceive(mChatReceiver = new IMCallBack<ChatBody>() {
            @Override
            public void onEvent(ChatBody chatBody) {
                updateMessageUnread();
                loadKefuMsg();
            }
        }, true);
    }

    /**
     * 未读消息红点提示
     */
    private void updateMessageUnread() {
        int unreadMessageCount = CustomerServiceHelper.getUnreadMessageCount();
        if (unreadMessageCount > 0) {
            mMessageUnread.setVisibility(View.VISIBLE);
            if (unreadMessageCount > 99) {
                mMessageUnread.setText("···");
            } else {
                mMessageUnread.setText(unreadMessageCount + "");
            }
        } else {
            mMessageUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        mCustomButtonDialog = new CustomButtonDialog(this);
        mKefuLayout = LayoutInflater.from(this).inflate(R.layout.item_message_head, null);
        mKefuMessage = mKefuLayout.findViewById(R.id.tv_message);
        mMessageUnread = mKefuLayout.findViewById(R.id.right_hint_img);
        mAllMsgList = (SwipeMenuListView) findViewById(R.id.lv_all_message);
        mMsgAdapter = new MessageAdapter(this, 0);
        mAllMsgList.addHeaderView(mKefuLayout);
        mAllMsgList.setAdapter(mMsgAdapter);
        mAllMsgList.setOnItemClickListener(this);

        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(R.color.pink_message);
            deleteItem.setWidth(StringUtil.dip2px(this, 64f));
            deleteItem.setIcon(R.drawable.icon_delete);
            menu.addMenuItem(deleteItem);
        };

        mAllMsgList.setMenuCreator(creator);
        mAllMsgList.setOnMenuItemClickListener((position, menu, index) -> {
            if (index == 0) {
                // 先取出消息，避免后台线程执行时列表已被修改
                com.melrador.model.jpush.Message message = list.get(position);
                // The system notice stands for the messages grouped under it.
                List<com.melrador.model.jpush.Message> deleted = "-3".equals(message.getMsgExtra().getMsgId())
                        ? mSystemMessages : Collections.singletonList(message);
                Runnable runnable = () -> {
                    DBHelper dbhelper = new DBHelper(AllMessageActivity.this);
                    for (com.melrador.model.jpush.Message each : deleted) {
                        dbhelper.deleteMessage(each.getMsgExtra().getMsgId());
                    }
                };
                ThreadUtil.getIO().execute(runnable);
                list.remove(position);
                mMsgAdapter.notifyDataSetChanged();
            }
        });

        mAllMsgList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });


    }

    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMsg();
        mMsgAdapter.notifyDataSetChanged();
    }


    private void checkLoginState() {
        UserInfoModel userInfo = UserResource.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
            goLoginFlag = false;
        } else {
            goLoginFlag = true;
        }
    }

    /**
     * 请求地址数据
     */
    private void requestAddressData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.MY_CONFIG, request, listener, MyConfigResponse.class);
    }

    /**
     * 获取地址信息
     */
    HttpRequestCallBack<MyConfigResponse> listener = new HttpRequestCallBack<MyConfigResponse>() {
        @Override
        public void onRequestSuccess(MyConfigResponse responseObject,
                                     boolean isNewData) {

            if (responseObject != null) {
                address = responseObject.getReceiveAddress();
            }

        }

        @Override
        public void onRequestFailed(Long errorCode, Object message) {

        }
    };

    /**
     * 加载数据库里的消息列表
     */
    private void loadMsg() {
        loadKefuMsg();

        updateMessageUnread();
        // 在子线程加载
        Runnable runnable = () -> {
            DBHelper dbhelper = new DBHelper(AllMessageActivity.this);
            // 通过判断手机号 加载不同账号下的消息jpush
            List<com.melrador.model.jpush.Message> messagesList = dbhelper.loadAllMessage(UserResource.getMobileNumber());
            Handler handler = mHandler;
            if (handler != null) {
                handler.obtainMessage(MESSAGE, messagesList).sendToTarget();
            }
        };
        ThreadUtil.getIO().execute(runnable);
    }


    /**
     * 订单相关的系统消息合并为一条通知消息显示
     */
    private void systemMessageGroupByLogic(List<com.melrador.model.jpush.Message> list) {
        List<com.melrador.model.jpush.Message> systemMessage = new ArrayList<>();
        int unReadCount = 0;
        // The earliest time of the grouped messages; one without a time gives 0, which shows now.
        long createTime = Long.MAX_VALUE;
        for (com.melrador.model.jpush.Message message : list) {
            if (message.getMsgExtra() == null)
                continue;
            if (message.getMsgExtra().getMsgType() == 21
                    || message.getMsgExtra().getMsgType() == 22
                    || message.getMsgExtra().getMsgType() == 24
                    || message.getMsgExtra().getMsgType() == 25
                    || message.getMsgExtra().getMsgType() == 26
                    || message.getMsgExtra().getMsgType() == 29
            ) {
                systemMessage.add(message);

                unReadCount += message.getMsgExtra().getUnReadCount();

                createTime = Math.min(message.getMsgExtra().getCreateTime(), createTime);
            }
        }

        mSystemMessages = systemMessage;
        if (systemMessage.size() == 0)
            return;

        if (createTime == 0) {
            //取当前时间为时间
            createTime = new Date().getTime();
        }
        PushExtra extra = new PushExtra();
        extra.setMsgContent(String.format("您已收到%1$d条新消息", systemMessage.size()));
        extra.setMsgTitle("系统通知");
        extra.setCreateTime(createTime);
        extra.setMsgId("-3");
        extra.setMsgType(-30);
        extra.setMsgImg("");
        extra.setOpenPage("");
        extra.setSaveInMsgCenter(1);
        extra.setUnReadCount(unReadCount);

        list.add(new com.melrador.model.jpush.Message("", "", extra));

        for (com.melrador.model.jpush.Message message : systemMessage) {
            list.remove(message);
        }
    }

    /**
     * 显示客服未读消息提示
     */
    private void loadKefuMsg() {
        if (AppUtils.isLoggedIn() && CustomerServiceHelper.getUnreadMessageCount() != 0){
            int count = CustomerServiceHelper.getUnreadMessageCount();

            mKefuMessage.setText(Html.fromHtml("<font color='#8D8B8A'>给你发了</font><font color='#F5222D'>" + count + "</font><font color='#8D8B8A'>条新消息</font>"));
        } else {
            mKefuMessage.setText("欢迎咨询艾佳在线客服，很高兴为您服务");
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            if (AppUtils.isLoggedIn()) {
                CustomerServiceHelper.startChatActivity(this);
            } else {
                gotoLogin();
            }
        } else {
            final PushExtra msg = mMsgAdapter.getItem(position - mAllMsgList.getHeaderViewsCount()).getMsgExtra();
            String accessToken = UserResource.getAccessToken();
            DBHelper dbHelper = new DBHelper(this);
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(msg.getOpenPage()) && msg.getOpenPage().startsWith("http://")) {
                intent.setClass(AllMessageActivity.this, WebActivity.class);
                if (msg.getOpenPage().endsWith("islogin=true")) {
                    intent.putExtra("url", msg.getOpenPage().replace("islogin=true", "accessToken=" + accessToken).replaceFirst("^http://", "https://"));
                    startActivity(intent);
                } else {
                    intent.putExtra("url", msg.getOpenPage());
                    startActivity(intent);
                }
            } else {
                if (msg.getMsgType() == 4) {
                    // 无跳转
                } else if (msg.getMsgType() == 5) {
                    intent.setClass(AllMessageActivity.this, CashCouponActivity.class);
                    startActivity(intent);
                } else if (msg.getMsgType() == 6 || msg.getMsgType() == 7 || msg.getMsgType() == 8
                        || msg.getMsgType() == 10) {
                    // 无跳转
                } else if (msg.getMsgType() == -10) { // 登录消息
                    if (!AppUtils.isLoggedIn()) {
                        gotoLogin();
                    } else {
                        StringUtil.showToast(this, "您已经成功登录!");
                    }
                } else if (msg.getMsgType() == -20) { // 注册完善信息消息
                    setIsCompleteInfo();
                } else if (msg.getMsgType() == 13) {
                    intent.setClass(this, MyAijiaCoinActivity.class);
                    startActivity(intent);
                } else if (msg.getMsgType() == 15) {
                    if (!AppUtils.isLoggedIn()) {
                        gotoLogin();
                    } else {
                        String openPage = msg.getOpenPage();
                        if (TextUtils.isEmpty(openPage)) {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            return;
                        }
                        Long id1 = Long.parseLong(openPage.split("=")[1]);
                        intent.setClass(this, ReactNativeActivity.class);
                        intent.putExtra("extra_int_rn", 2);
                        intent.putExtra("extra_long", id1);
                        startActivity(intent);
                    }
                } else if (msg.getMsgType() == 16) {
                    intent.setClass(this, HomeActivity.class);
                    intent.putExtra("extra_int", 2);
                    startActivity(intent);
                } else if (msg.getMsgType() == 18) {
                    if (!AppUtils.isLoggedIn()) {
                        gotoLogin();
                    } else {
                        String openPage = msg.getOpenPage();
                        if (TextUtils.isEmpty(openPage)) {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            return;
                        }
                        Log.d("AllMessageActivity", openPage);
                        String shareOrderId = String.valueOf(openPage.split("=")[1]);
                        intent.setClass(this, ReactNativeActivity.class);
                        intent.putExtra("extra_int_rn", 8);
                        intent.putExtra("shareOrderId", shareOrderId);
                        startActivity(intent);
                    }
                } else if (msg.getMsgType() == 19) {
                    String openPage = msg.getOpenPage();
                    if (TextUtils.isEmpty(openPage)) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    AppUtils.startWebViewActivity(this, openPage, null, 0);
                } else if (msg.getMsgType() == 20) {
                    intent.setClass(this, ReactNativeActivity.class);
                    intent.putExtra("extra_int_rn", 8);
                    startActivity(intent);
                } else {
                    if (msg.getMsgType() == -30) { //系统通知
                        intent.setClass(AllMessageActivity.this, SystemNotificationActivity.class);
                        startActivity(intent);
                        Runnable runnable = () -> {
                            dbHelper.markAsReadByMsgType("21");
                            dbHelper.markAsReadByMsgType("22");
                            dbHelper.markAsReadByMsgType("24");
                            dbHelper.markAsReadByMsgType("25");
                            dbHelper.markAsReadByMsgType("26");
                            dbHelper.markAsReadByMsgType("29");
                        };
                        ThreadUtil.getIO().execute(runnable);
                        msg.setUnReadCount(0);
                        mMsgAdapter.notifyDataSetChanged();
                        //统计
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    } else if (msg.getMsgType() == 23) {
                        if (!AppUtils.isLoggedIn()) {
                            gotoLogin();
                        } else {
                            String openPage = msg.getOpenPage();
                            if (TextUtils.isEmpty(openPage)) {
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                return;
                            }
                            Log.d("AllMessageActivity", openPage);
                            intent.setClass(AllMessageActivity.this, ReactNativeActivity.class);
                            intent.putExtra("extra_int_rn", 100);
                            intent.putExtra("app_router", openPage);
                            startActivity(intent);
                        }
                    }
                }
            }

            Runnable runnable = () -> dbHelper.updatebyMsgId(msg.getMsgId());
            // 将消息标记为已读
            ThreadUtil.getIO().execute(runnable);

            msg.setUnReadCount(0);
            mMsgAdapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void setIsCompleteInfo() {
        if (!AppUtils.isLoggedIn()) {
            StringUtil.showToast(AllMessageActivity.this, "您还没有登录,请先登录!");
        } else {
            HttpCheckUserInfoRequest request = new HttpCheckUserInfoRequest();
            HttpRequestManager.sendRequest(HttpRequestURL.GET_CHECK_INFO, request,
                    mCheckUserInfoCallBack, HttpCheckUserInfo.class);
        }
    }

    private HttpRequestCallBack mCheckUserInfoCallBack = new HttpRequestCallBack<HttpCheckUserInfo>() {
        @Override
        public void onRequestSuccess(HttpCheckUserInfo result, boolean isNewData) {
            if (!result.isInfoComplete()) {
                Intent intent = new Intent();
                intent.setClass(AllMessageActivity.this, PersonalSettingActivity.class);
                intent.putExtra("extra_serial", address);
                intent.putExtra("extra_boolean", goLoginFlag);
                startActivity(intent);
            } else {
                StringUtil.showToast(AllMessageActivity.this, "您的资料已经完善!");
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object message) {

        }
    };

    private CustomButtonDialog.OnClick mOnClickListener = new CustomButtonDialog.OnClick() {
        @Override
        public void clickRight() {
            clear();
        }

        @Override
        public void clickLeft() {

        }
    };

    public void clear() {
        list.removeAll(list);
        mMsgAdapter.notifyDataSetChanged();
        Runnable runnable = () -> {
            DBHelper dbhelper = new DBHelper(AllMessageActivity.this);
            dbhelper.deleteAllMessage(UserResource.getMobileNumber());
            IMDataBase.upDateAllUnRead();
            EventCenterManager.sendEmptyMessage("action_clear_message_num");
            IMCoreManager.clearNotification();
            runOnUiThread(() -> {
                updateMessageUnread();
                loadMsg();
            });
        };
        ThreadUtil.getIO().execute(runnable);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_text) {
            gaFinish();
        } else if (id == R.id.right_text) {// 一键清空
            AnalyticsManager.onClickEvent("event_message_clear_all", "全部消息");
            mCustomButtonDialog.setTextToView("确认清空所有消息?", R.string.cancel, R.string.ok);
            mCustomButtonDialog.show();
            mCustomButtonDialog.setOnClickListener(mOnClickListener);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onDestroy() {
        IMCoreManager.onMessageReceive(mChatReceiver, false);
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mCompleteBroadcastReceiver);
        if (mHandler != null)
            mHandler = null;
        super.onDestroy();
    }

    /**
     * 注册推送消息接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.melrador.MESSAGE_RECEIVED_ACTION");
        IntentFilter filter2 = new IntentFilter();
        filter2.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mMessageReceiver, filter);

        // 用户登录
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("action.user.login");
        registerReceiver(mBroadcastReceiver, loginFilter);

        checkLoginState();

        // 完善信息成功，退出 事件
        IntentFilter completeFilter = new IntentFilter();
        completeFilter.addAction("I am is complete");
        registerReceiver(mCompleteBroadcastReceiver, completeFilter);

    }

    /**
     * 完善信息成功，退出 事件
     */
    private BroadcastReceiver mCompleteBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            finish();
        }

    };

    /**
     * 登录成功后关闭页面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melrador.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                loadMsg();
                mMsgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
