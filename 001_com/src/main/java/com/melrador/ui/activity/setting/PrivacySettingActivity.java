/*
 * Shows whether the app holds the location, phone-state, camera, storage and audio permissions,
 * and sends the user to the system app-details page to change them. onStart recomputes the labels
 * through checkPrivacyPermission, so they refresh each time the screen becomes visible, including
 * when the user comes back from system settings. Clicks on the five permission rows, the back text
 * and the logoff tip all go through the one onClick switch. The logoff tip opens LogoffNewDialog.
 * Its confirm callback leads to a customer-service chat or to login, depending on login state.
 */
package com.melrador.ui.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melrador.R;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.dialog.LogoffNewDialog;
import com.melrador.util.AppUtils;
import com.melrador.util.TimeUtil;
import com.melrador.util.helper.CustomerServiceHelper;

public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable permission rows. Every one of them opens the same app-details settings page, not a
     * screen for its own permission.
     */
    private RelativeLayout mLayoutRW;
    private RelativeLayout mLayoutTwo;
    private RelativeLayout mLayoutThree;
    private RelativeLayout mLayoutFour;
    private RelativeLayout mLayoutSix;
    private TextView mLogoffTip;
    /**
     * Right-hand status labels, one per permission group, restyled by checkPrivacyPermission.
     */
    private TextView mTvRightRW;
    private TextView mTvRightPhone;
    private TextView mTvRightCamera;
    private TextView mTvRightStore;
    private TextView mTvRightAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        init();
        setTitleContent(R.string.privacy_setting);
    }

    @Override
    public void initView() {
        mLayoutRW = findViewById(R.id.layout_tv_right_rw);
        mLayoutTwo = findViewById(R.id.layout_tv_right_two);
        mLayoutThree = findViewById(R.id.layout_tv_right_three);
        mLayoutFour = findViewById(R.id.layout_tv_right_four);
        mLayoutSix = findViewById(R.id.layout_tv_right_six);
        mTvRightRW = findViewById(R.id.tv_right_rw);
        mTvRightPhone = findViewById(R.id.tv_right_phone);
        mTvRightCamera = findViewById(R.id.tv_right_camera);
        mTvRightStore = findViewById(R.id.tv_right_store);
        mTvRightAudio = findViewById(R.id.tv_right_audio);
        mLogoffTip = findViewById(R.id.tv_logoff_tip);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart rather than onCreate so that a permission changed in system
        // settings shows up when the user returns. Location and storage are checked as pairs, and
        // such a row reads as open only when both members are granted.
        checkPrivacyPermission(mTvRightRW, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        checkPrivacyPermission(mTvRightPhone, Manifest.permission.READ_PHONE_STATE);
        checkPrivacyPermission(mTvRightCamera, Manifest.permission.CAMERA);
        checkPrivacyPermission(mTvRightStore, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        checkPrivacyPermission(mTvRightAudio, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Sets the status text and color together. Both checkPrivacyPermission overloads use it to
     * choose between the to_setting style and the already_open style.
     */
    private void setPermissionStyle(TextView tv, CharSequence text, int color) {
        tv.setText(text);
        tv.setTextColor(color);
    }

    /**
     * Single-permission check: any result other than PERMISSION_GRANTED shows the to_setting
     * label.
     */
    private void checkPrivacyPermission(TextView tv, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            setPermissionStyle(tv, getResources().getText(R.string.to_setting), getResources().getColor(R.color.color_FFA940));
        } else {
            setPermissionStyle(tv, getResources().getText(R.string.already_open), getResources().getColor(R.color.color_919191));
        }
    }

    private void checkPrivacyPermission(TextView tv, String[] permissions) {
        // Starts at 0, which equals PERMISSION_GRANTED, so an empty array counts as granted.
        int permissionResult = 0;
        for (int i = 0; i < permissions.length; i++) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. OR-ing the results therefore
            // stays 0 only if every permission is granted; for example, 0 | -1 gives -1 and the
            // row shows to_setting.
            permissionResult = permissionResult | ActivityCompat.checkSelfPermission(this, permissions[i]);
        }
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            setPermissionStyle(tv, getResources().getText(R.string.to_setting), getResources().getColor(R.color.color_FFA940));
        } else {
            setPermissionStyle(tv, getResources().getText(R.string.already_open), getResources().getColor(R.color.color_919191));
        }
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        // mLeftText comes from BaseActivity. Its id, left_text, is handled in onClick.
        mLeftText.setOnClickListener(this);
        mLayoutRW.setOnClickListener(this);
        mLayoutTwo.setOnClickListener(this);
        mLayoutThree.setOnClickListener(this);
        mLayoutFour.setOnClickListener(this);
        mLayoutSix.setOnClickListener(this);
        mLogoffTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                gaFinish();
                break;
            case R.id.layout_tv_right_rw:
            case R.id.layout_tv_right_two:
            case R.id.layout_tv_right_three:
            case R.id.layout_tv_right_four:
            case R.id.layout_tv_right_six:
                // The settings page opens only when TimeUtil.isFastClick() returns true; otherwise
                // the row click does nothing.
                if (TimeUtil.isFastClick()) {
                    gotoAppDetailIntent();
                }
                break;
            case R.id.tv_logoff_tip:
                showLogoffDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoffDialog() {
        if (TimeUtil.isFastClick()) {
            // This callback runs after the dialog has dismissed itself. It checks login state at
            // that moment, opening the customer-service chat for a logged-in user and the login
            // flow otherwise.
            new LogoffNewDialog.Builder().setOnLogoffNewConfirmListener(() -> {
                if (AppUtils.isLoggedIn()) {
                    CustomerServiceHelper.startChatActivity(PrivacySettingActivity.this);
                } else {
                    gotoLogin();
                }
            }).build().show(getSupportFragmentManager());
        }
    }

    /**
     * Opens the system application-details settings screen, where permissions can be granted or
     * revoked. The package: URI built from getPackageName() selects this app.
     */
    public void gotoAppDetailIntent() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(localIntent);
    }
}
