/*
 * Lists local image folders in a grid so the user can choose an avatar image. onCreate sets the
 * layout and calls init(), then initData. initData scans images on an IO thread through the
 * LocalImageHelper singleton, and only afterwards builds the FolderAdapter on the main thread.
 * That adapter step depends on mListAlbum, which initView assigns. A receiver is registered in
 * onCreate and unregistered in onDestroy, so other screens can close this one with a broadcast.
 */
package com.melrador.ui.activity.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.FolderAdapter;
import com.melrador.util.GATracker;
import com.melrador.util.album.LocalImageHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Page(name = "头像设置")
public class ChooseLocalImageActivity extends BaseActivity implements View.OnClickListener {
    private GridView mListAlbum;
    private FolderAdapter mFolderAdapter;
    private LocalImageHelper mInstance;

    private GATracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_image);
        init();
        setTitleContent(R.string.choose_album);
        initData();

        IntentFilter intentFilter = new IntentFilter();
        // A sender must broadcast exactly this action string to close the screen. Any change here
        // must be made in the sending code too.
        intentFilter.addAction("I want to commit suicide");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    // Closes this screen when the matching broadcast arrives
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * just(1) serves only as a trigger. The mapped Object carries no data; the real result is the
     * side effect of initImage on the singleton, kept in mInstance.
     */
    @SuppressLint("CheckResult")
    private void initData() {

        Observable<Object> observable = Observable.just(1)
                .map(o -> {
                    // subscribeOn(Schedulers.io()) makes this run on an IO thread, which keeps the
                    // image scan off the main thread.
                    mInstance = LocalImageHelper.getInstance();
                    mInstance.initImage();

                    return new Object();
                });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // If the user left during the scan, the adapter is not built on a finishing
                    // activity.
                    if (isFinishing()) {
                        return;
                    }
                    initAdapter();


                });
    }

    private void initAdapter() {
        mFolderAdapter = new FolderAdapter(this,mInstance);
        mListAlbum.setAdapter(mFolderAdapter);
        // The loading indicator goes away only once the folder adapter is attached.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        mListAlbum = (GridView) findViewById(R.id.fileGridView);

    }


    @Override
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the title's left text is wired to this listener; any other view is just tracked.
        if (v.getId() == R.id.left_text) {
            gaFinish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gaFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the receiver is released when the
        // screen is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }
}
