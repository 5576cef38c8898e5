/*
 * Runs the one-key phone-number login. It styles the window and configures the SDK's authorization
 * page, then asks for READ_PHONE_STATE. From there it either opens that page or falls back to
 * AccountOtherActivity for SMS or password login. The permission result leads to loadPhoneState,
 * which can prefetch phone info before onOneKeyLogin opens the page. A token from the page goes to
 * loginWithSdkToken, whose server reply reaches doResponseLogin in BaseActivity. Results from the
 * fallback screens come back through onActivityResult and are passed on to this activity's caller
 * in the same Intent.
 */
package com.melrador.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.account.AccountManager;
import com.melrador.account.AccountUtil;
import com.melrador.account.LoginType;
import com.melrador.account.R;
import com.melrador.log.http.resp.HttpResponse;
import com.melrador.account.http.resp.model.LoginResultModel;
import com.melrador.account.http.resp.model.OneKeyResult;
import com.melrador.sdk.android.core.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends BaseActivity {
    public static final String TAG = AccountActivity.class.getSimpleName();
    public static final int LOGIN_RESULT_CODE = 102;
    /**
     * Intent extra key under which the login result travels as JSON.
     */
    public static final String LOGIN_RESULT = "login_result";
    /**
     * The three request codes tell onActivityResult which fallback screen returned and whether
     * this activity must close.
     */
    public static final int LOGIN_OTHER_PWD_REQUEST_CODE = 201;
    public static final int LOGIN_OTHER_CODE_REQUEST_CODE = 202;
    public static final int LOGIN_OTHER_WITHOUT_ONEKEY_REQUEST_CODE = 203;
    /**
     * Request code for the permission prompt; onRequestPermissionsResult matches on it.
     */
    private int MY_READ_PHONE_STATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status-bar icon style comes from the caller's isDark extra, which defaults to true
        // when absent.
        setTranslate(getIntent().getBooleanExtra(AccountOtherActivity.ACCOUNT_IS_DARK, true));
        initView();
        initData();
    }

    /**
     * On Lollipop and later, lays content out behind a transparent status bar with a white
     * navigation bar. On M and later, isDark true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false
     * clears it. The current flags are read first so the layout bits set above are kept.
     */
    public void setTranslate(boolean isDark) {
        View decorView = getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decor = decorView;
            int ui = decor.getSystemUiVisibility();
            if (isDark) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    public void initData() {
        Intent intent = getIntent();
        requestBody = intent.getStringExtra(AccountOtherActivity.ACCOUNT_REQUEST_COMMON_BODY);
        mobile = intent.getStringExtra(AccountOtherActivity.ACCOUNT_OLD_MOBILE);

        // The auth page theme is registered before the permission request, because
        // requestPermission can go straight on to onOneKeyLogin when the permission is already
        // held.
        initSDKConfig();
        requestPermission(Manifest.permission.READ_PHONE_STATE);
    }

    private void requestPermission(String permission) {
        // 动态申请权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, MY_READ_PHONE_STATE);
        }else {
            loadPhoneState();
        }
    }

    /**
     * When AccountManager already marks one-key login as available, the phone-info prefetch is
     * skipped and the page opens directly. Otherwise the prefetch runs 300 ms later under a
     * loading dialog. Result code 1022 alone sets the flag and opens the page; every other code
     * sends the user to SMS login with type 1. The dialog is dismissed on both paths.
     */
    private void loadPhoneState() {
        if (AccountManager.getInstance().isOnekeyLoginEnable()) {
            onOneKeyLogin();
        }else {
            showLoading();
            LogUtils.d(TAG, "loadPhoneState: 1----->");
            new Handler().postDelayed(() -> OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                if (code != 1022) {
                    showLoginWithCode(1);
                    LogUtils.w(TAG, "getPhoneInfo: " + result);
                } else {
                    AccountManager.getInstance().setOnekeyLoginEnable(true);
                    onOneKeyLogin();
                }

                LogUtils.d(TAG, "loadPhoneState: 2----->");
                dismissLoading();
            }), 300);
        }
    }

    /**
     * 发起一键登录授权
     */
    public void onOneKeyLogin() {
        // Records an analytics event, then opens the auth page with two listeners: the first
        // reports whether the page opened, the second reports what the user did on it.
        Map<String, Object> map = new HashMap<>();
        map.put("eventName", "一键登录");
        AccountUtil.trackEvent("action_login_oneStep", "一键登录", map);
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            // Code 1000 is logged as the page opening. Any other code closes the page and falls
            // back to SMS login with type 1.
            if (1000 == code) {
                LogUtils.d(TAG, "拉起授权页成功： code==" + code + "   result==" + result);
            } else {
                //如果拉起授权页失败，直接弹出短信验证码登录
                LogUtils.d(TAG, "拉起授权页失败： code==" + code + "   result==" + result);
                OneKeyLoginManager.getInstance().finishAuthActivity();
                showLoginWithCode(1);
            }
        }, (code, result) -> {
            // Going back from the auth page (logged as 1011) finishes this activity without
            // setting a result, so the caller receives RESULT_CANCELED.
            if (1011 == code) {
                LogUtils.d(TAG, "用户点击授权页返回： code==" + code + "   result==" + result);
                finish();
            } else if (1000 == code) {
                LogUtils.d(TAG, "用户点击登录获取token成功： code==" + code);
                // A successful login tap (1000) carries the SDK's JSON result that holds the
                // token.
                loginWithSdkToken(result);
            } else if (1023 == code) {
                LogUtils.d(TAG, "用户点击登录获取token失败： code==" + code + "   result==" + result);
                // Token failure 1023 leaves the auth page open and only shows a toast, using the
                // SDK's innerDesc when present; any parse error falls back to the generic message.
                try {
                    OneKeyResult resultModel = new Gson().fromJson(result, OneKeyResult.class);
                    showToast(result != null && !TextUtils.isEmpty(resultModel.getInnerDesc()) ? resultModel.getInnerDesc() : "一键登录失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("一键登录失败");
                }
            } else {
                // Any other code shows a toast, opens SMS login and closes the auth page.
                LogUtils.d(TAG, "用户点击登录获取token失败： code==" + code + "   result==" + result);
                showToast("一键登录失败");
                showLoginWithCode(1);
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });
    }

    /**
     * Reads "token" from the SDK result and adds it, with source 3, to a fresh parse of the common
     * body before posting it. Example: body {"a":1} and result {"token":"t"} send
     * {"a":1,"token":"t","source":3}. Server code 1 passes obj to doResponseLogin with type 0.
     * Other codes show ext's message, or the generic failure toast when ext is null.
     */
    public void loginWithSdkToken(String result) {
        try {
            JsonObject jo = JsonParser.parseString(result).getAsJsonObject();
            String token = jo.get("token").getAsString();
            // getRequestBody throws IllegalArgumentException for a body that is not a JSON object;
            // that case, and a result without a token, land in the catch below.
            JsonObject newjo = getRequestBody(requestBody);
            newjo.addProperty("token", token);
            newjo.addProperty("source", 3); 
            showLoading();
            AccountManager.getInstance().getApi().loginWithSdkToken(newjo.toString()).enqueue(new Callback<HttpResponse<LoginResultModel>>() {
                @Override
                public void onResponse(Call<HttpResponse<LoginResultModel>> call, Response<HttpResponse<LoginResultModel>> response) {
                    dismissLoading();
                    if (response != null && response.body() != null) {
                        if (response.body().code == 1) {
                            doResponseLogin(response.body().obj, 0);
                        } else {
                            if (response.body().ext == null){
                                showToast("一键登录失败");
                                return;
                            }
                            showToast(response.body().ext.getMsg());
                        }
                    } else {
                        showToast("一键登录失败");
                    }

                }

                @Override
                public void onFailure(Call<HttpResponse<LoginResultModel>> call, Throwable t) {
                    dismissLoading();
                    showToast("一键登录失败");
                    LogUtils.d("login", "请求接口异常" + t);
                }
            });
        } catch (Exception e) {
            // Loading may not have been shown when parsing fails; dismissLoading checks for a
            // missing dialog.
            dismissLoading();
            LogUtils.e(TAG, "一键登录异常--->" + e.getMessage());
            showToast("一键登录失败");
        }
    }

    /**
     * 权限申请回调
     * @param requestCode 调用requestPermission方法传递过来的code，用于校验是否是同一次申请
     * @param permissions 同上
     * @param grantResults 回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on to loadPhoneState whether or not the permission was granted; grantResults is not
        // read.
        if ( requestCode == MY_READ_PHONE_STATE) {
            loadPhoneState();
        }
    }

    /**
     * 密码登录
     */
    public void gotoLoginWithPwd() {
        // Forwards the common body, mobile and isDark extras so AccountOtherActivity opens its
        // password screen with the same context. The zero transition swaps screens without
        // animation.
        Intent intent = new Intent();
        intent.setClass(this, AccountOtherActivity.class);
        intent.putExtra(AccountOtherActivity.ACCOUNT_REQUEST_COMMON_BODY, requestBody);
        intent.putExtra(AccountOtherActivity.ACCOUNT_OLD_MOBILE, mobile);
        intent.putExtra(AccountOtherActivity.ACCOUNT_LAUNCH_TYPE, LoginType.LOGIN_WITH_PWD.getValue());
        intent.putExtra(AccountOtherActivity.ACCOUNT_IS_DARK, getIntent().getBooleanExtra(AccountOtherActivity.ACCOUNT_IS_DARK, true));
        startActivityForResult(intent,LOGIN_OTHER_PWD_REQUEST_CODE);
        overridePendingTransition(0,0);
    }

    /**
     * 短信登录
     * @param type 0,一键登录界面  1,SDK异常界面
     */
    private void showLoginWithCode(int type) {
        // Type 0, from the SMS link on the auth page, launches LOGIN_WITH_CODE_BY_ONEKEY under
        // request code 202. Any other type, used after SDK failures, launches LOGIN_WITH_CODE
        // under 203, which onActivityResult treats as the end of this activity.
        Intent intent = new Intent();
        intent.setClass(this, AccountOtherActivity.class);
        intent.putExtra(AccountOtherActivity.ACCOUNT_REQUEST_COMMON_BODY, requestBody);
        intent.putExtra(AccountOtherActivity.ACCOUNT_OLD_MOBILE, mobile);
        if (type == 0){
            intent.putExtra(AccountOtherActivity.ACCOUNT_LAUNCH_TYPE, LoginType.LOGIN_WITH_CODE_BY_ONEKEY.getValue());
        }else{
            intent.putExtra(AccountOtherActivity.ACCOUNT_LAUNCH_TYPE, LoginType.LOGIN_WITH_CODE.getValue());
        }
        intent.putExtra(AccountOtherActivity.ACCOUNT_IS_DARK, getIntent().getBooleanExtra(AccountOtherActivity.ACCOUNT_IS_DARK, true));
        startActivityForResult(intent, type == 0 ? LOGIN_OTHER_CODE_REQUEST_CODE : LOGIN_OTHER_WITHOUT_ONEKEY_REQUEST_CODE);
        overridePendingTransition(0,0);
    }

    /**
     * 初始化一键登录界面
     */
    public void initSDKConfig() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // Custom view with the password and SMS links, attached to the auth page below through
        // setRelativeCustomView.
        View otherView = getLayoutInflater().inflate(R.layout.view_login_other, null);
        TextView txtPwdTv =  otherView.findViewById(R.id.txt_login_pwd);
        txtPwdTv.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // Both links share mLastClickTime, so taps within TIME_INTERVAL of the last accepted
            // one are dropped. A tap at 5000 ms opens a screen; one at 5800 ms (gap 800 ≤ 1000) is
            // ignored; one at 6100 ms opens again. The analytics click is recorded either way.
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                mLastClickTime = currentTime;
                gotoLoginWithPwd();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView txtCodeTv =  otherView.findViewById(R.id.txt_login_sms);
        txtCodeTv.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                mLastClickTime = currentTime;
                showLoginWithCode(0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //自定义授权页面样式
        ShanYanUIConfig uiConfig =  new ShanYanUIConfig.Builder()
                .setDialogTheme(false, getScreenWidth(this, true), 340, 0, 0, true)
                .setNavText("")
                .setNavReturnImgPath(getResources().getDrawable(R.mipmap.ic_back))
                .setNavReturnBtnOffsetX(-1)
                .setAuthNavHidden(true)
                .setLogoHidden(true)
                .setNumberColor(getResources().getColor(R.color.color_404040))
                //设置手机号码控件  偏移标题栏底部距离 相对位置
                .setNumFieldOffsetY(218)
                .setNumberSize(20)
                .setNumberBold(true)
                .setSloganHidden(false)
                //设置slogan位置
                .setSloganOffsetY(268)
                //设置一键登陆文字
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(this.getResources().getColor(R.color.white))
                .setLogBtnImgPath(this.getResources().getDrawable(R.drawable.ic_login_bg))
                // 设置按钮竖向偏移 & 相对位置 单位dp
                .setLogBtnOffsetY(300)
                .setLogBtnTextSize(15)
                //设置按钮宽高 单位dp
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)
                .setAppPrivacyOne("示例App隐私政策","https://huodong.example/#/WebPrivatePolicyPage")
                .setAppPrivacyColor(getResources().getColor(R.color.color_tip), getResources().getColor(R.color.color_login_common))
                .setPrivacyOffsetBottomY(20)
                .setPrivacyState(true)
                .setCheckBoxHidden(true)
                .setPrivacyText("登录即表示你同意", "和", "", "", "并授权App获取本机号码")
                .setShanYanSloganHidden(true)
                .setLoadingView(getLayoutInflater().inflate(R.layout.view_shanyan_loading_empty, null))
                .setRelativeCustomView(otherView,false, 0, 0, 0, 0, null)
                .build();
        // The theme applies to the auth page that onOneKeyLogin opens later; its dialog width is
        // the screen width in dp from getScreenWidth, and the SDK's own loading view is turned
        // off.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
    }

    public void initView() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG,"onActivityResult: ----<" + data);
        // Password (201) and code-from-auth-page (202) returns are passed on only on RESULT_OK
        // with data; otherwise this activity stays open.
        if (requestCode == LOGIN_OTHER_PWD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                LogUtils.d(TAG,"onActivityResult: ----<" + data.toString());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }else if (requestCode == LOGIN_OTHER_CODE_REQUEST_CODE  && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                LogUtils.d(TAG,"onActivityResult: ----<" + data.toString());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }else if (requestCode == LOGIN_OTHER_WITHOUT_ONEKEY_REQUEST_CODE) {
            if (data != null) {
                LogUtils.d(TAG,"onActivityResult: ----<" + data.toString());
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        }
    }

}
