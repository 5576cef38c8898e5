/*
 * Shows the current user's stored system messages in a list and opens a destination when a row is
 * tapped. The messages are read from the local database for the user's mobile number on a
 * background thread, then handed to the adapter on the main thread. The row click handler reads
 * the tapped message's push extra and chooses where to go from its numeric message type. Rows with
 * no item or no extra do nothing except report the tap to analytics.
 */
package com.melrador.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.db.DBHelper;
import com.melrador.model.jpush.Message;
import com.melrador.model.jpush.PushExtra;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.adapter.SystemNotificationAdapter;
import com.melrador.util.RouteUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SystemNotificationActivity extends BaseActivity {
    /**
     * Holds the latest query result; each load replaces it in full and passes the same list to the
     * adapter.
     */
    private List<Message> mList;
    private SystemNotificationAdapter mAdapter;
    protected ListView listView;
    protected LinearLayout mLinearRoot;

    /**
     * Must run before listView is used in initView, because setAdapter and setOnItemClickListener
     * would otherwise be called on a null field.
     */
    private void assignViews() {
        mLinearRoot = (LinearLayout) findViewById(R.id.linear_root);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification);
        init();
        setTitleContent("系统通知");
    }

    @Override
    public void initView() {
        assignViews();
        mAdapter = new SystemNotificationAdapter(this);
        listView.setAdapter(mAdapter);
        // 绑定点击事件
        mLeftText.setOnClickListener(v -> {
            gaFinish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Every exit path, including the early returns, calls trackListView, so analytics record
        // the tap even when nothing is opened.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mAdapter.getItem(position) == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            PushExtra msgExtra = mAdapter.getItem(position).getMsgExtra();
            if (msgExtra == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            int intValue = msgExtra.getMsgType();
            // Types 22, 24 and 25 all open the message's open page through
            // RouteUtils.startActivity. Type 29 goes through RouteUtils.push instead. Any other
            // type opens nothing.
            switch (intValue){
                case 22:
                    RouteUtils.startActivity(SystemNotificationActivity.this, msgExtra.getOpenPage());
                    break;
                // 跳转首页
                case 26:
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity to the front and
                    // closes any activities stacked above it, instead of adding a second copy.
                    Intent intent = new Intent();
                    intent.setClass(this, HomeActivity.class);
                    intent.putExtra("extra_int", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("extra_boolean_2", true);
                    startActivity(intent);
                    break;
                case 24:
                case 25:
                    RouteUtils.startActivity(SystemNotificationActivity.this, msgExtra.getOpenPage());
                    break;
                case 29:
                    // Any exception from RouteUtils.push is printed and swallowed, so a bad open
                    // page does not crash the click handler.
                    try{
                        RouteUtils.push(msgExtra.getOpenPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        loadSystemNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("CheckResult")
    private void loadSystemNotification(){
        // The emitted 1 only triggers the chain and its value is ignored. The map step runs the
        // database query on the io scheduler, and results arrive on the main thread so the adapter
        // can be touched safely.
        Observable.just(1)
                .map(arg -> new DBHelper(SystemNotificationActivity.this).querySystemMessage(UserResource.getMobileNumber()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateModel -> {
                    mList = updateModel;
                    mAdapter.setMessageList(mList);
                    // Called on both the success path and the error path, so a failed query still
                    // dismisses loading.
                    dismissLoading();
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    dismissLoading();
                });
    }
}
