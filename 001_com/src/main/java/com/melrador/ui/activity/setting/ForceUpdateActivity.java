/*
 * Decides, before the next screen opens, which patch modules must update in the foreground.
 * initData reads the update list from "extra_serial" and the installed modules from
 * "extra_serial_2". It sorts updates flagged 1 into forced ones (remind mode FORCE) and background
 * ones. Background modules sync on an IO thread. Forced ones go to a started and bound
 * PatchService: when the binder connects, checkUpdate starts the sync, and the progress listener
 * updates the bar. Completion, error or the skip button calls startHomeActivity, which opens the
 * activity named by "next_activity" and finishes the task's activities.
 */
package com.melrador.ui.activity.setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrador.R;
import com.melrador.app.ContextManager;
import com.melrador.log.IhomeLog;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.sdk.android.patch.PatchManager;
import com.melrador.sdk.android.patch.PatchService;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.util.ListUtil;
import com.melrador.util.LogUtil;
import com.melrador.util.thread.ThreadUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 强制更新检测页
 **/
@Page(name = "强制更新")
public class ForceUpdateActivity extends BaseActivity {
    private static final String TAG = "ForceUpdateActivity";

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private TextView mStart;

    private PatchService.PatchBinder mPatchBinder;
    /**
     * Set before bindService, so onDestroy unbinds even if the connection never arrived.
     */
    private boolean mBound;
    private int count;

    List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> modulesBeanList;
    List<ModuleInfo> moduleInfos;

    /**
     * True when the home module is among the forced updates; in that case the main module is not
     * initialised here.
     */
    boolean hasHomeForce = false;

    List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> forceList = new ArrayList<>();

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_force_update);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mPatchBinder != null) {
                mPatchBinder.setPatchProgressListener(null);
            }
            if (mBound) {
                mBound = false;
                unbindService(mPatchConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_loading);
        mTextView = findViewById(R.id.tv_desc);
        mStart = findViewById(R.id.tv_start);
        // After 20 seconds the label changes into a skip hint. The click listener is set at once,
        // though, so tapping skips at any time.
        new Handler().postDelayed(() -> mStart.setText("不想等了?点这里跳过"), 20_000);
        mStart.setOnClickListener((view) -> {
            IhomeLog.info(TAG, "强制更新超时,直接进入首页");
            startHomeActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mTextView.setText("正在校验数据...");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        modulesBeanList = (List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo>) getIntent().getSerializableExtra("extra_serial");
        moduleInfos = (List<ModuleInfo>) getIntent().getSerializableExtra("extra_serial_2");
        // Without installed-module info no update work is done and the next screen opens at once.
        if (moduleInfos == null) {
            startHomeActivity();
            return;
        }
        if (moduleInfos != null) {
            //后台静默更新
            List<ModuleInfo> backList = new ArrayList<>();

            // Fallback code for the home module, kept when no installed module carries HOME's
            // module name.
            String homeCode = "ec5a5";

            for (ModuleInfo info : moduleInfos) {
                if (TextUtils.equals(info.getModuleName(), ReactNativeManager.ReactNativeModule.HOME.getModuleName())) {
                    homeCode = info.getModuleCode();
                    break;
                }
            }

            // Expects modulesBeanList to be non-null whenever moduleInfos is.
            for (PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo : modulesBeanList) {

                // An update flagged 1 in FORCE mode joins forceList. An update flagged 1 in any
                // other mode adds the first installed module with the same code to backList, or
                // nothing if no such module is installed. Other flags are ignored.
                if (updateInfo.getUpdateFlag() == 1 && updateInfo.getRemindMode() == ReactNativeManager.RemindMode.FORCE.getCode()) {
                    if (TextUtils.equals(updateInfo.getModuleCode(), homeCode)) {
                        hasHomeForce = true;
                    }
                    forceList.add(updateInfo);
                } else if (updateInfo.getUpdateFlag() == 1) {

                    rnFor:
                    for (ModuleInfo module : moduleInfos) {
                        if (TextUtils.equals(module.getModuleCode(), updateInfo.getModuleCode())) {
                            backList.add(module);
                            break rnFor;
                        }
                    }
                }
            }

            //启动服务

            if (!hasHomeForce) {    //首页没有强制更新时初始化主模块
                ReactNativeManager.initMainModule();
            }

            // The background sync runs without this screen waiting for it.
            ThreadUtil.getIO().execute(() -> {
                PatchManager.getInstance().syncModules(backList);//后台同步
            });
            IhomeLog.info(TAG, "后台更新 数量 ：" + backList.size());

            if (!ListUtil.isEmpty(forceList)) {
                // The service is both started and bound, so it keeps running on its own after
                // onDestroy unbinds.
                Intent intent = new Intent(this, PatchService.class);
                ContextManager.getAppContext().startService(intent);
                mBound = true;
                bindService(intent, mPatchConnection, BIND_AUTO_CREATE);
            } else {
                startHomeActivity();
            }
        }
    }

    private void checkUpdate() {
        if (!ListUtil.isEmpty(forceList)) {
            if (mPatchBinder != null) {
                mPatchBinder.setPatchProgressListener(mPatchProgressListener);
            }
            IhomeLog.info(TAG, "前台强制更新 ：" + new Gson().toJson(forceList));
            // The forced list is synced against the default module infos, and progress reaches
            // mPatchProgressListener.
            mPatchBinder.sync(forceList, ReactNativeManager.getDefaultModuleInfos());
        } else {
            startHomeActivity();
        }
    }

    /**
     * Returns the text after the last separator, such as "a/b/c.bundle" giving "c.bundle". An
     * empty path or one without a separator gives "".
     */
    public String getBundleNameByFullPath(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }
        if(!fullPath.contains(File.separator)) {
            return "";
        }
        return fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
    }

    private PatchService.PatchProgressListener mPatchProgressListener = new PatchService.PatchProgressListener() {
        @Override
        public void onProgress(float progress) {
            LogUtil.d(TAG, "onProgress: ------>" + progress + "--->" + Thread.currentThread().getName());
            mProgressBar.setProgress((int) progress);
            // Progress is a percentage; 42.37 shows the bar at 42 and the text with one decimal,
            // 42.4%.
            mTextView.setText(String.format("正在下载资源%.1f%%", progress));
        }

        @Override
        public void onComplete() {
            mProgressBar.setProgress(100);
            mTextView.setText("已完成");
            IhomeLog.debug(TAG, "bundle 强制更新成功");
            startHomeActivity();
        }

        @Override
        public void onError(Throwable e) {
            // A failed forced update still continues to the next screen, after the error is
            // logged.
            startHomeActivity();
            IhomeLog.error(TAG, e.getMessage());
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed so the user cannot leave during the check.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private ServiceConnection mPatchConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPatchBinder = (PatchService.PatchBinder) service;
            // Connecting the service is what starts the forced sync.
            checkUpdate();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPatchBinder = null;
        }
    };

    private void startHomeActivity() {
        IhomeLog.debug(TAG, "bundle ->startHomeActivity");
        // 跳转主页
        Intent intent = new Intent();
        // The caller must supply the target class name as "next_activity"; finishAffinity then
        // closes this screen and the activities below it in the task.
        intent.setClassName(this, getIntent().getStringExtra("next_activity"));
        intent.putExtra("extra_int", 0);
        startActivity(intent);
        finishAffinity();
    }
}
