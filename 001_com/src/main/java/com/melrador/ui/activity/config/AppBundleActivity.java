/*
 * Lists the locally enabled modules and lets the user force a patch sync. initData loads the list,
 * starts PatchService and binds to it, and the binder arrives later through mPatchConnection. A
 * button click runs requestUpdate, which sends every module with version code 0 to
 * ReactNativeManager's patch check. If any returned entry has a positive update flag and the
 * binder is present, requestUpdate attaches the progress listener and starts a sync. Progress
 * rewrites the button label and completion reloads the list. A 10-second timer on the main handler
 * shows a fallback toast unless a check result cancels it first.
 */
package com.melrador.ui.activity.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrador.R;
import com.melrador.app.ContextManager;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.patch.ModuleManager;
import com.melrador.sdk.android.patch.PatchService;
import com.melrador.sdk.android.patch.callback.MultiPatchCheckCallBack;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.widget.SimpleDecoration;
import com.melrador.util.ListUtil;
import com.melrador.util.LogUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 资源包，热部署页面
 */
public class AppBundleActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private ModuleAdapter adapter = null;
    private Button btnBundle = null;
    /**
     * Bound to the main looper so its posted timeout can touch views; its callbacks are cleared
     * when a check returns and in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until the service connects and again after it disconnects; every use below checks for
     * null first.
     */
    private PatchService.PatchBinder mPatchBinder;
    private ServiceConnection mPatchConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPatchBinder = (PatchService.PatchBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPatchBinder = null;
        }
    };
    /**
     * Receives sync progress from the binder once attached by requestUpdate or checkUpdating, and
     * is detached in onDestroy.
     */
    private PatchService.PatchProgressListener mPatchProgressListener = new PatchService.PatchProgressListener() {
        @Override
        public void onProgress(float progress) {
            if (btnBundle != null) {
                // Progress is a fraction: 0.5 becomes (int) 50.0 = 50 in the label, and the cast
                // truncates, so 0.999 shows 99.
                String text = String.format(Locale.SIMPLIFIED_CHINESE, "同步版本: %d", (int) (progress * 100));
                // The label is updated through runOnUiThread, which runs it on the main thread.
                runOnUiThread(() -> btnBundle.setText(text));
            }
        }

        @Override
        public void onComplete() {
            ToastHelper.showToast("版本同步完毕");
            btnBundle.setText("同步版本");
            // Reloads the module list so new version codes and update times appear.
            getData();
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_bundle);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_content)).setText("本地模块查询");
        findViewById(R.id.left_text).setOnClickListener(v -> {
            this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRecyclerView = findViewById(R.id.rv_bundle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        SimpleDecoration decoration = new SimpleDecoration();
        mRecyclerView.addItemDecoration(decoration);

        btnBundle = findViewById(R.id.pull_new_bundle);
        btnBundle.setOnClickListener(v -> {
            requestUpdate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 请求更新
     */
    private void requestUpdate() {
        // Falls back to the default module set when no module is enabled.
        List<ModuleInfo> enableModules = ReactNativeManager.getEnableModules();
        if (ListUtil.isEmpty(enableModules)) {
            enableModules = ReactNativeManager.getDefaultModuleInfos();
        }

        for (ModuleInfo moduleInfo : enableModules) {
            // Every module is sent with version code 0, whatever version is stored locally; this
            // sets the value on the objects in this list.
            moduleInfo.setVersionCode(0);
        }

        ReactNativeManager.checkPatch(enableModules, new MultiPatchCheckCallBack() {
            @Override
            public void onStart() {
                LogUtil.i("------->onStart");
            }

            @Override
            public void onSuccess(List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> patchUpdateInfos) {
                // Cancels the pending timeout so its fallback toast does not also appear after a
                // real result.
                mainHandler.removeCallbacksAndMessages(null);
                LogUtil.i("------->" + new Gson().toJson(patchUpdateInfos));
                if (patchUpdateInfos != null && patchUpdateInfos.size() > 0) {
                    boolean hasUpdateInfo = false;
                    for (PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo mUpdateInfo : patchUpdateInfos) {
                        // A single entry with a positive flag is enough to sync the whole returned
                        // list.
                        if (mUpdateInfo.getUpdateFlag() > 0) {
                            hasUpdateInfo = true;
                            break;
                        }
                    }
                    if (hasUpdateInfo) {
                        // Without a bound service the result is dropped, and the button keeps its
                        // current label.
                        if (mPatchBinder == null) {
                            return;
                        }
                        btnBundle.setText("同步版本...");
                        // Attaches the progress listener before the sync starts.
                        mPatchBinder.setPatchProgressListener(mPatchProgressListener);
                        // Passes the full update list along with the default module set.
                        mPatchBinder.sync(patchUpdateInfos, ReactNativeManager.getDefaultModuleInfos());
                    } else {
                        ToastHelper.showToast("当前已是最新版本");
                        btnBundle.setText("检查更新");
                    }
                } else {
                    ToastHelper.showToast("当前已是最新版本");
                }
            }

            @Override
            public void onFailure(int responseCode, String msg) {
                // Cancels the timeout first, then updates the toast and button on the main thread.
                mainHandler.removeCallbacksAndMessages(null);
                AppBundleActivity.this.runOnUiThread(() ->
                {
                    ToastHelper.showToast(StringUtil.getText(msg));
                    btnBundle.setText("检查更新");
                });
            }
        });


        // Runs 10 * 1000 = 10 000 ms after a request unless the check has returned by then, and
        // resets the button text.
        mainHandler.postDelayed(() ->
        {
            ToastHelper.showToast("暂无更新，请稍后再试试。");
            btnBundle.setText("检查更新");
        }, 10 * 1000);
    }

    /**
     * 检查是否在加载bundle
     */
    private void checkUpdating() {
        // Attaches the listener only while a sync is running, so the progress of that sync reaches
        // this screen.
        if (mPatchBinder != null && mPatchBinder.isPatching()) {
            mPatchBinder.setPatchProgressListener(mPatchProgressListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timeout so it cannot touch the button after the screen is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        try {
            if (mPatchBinder != null) {
                // Detached so the service stops calling back into this destroyed activity.
                mPatchBinder.setPatchProgressListener(null);
            }
            // unbindService throws IllegalArgumentException if the connection is not registered;
            // the catch only prints it.
            unbindService(mPatchConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
        Intent it = new Intent(this, PatchService.class);
        // Started with the application context before binding, so the service stays running after
        // this screen unbinds.
        ContextManager.getAppContext().startService(it);
        bindService(it, mPatchConnection, Context.BIND_AUTO_CREATE);
    }

    private void getData() {
        // Builds a new adapter on each call; a null result becomes an empty list, so the adapter
        // never holds null.
        ModuleManager manager = new ModuleManager(this);
        List<ModuleInfo> moduleInfos = manager.getEnableModules();
        if (moduleInfos == null) {
            moduleInfos = new ArrayList<>();
        }
        adapter = new ModuleAdapter(moduleInfos);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Read-only adapter over the list it receives; getData replaces the whole adapter instead of
     * changing this list.
     */
    class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolder> {
        private List<ModuleInfo> moduleInfos;

        public ModuleAdapter(@NonNull List<ModuleInfo> mModuleInfos) {
            moduleInfos = mModuleInfos;
        }

        @NonNull
        @Override
        public ModuleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bundle_module, parent, false);
            return new ModuleAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ModuleAdapter.ViewHolder holder, int position) {
            ModuleInfo moduleInfo = moduleInfos.get(position);
            // The update time is read as epoch milliseconds and formatted in the device's default
            // time zone.
            Date date = new Date(moduleInfo.getUpdateTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
            holder.time.setText(sdf.format(date));
            // %s on a boolean prints true or false.
            holder.main.setText(String.format("主模块:%s", moduleInfo.isMain()));
            holder.file.setText(String.format("文件名称:%s", moduleInfo.getBundleName()));
            holder.name.setText(moduleInfo.getModuleName());
            // The version code is formatted with %s, so it prints as its string value.
            holder.versionCode.setText(String.format("Code: %s", moduleInfo.getVersionCode()));
        }

        @Override
        public int getItemCount() {
            return moduleInfos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView main;
            TextView file;
            TextView time;
            TextView versionCode;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                time = itemView.findViewById(R.id.update_time);
                file = itemView.findViewById(R.id.file);
                main = itemView.findViewById(R.id.is_main);
                versionCode = itemView.findViewById(R.id.version_code);
            }
        }
    }
}
