/*
 * Serves as a short-lived entry for notification opens. If a HomeActivity instance is already
 * tracked, the current intent goes to the notification click helper. Otherwise HomeActivity is
 * started with no transition, carrying over the intent's data URI and any non-empty JMessageExtra
 * string. Either way, this screen finishes itself 200 ms later.
 */
package com.melrador.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.melrador.app.ActivityManager;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.helper.NotificationOpenClickHelper;

public class HomeNewActivity extends BaseActivity {

    private static final String TAG = "HomeNewActivity";

    public void onPushOpen() {
        boolean isExist = ActivityManager.getActivityManager().activityIsExist(HomeActivity.class);
        if (isExist) {
            NotificationOpenClickHelper.getInstance().handleOpenClick(this.getIntent(), this);
        } else{
            String bundle = getIntent().getStringExtra("JMessageExtra");

            Intent mainIntent = new Intent();

            mainIntent.setClass(this, HomeActivity.class);
            if (getIntent().getData() != null) {
                mainIntent.setData(getIntent().getData());
            }
            if (!TextUtils.isEmpty(bundle)) {
                mainIntent.putExtra("JMessageExtra", bundle);
            }
            Log.d(TAG, "onPushOpen: ----->" + getIntent());
            startActivity(mainIntent);
            overridePendingTransition(0,0);
        }
        // Finishing is posted 200 ms later rather than done at once. Each call, including one from
        // onNewIntent, posts its own finish.
        new Handler().postDelayed(this::finish, 200);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ----->" + getIntent());
        // A reused instance runs the same routing again.
        onPushOpen();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onPushOpen();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    private boolean isExistMainActivity(Class<?> mainActivity) {
        return false;
    }
}
