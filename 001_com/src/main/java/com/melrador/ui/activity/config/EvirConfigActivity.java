/*
 * Lets a developer switch the interface environment by listing the JSON files under the config
 * assets folder as choices. The chosen name is saved through ConfigResource, and the resulting API
 * and site servers are shown. Confirming a choice also sends the new hosts to React Native, clears
 * the stored user and chat data, sends a logout event and restarts the app. The logout button only
 * clears chat data and restarts. mCurrentEnvir carries the selected index from the list callback
 * to the confirm button.
 */
package com.melrador.ui.activity.config;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.db.DBHelper;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.model.UserInfoModel;
import com.melrador.model.config.ConfigEntity;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;
import com.melrador.repository.user.UserResource;
import com.melrador.resource.ConfigResource;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;

public class EvirConfigActivity extends BaseActivity {

    /**
     * Index into the environment array built by showSingleChoiceDialog; it starts at 0 and keeps
     * its last value if no file name matches the saved environment.
     */
    private int mCurrentEnvir = 0;

    private TextView txtEvirConfig;

    private TextView txtApiServer;

    private TextView txtSiteServer;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evir_config);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_content)).setText("接口环境管理");
        findViewById(R.id.left_text).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.layout_envir_manager).setOnClickListener(this);
        txtEvirConfig = (TextView) findViewById(R.id.txt_current_envir);
        txtApiServer = (TextView) findViewById(R.id.txt_api_server);
        txtSiteServer = (TextView) findViewById(R.id.txt_msit_server);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        updateConfigInfos();
    }

    /**
     * Reads the active environment on every call, so after the confirm handler saves a new one the
     * labels show the new servers.
     */
    private void updateConfigInfos() {
        txtEvirConfig.setText(ConfigResource.getEnableEnvirConfig());
        ConfigEntity configEntity = ConfigResource.getEnableConfigInfo();
        txtApiServer.setText(StringUtil.getText(configEntity.getApiServer()));
        txtSiteServer.setText(StringUtil.getText(configEntity.getMSiteServer()));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_envir_manager) {
            showSingleChoiceDialog();
        } else if (v.getId() == R.id.btn_logout) {
            // Only chat body data is cleared before the restart; unlike an environment switch, the
            // stored user is not reset here.
            IMDataBase.deleteChatBodyData();
            AppUtils.restartApp(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showSingleChoiceDialog() {
        try {
            // Entries are the file names inside assets/config; an empty folder gives an empty
            // choice list, and a listing failure goes to the catch below with no dialog shown.
            String[] fileArray = getAssets().list("config");
            String[] envirArrays = new String[fileArray.length];
            for (int i = 0; i < fileArray.length; i++) {
                // Strips ".json" so each name compares directly with the saved environment name.
                // Example: files a.json and b.json with "b" saved give choices a, b with index 1
                // preselected.
                envirArrays[i] = fileArray[i].replace(".json", "");
                if (ConfigResource.getEnableEnvirConfig().equals(envirArrays[i])) {
                    mCurrentEnvir = i;
                }
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("请选择接口服务配置");
            dialog.setSingleChoiceItems(envirArrays, mCurrentEnvir, (dialog1, which) -> {
                // Only records the pick; nothing is saved until the positive button is pressed.
                mCurrentEnvir = which;
                SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
            });
            dialog.setPositiveButton("确定", (dialog12, which) -> {
                dialog12.dismiss();
                // Saved before updateConfigInfos and the host message below, because both read the
                // active config back from ConfigResource.
                ConfigResource.saveEnableEnvirConfig(envirArrays[mCurrentEnvir]);

                // 切换环境需要重启
                updateConfigInfos();
                NativeEventMessage nativeEventMessage = new NativeEventMessage();
                nativeEventMessage.action = "action_switch_hosts";
                // The whole active config entity is serialized to JSON and sent with the
                // "action_switch_hosts" action, so the React Native side receives the new hosts
                // before the restart.
                nativeEventMessage.data = JSON.toJSONString(ConfigResource.getEnableConfigInfo());
                ReactNativeMessageManager.getInstance().sendMessage(nativeEventMessage);
                // 切换token失效
                new DBHelper(this).updatebyMsgId("-2");
                // An empty user model replaces the stored user, followed by the logout event,
                // customer service logout and chat data removal, so the restarted app begins
                // without the old session.
                UserResource.saveUserInfo(new UserInfoModel());
                EventCenterManager.sendLogoutEvent();
                CustomerServiceHelper.logout();
                IMDataBase.deleteChatBodyData();
                AppUtils.restartApp(this);
                SensorsDataAutoTrackHelper.trackDialog(dialog12,which);
            });
            dialog.setNegativeButton("取消", (dialog1, which) -> {
                dialog1.dismiss();

                SensorsDataAutoTrackHelper.trackDialog(dialog1,which);
            });
            dialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
