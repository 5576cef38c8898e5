/*
 * Shows a full-screen progress screen that the back key cannot leave while required patch modules
 * download, then opens the activity named by the "next_activity" extra. initData reads the patch
 * list and the module list from the launching intent. On an IO thread it downloads, through
 * PatchManager, each entry whose remind mode and update flag are both non-zero, and relays
 * progress to the main thread for the bar and the text. The shared count field tallies skipped,
 * finished and failed entries; when it reaches the list size, startHomeActivity runs. After 20
 * seconds a skip label appears, and tapping it opens the next activity at once.
 */
package com.melrador.sdk.android.patch.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrador.sdk.android.patch.PatchLogManager;
import com.melrador.sdk.android.patch.PatchManager;
import com.melrador.sdk.android.patch.PatchObserver;
import com.melrador.sdk.android.patch.R;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.CallBackInfo;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.model.QueryVersionAndHotUpdateResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForceUpdateActivity extends AppCompatActivity {
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private TextView mStart;

    /**
     * Entries settled so far: skipped ones, and downloads that succeeded or failed. It is compared
     * with the list size to decide when to leave.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, because setContentView there is what lets the findViewById
        // calls find the views.
        onActivityCreate(savedInstanceState);
        initView();

        initData(savedInstanceState);
    }

    protected void onActivityCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_force_update);
    }

    protected void initView() {
        mProgressBar = findViewById(R.id.pb_loading);
        mTextView = findViewById(R.id.tv_desc);
        mStart = findViewById(R.id.tv_start);

        // The timer fires on its own background thread, so the label change is posted to the UI
        // thread. The 20000 ms delay makes the skip text appear 20 seconds after the views are set
        // up.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    mStart.setText("不想等了?点这里跳过");
                });
            }
        }, 20000);

        // Skipping logs the timeout through PatchLogManager and leaves right away; downloads still
        // running are not stopped here.
        mStart.setOnClickListener(v -> {
            PatchLogManager.uploadInitExceptionn(null, "强制更新超时,直接进入首页");
            startHomeActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @SuppressLint("CheckResult")
    protected void initData(Bundle savedInstanceState) {

        // The body runs on an IO thread (see subscribeOn below), so reading the extras and
        // starting the downloads happen off the main thread. Download callbacks push CallBackInfo
        // values into the emitter.
        Observable.create((ObservableOnSubscribe<CallBackInfo>) emitter -> {
            List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> list = (List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo>) getIntent().getSerializableExtra("extra_serial");
            List<ModuleInfo> moduleList = (List<ModuleInfo>) getIntent().getSerializableExtra("extra_serial_2");
            for (PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo info : list) {
                // An entry whose remind mode or update flag is 0 is not downloaded but is still
                // counted. For example, with three entries where the first has update flag 0,
                // count becomes 1 at once and the home screen waits for the other two callbacks.
                if (info.getRemindMode() == 0 || info.getUpdateFlag() == 0) {
                    count++;
                    if (count == list.size()) {
                        startHomeActivity();
                    }
                } else {
                    PatchManager.getInstance().download(moduleList, info, new PatchObserver() {
                        @Override
                        public void onStart(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo) {

                        }

                        @Override
                        public void onProgress(int currentSize, int totalSize, float progress, String message) {
                            // Progress events only feed the views; they do not change count.
                            emitter.onNext(new CallBackInfo(currentSize, totalSize, progress, message, null));
                        }

                        @Override
                        public void onSuccess(ModuleInfo moduleInfo) {
                            emitter.onNext(new CallBackInfo(0, 0, 100, "更新数据成功", moduleInfo));
                            count++;
                            if (count == list.size()) {
                                //刷新成功，进入主页
                                startHomeActivity();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed download is counted like a success, so one failure does not
                            // keep the user on this screen.
                            count++;
                            if (count == list.size()) {
                                startHomeActivity();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//在主线程中处理
                .subscribe(callBackInfo -> {
                    // The progress is treated as a fraction and scaled by 100, so 0.42 shows as 42
                    // on the bar.
                    mProgressBar.setProgress((int) (100 * callBackInfo.getProgress()));
                    mTextView.setText(callBackInfo.getMessage());
                });
    }

    /**
     * Counts the modules that pass the same test initData uses: remind mode and update flag both
     * non-zero. For example, modes 0,1,1 with flags 1,1,0 give 1.
     */
    private int getEffective(List<QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean> list) {
        int result = 0;
        for (QueryVersionAndHotUpdateResponse.QueryUpdateInfo.HotUpdateResponseBean.ModulesBean info : list) {
            if (!(info.getRemindMode() == 0 || info.getUpdateFlag() == 0)) {
                result++;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave while updates run; all other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进入主页, once: after a skip, the downloads that end later open nothing.
     */
    final void startHomeActivity() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // The target class name comes from the "next_activity" extra. finishAffinity then closes
        // this activity and the ones below it in the same task.
        intent.setClassName(this, getIntent().getStringExtra("next_activity"));
        intent.putExtra("extra_int", 0);
        startActivity(intent);
        finishAffinity();
    }
}
