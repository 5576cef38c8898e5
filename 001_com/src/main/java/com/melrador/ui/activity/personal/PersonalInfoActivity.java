/*
 * Shows and edits the signed-in user's profile screen: avatar, nickname, sex, receiving address,
 * and two rows that open the React Native container. initView wires the click handlers and fills
 * only the sex row from cached user info. onResume refreshes the other rows: it reads cached user
 * info for the nickname and avatar, and fires three network requests whose callbacks set row
 * visibility, the address text and the hint icons. The sex picker is built on the first tap; a
 * confirmed choice is sent to the server and, on success, stored in the field and in the cached
 * user info. Leaving through back notifies other screens that user info may have changed.
 */
package com.melrador.ui.activity.personal;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.EventCenterManager;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.home.product.ProjectCaseResponse;
import com.melrador.model.order.TReceiveAddress;
import com.melrador.model.upgrade.HttpCheckUserInfo;
import com.melrador.model.upgrade.HttpCheckUserInfoRequest;
import com.melrador.model.user.MyConfigResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.setting.ChooseLocalImageActivity;
import com.melrador.ui.activity.setting.FillAddressInfoActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.dialog.SexWheelDialog;
import com.melrador.ui.view.CircleImageView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.permission.PermissionHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.PicassoUtilDelegate;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/user/info")
@Page(name = "个人信息")
public class PersonalInfoActivity extends BaseActivity {

    private View mLeftBack;

    private TextView mTitle;

    private TextView mNickName;

    CircleImageView mCircleImageView;
    /**
     * Hint icons show when the matching profile item is missing or the completeness check fails,
     * and hide when the server reports the item filled.
     */
    private ImageView mNickNameHint,mHeadHint,mAddressHint,mIvSexHint;
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Only inflates the layout; every view looked up in initView comes from this layout.
        setContentView(R.layout.activity_personal_info);
    }

    private View mProjectCase;

    private TextView mReceiveAddress;
    private TextView mPersonalSexType;
    /**
     * Built on the first tap of the sex row and reused on later taps.
     */
    private SexWheelDialog sexWheelDialog = null;
    /**
     * Sex code as a string: "1" is shown as man, any other non-empty value as woman, and empty as
     * not chosen; saveUserSex updates it after a successful change.
     */
    private String sex;

    @Override
    protected void initView() {

        mTitle = (TextView) findViewById(R.id.title_content);
        mTitle.setText(R.string.user_info);

        mLeftBack = findViewById(R.id.left_text);
        mLeftBack.setOnClickListener(this);

        mProjectCase = findViewById(R.id.layout_project_case);
        mProjectCase.setOnClickListener(this);

        findViewById(R.id.layout_bank).setOnClickListener(this);
        findViewById(R.id.layout_address_manage).setOnClickListener(this);
        mReceiveAddress = (TextView) findViewById(R.id.tv_receive_address);

        findViewById(R.id.layout_nick_name).setOnClickListener(this);
        mNickName = (TextView) findViewById(R.id.tv_nick_name);

        mNickNameHint = (ImageView) findViewById(R.id.iv_nick_name_hint);
        mHeadHint = (ImageView) findViewById(R.id.iv_head_hint);
        mAddressHint = (ImageView) findViewById(R.id.iv_address_hint);

        mCircleImageView = (CircleImageView) findViewById(R.id.cir_head);
        findViewById(R.id.layout_head_portrait).setOnClickListener(this);

        findViewById(R.id.layout_choose_sex).setOnClickListener(this);
        mPersonalSexType = (TextView) findViewById(R.id.personal_sex_type);
        mIvSexHint = (ImageView) findViewById(R.id.iv_sex_hint);
        // Only the sex row is filled here; the other rows refresh in onResume, so they pick up
        // edits made on screens opened from this one.
        UserInfoModel userInfo = UserResource.getUserInfo();
        if (userInfo != null) {
            sex = userInfo.getSex();
            // Empty sex shows the hint icon and the unchosen placeholder; the text is cleared so
            // that the hint string is what appears.
            if (TextUtils.isEmpty(sex)){
                mIvSexHint.setVisibility(View.VISIBLE);
                mPersonalSexType.setText("");
                mPersonalSexType.setHint(R.string.un_choose);
            }else {
                mIvSexHint.setVisibility(View.GONE);
                // Only "1" maps to man; for example, "2" shows woman.
                mPersonalSexType.setText(TextUtils.equals(sex,"1") ? R.string.sex_man : R.string.sex_woman);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }

    /**
     * Receiving address from the last config reply, passed to the address form as the
     * "extra_serial" extra; it stays null until a reply carries one.
     */
    private TReceiveAddress address;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_choose_sex: {
                // On the first tap, createDia builds, shows and preselects the dialog itself, so
                // only later taps preselect and show it here.
                if (sexWheelDialog == null) {
                    sexWheelDialog = createDia();
                }else {
                    // Index 0 is woman and 1 is man: an empty or "2" sex selects 0, while "1"
                    // selects 1.
                    sexWheelDialog.select(TextUtils.isEmpty(sex) || Integer.valueOf(sex) == 2 ? 0 : 1);
                    sexWheelDialog.show();
                }
                break;
            }
            case R.id.left_text: {
                onBackPressed();
                break;
            }
            case R.id.layout_project_case: {
                Intent intent = new Intent(this, ReactNativeActivity.class);
                intent.setClass(this, ReactNativeActivity.class);
                // The integer extra selects which page the React Native container loads; this row
                // passes 11, and the bank row passes 16 plus an origin marker.
                intent.putExtra("extra_int_rn", 11);
                startActivity(intent);
                break;
            }
            case R.id.layout_bank: {
                Intent intent = new Intent(this, ReactNativeActivity.class);
                intent.putExtra("extra_int_rn", 16);
                intent.putExtra("localFrom","fromSettingPage");
                startActivity(intent);
                break;
            }
            case R.id.layout_address_manage:
                // Logged-out users are sent to login instead of the address form.
                if(AppUtils.isLoggedIn()){
                    Intent exhibitionIntent = new Intent(this, FillAddressInfoActivity.class);
                    exhibitionIntent.putExtra("extra_serial", address);
                    startActivity(exhibitionIntent);
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.layout_nick_name:
                startActivity(new Intent(this,ChangeNickActivity.class));
                break;
            case R.id.layout_head_portrait:
                // The two analytics events and the image picker run only when the permission
                // request emits; the click event after this call is sent right away on each tap.
                new PermissionHelper(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                    new GATracker(this).sendEventTracker("按钮点击", "头像设置", "设置", 0L);
                    Map<String, Object> properties = new HashMap<String, Object>();
                    properties.put("eventName", "头像设置");
                    GATracker.trackEvent("action_avatar_setting", properties);
                    Intent intent = new Intent(PersonalInfoActivity.this, ChooseLocalImageActivity.class);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                });
                AnalyticsManager.onClickEvent("event_settings_user_avater", "设置");
                break;
            default:
                break;
        }
        // Reports the click to the auto-tracking helper after every branch, including ids with no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so rows edited on child screens refresh; the three
        // requests are independent, and their callbacks may finish in any order.
        setProjectData();
        requestAddressData();
        setIsCompleteInfo();
        setAratarData();
        setNickData();
    }

    /**
     * Falls back to a "set nickname" prompt when the cached nickname is empty.
     */
    private void setNickData() {
        if(!TextUtils.isEmpty(UserResource.getUserInfo().getNickName())){
            mNickName.setText(UserResource.getUserInfo().getNickName());
        }else {
            mNickName.setText("设置昵称");
        }

    }

    /**
     * When logged out, the row is hidden and no request is sent; otherwise its visibility waits on
     * the server's adviser flag.
     */
    private void setProjectData() {
        boolean isLogin = AppUtils.isLoggedIn();

        if (!isLogin) {
            mProjectCase.setVisibility(View.GONE);
            return;
        }

        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendJsonRequest(HttpRequestURL.PROJECTR_CASE, request,
                mProjectCaseCallback, ProjectCaseResponse.class);
    }

    /**
     * A failure hides the row, so the row shows only after a successful reply with the adviser
     * flag set.
     */
    private HttpRequestCallBack mProjectCaseCallback = new HttpRequestCallBack<ProjectCaseResponse>() {

        @Override
        public void onRequestSuccess(ProjectCaseResponse result, boolean isFromCloud) {
            if (result.isAdviserFlag()) {
                mProjectCase.setVisibility(View.VISIBLE);
            } else {
                mProjectCase.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestFailed(Long rspCode, Object desc) {
            mProjectCase.setVisibility(View.GONE);
        }
    };


    HttpRequestCallBack<MyConfigResponse> listener = new HttpRequestCallBack<MyConfigResponse>() {

        @Override
        public void onRequestSuccess(MyConfigResponse result, boolean isFromCloud) {
            // A null result leaves both the address label and the stored address as they were.
            if (null == result) {
                return;
            }
            // The label reads "not filled" only when no address exists; with an address the label
            // is cleared, and the address is kept for the form.
            address = result.getReceiveAddress();
            if (address == null) {
                mReceiveAddress.setText("尚未填写");
            } else {
                mReceiveAddress.setText("");
            }

        }

        @Override
        public void onRequestFailed(Long rspCode, Object desc) {
            mReceiveAddress.setText("尚未填写");

        }
    };

    /**
     * Sent even when logged out, unlike the project-case and completeness requests.
     */
    private void requestAddressData() {
        HttpBaseRequest request = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.MY_CONFIG, request, listener, MyConfigResponse.class);
    }

    private void setIsCompleteInfo(){
        // When logged out, no request is sent, so the hint icons keep their current visibility.
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        // 检查用户信息是否完整
        HttpCheckUserInfoRequest request = new HttpCheckUserInfoRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CHECK_INFO, request, mCheckUserInfoCallBack,
                HttpCheckUserInfo.class);
    }
    /**
     * Each true flag from the check hides its hint icon, and each false one shows it; on failure
     * all three hints show.
     */
    private HttpRequestCallBack mCheckUserInfoCallBack = new HttpRequestCallBack<HttpCheckUserInfo>() {

        @Override
        public void onRequestSuccess(HttpCheckUserInfo result, boolean isFromCloud) {
            if(result.isAvast()){
                mHeadHint.setVisibility(View.GONE);
            }else{
                mHeadHint.setVisibility(View.VISIBLE);
            }
            if(result.isNickName()){
                mNickNameHint.setVisibility(View.GONE);
            }else{
                mNickNameHint.setVisibility(View.VISIBLE);
            }
            if(result.isUserAddress()){
                mAddressHint.setVisibility(View.GONE);
            }else{
                mAddressHint.setVisibility(View.VISIBLE);
            }
            // When the server reports complete info, a broadcast with this action string lets
            // registered receivers react; nothing is sent otherwise.
            if(result.isInfoComplete()){
                Intent intent = new Intent();
                intent.setAction("I am is complete");
                sendBroadcast(intent);
            }
        }

        @Override
        public void onRequestFailed(Long rspCode, Object desc) {
            mHeadHint.setVisibility(View.VISIBLE);
            mNickNameHint.setVisibility(View.VISIBLE);
            mAddressHint.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Loads the cached avatar URL into the round view without a fade, passing the default avatar
     * drawable to the loader.
     */
    private void setAratarData(){
        UserInfoModel userinfo = UserResource.getUserInfo();
        String imageUrl = userinfo.getAvatar();
        PicassoUtilDelegate.loadImageWithNoFade(this, imageUrl, null,R.drawable.icon_avatar_default, mCircleImageView);
    }
    @Override
    public void onBackPressed() {
        EventCenterManager.sendChangeUserInfoMsg();
        finish();
    }

    /**
     * Builds the picker and shows it at once. The OK callback maps index 0 to "2" and index 1 to
     * "1", then sends the code; on success it updates the label, hides the hint and stores the
     * code. A failed request changes nothing: the label and the cached sex keep their old values.
     */
    private SexWheelDialog createDia() {
        final SexWheelDialog dias = new SexWheelDialog(this);
        dias.show();
        dias.setCancelButton("取消");
        dias.setOKButton("确定", new SexWheelDialog.OnClickCallBack() {
            @Override
            public void callBack(int index) {

                String s = index == 0 ? "2" : "1";
                HttpRequestManager.chooseSex(PersonalInfoActivity.this,s, new HttpRequestCallBack() {
                    @Override
                    public void onRequestSuccess(Object result, boolean isFromCloud) {
                        mPersonalSexType.setText(index == 0 ? R.string.sex_woman : R.string.sex_man);
                        mIvSexHint.setVisibility(View.GONE);
                        saveUserSex(index == 0 ? "2" : "1");
                    }

                    @Override
                    public void onRequestFailed(Long rspCode, Object desc) {

                    }
                });
            }
        });
        // The preselection after show uses the same rule as the later taps in onClick.
        dias.select(TextUtils.isEmpty(sex) || Integer.valueOf(sex) == 2 ? 0 : 1);
        return dias;
    }

    /**
     * Keeps the field and the cached user info in step, so the next dialog opening preselects the
     * new value and other screens that read the cache see it.
     */
    private void saveUserSex(String s){
        sex = s;
        UserInfoModel userinfo = UserResource.getUserInfo();
        userinfo.setSex(s);
        UserResource.saveUserInfo(userinfo);
    }
}
