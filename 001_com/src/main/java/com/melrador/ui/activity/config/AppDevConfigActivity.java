/*
 * Builds a developer settings screen whose switches read and write flags through ConfigResource: a
 * hot update switch, and one bundle debug switch per React Native module behind a leading "ALL"
 * row. It also shows a build time label and the name of the active environment. Each switch writes
 * its new state as soon as it is toggled. Tapping the environment row opens EvirConfigActivity,
 * and the environment label is refreshed in onStart so the choice made there shows on return.
 */
package com.melrador.ui.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * App开发配置管理页面
 */
public class AppDevConfigActivity extends BaseActivity implements View.OnClickListener {

    private Switch swtHotDebug;

    private TextView txtCurrentEnvir;

    private LinearLayout lin_debug;

    private TextView txtBuildTime;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_dev_config);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_content)).setText("App环境管理");
        findViewById(R.id.left_text).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        swtHotDebug = (Switch) findViewById(R.id.swt_hot_debug);
        findViewById(R.id.layout_envir_manager).setOnClickListener(this);
        txtBuildTime = (TextView) findViewById(R.id.txt_build_time);

        txtCurrentEnvir = (TextView) findViewById(R.id.txt_current_envir);

        // The saved state is applied before the listener is attached, so this initial setChecked
        // neither writes the value back nor reports a click.
        swtHotDebug.setChecked(ConfigResource.isHotUpdateEnable());
        swtHotDebug.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ConfigResource.saveEnableHotUpdate(isChecked);
            LogUtil.d("isChecked------->", "------>" + ConfigResource.isHotUpdateEnable());
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        lin_debug = (LinearLayout) findViewById(R.id.lin_debug);

        // Needs lin_debug, looked up on the line above, as the container that receives the
        // per-module rows.
        initRNDebug();
    }

    private void initRNDebug() {
        List<ModuleInfo> moduleInfos = ReactNativeManager.getDefaultModuleInfos();
        // A null module list is replaced by an empty one, so the screen still shows the single
        // "ALL" row.
        if (moduleInfos == null) {
            moduleInfos = new ArrayList<>();
        }
        ModuleInfo allModuleInfo = new ModuleInfo();
        allModuleInfo.setModuleName("ALL");
        // The synthetic "ALL" entry is inserted at index 0 so it becomes the first row; it carries
        // only a module name, which is all the loop reads. Example: modules [A, B] become rows
        // ALL, A, B.
        moduleInfos.add(0, allModuleInfo);
        for (ModuleInfo moduleInfo : moduleInfos) {
            // Each row is inflated without a parent and then appended to lin_debug, so rows appear
            // in list order.
            View rnDebugConfigView = getLayoutInflater().inflate(R.layout.view_dev_config_rn_debug, null);
            TextView txtModuleName = (TextView) rnDebugConfigView.findViewById(R.id.txt_module_name);
            Switch swtDynamicDebug = (Switch) rnDebugConfigView.findViewById(R.id.swt_dynamic_debug);
            lin_debug.addView(rnDebugConfigView);
            txtModuleName.setText(moduleInfo.getModuleName());
            swtDynamicDebug.setChecked(ConfigResource.isBundleDebug(moduleInfo.getModuleName()));
            // The lambda captures this iteration's moduleInfo, so each switch saves under its own
            // module name; because the checked state was set first, building the rows saves
            // nothing.
            swtDynamicDebug.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ConfigResource.saveBundleDebug(moduleInfo.getModuleName(), isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 编译时间
        txtBuildTime.setText("2021-02-26 15:22:38");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start rather than once, so the label picks up an environment saved by
        // EvirConfigActivity while this screen was in the background.
        txtCurrentEnvir.setText(ConfigResource.getEnableEnvirConfig());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_envir_manager) {
            Intent intent = new Intent();
            intent.setClass(this, EvirConfigActivity.class);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
