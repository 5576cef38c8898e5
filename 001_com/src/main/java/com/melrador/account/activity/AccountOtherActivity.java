/*
 * Hosts the fallback login screens as fragments. initData reads the launch type and shows the SMS,
 * password or change-password fragment. Fragments use AccountListener calls to push further
 * screens or start the code countdown. Every screen goes on the back stack, and onBackPressed
 * finishes the activity once only the first one remains. A single Timer counts verifyCodeDelay
 * down once per second on the UI thread and pushes the value to whichever tracked fragment is
 * visible.
 */
package com.melrador.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity;
import com.melrador.account.AccountUtil;
import com.melrador.account.LoginType;
import com.melrador.account.R;
import com.melrador.account.fragment.ChangePwdFragment;
import com.melrador.account.fragment.LoginFragment;
import com.melrador.account.fragment.LoginWithPwdFragment;
import com.melrador.account.fragment.VerifyCodeFragment;
import com.melrador.account.view.AccountLoading;

import java.util.Timer;
import java.util.TimerTask;

public class AccountOtherActivity extends BaseActivity implements AccountListener {
    public static final String TAG = AccountOtherActivity.class.getSimpleName();
    /**
     * Intent extra keys shared with AccountActivity; the launch type holds a LoginType value.
     */
    public static final String ACCOUNT_LAUNCH_TYPE = "type";
    public static final String ACCOUNT_OLD_MOBILE = "mobile";
    public static final String ACCOUNT_IS_DARK = "isDark";
    public static final String ACCOUNT_REQUEST_COMMON_BODY = "body";

    /**
     * Countdown tick in milliseconds.
     */
    private static final long DELAY = 1000;
    private Timer timer;
    /**
     * Seconds left before a new code may be requested; cancelTimer resets it to 60.
     */
    private int verifyCodeDelay = 60;

    AccountLoading loadingView;
    LoginFragment loginFragment;
    VerifyCodeFragment verifyCodeFragment;
    ChangePwdFragment changePwdFragment;

    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_account);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setTranslate(getIntent().getBooleanExtra(ACCOUNT_IS_DARK, true));
        initView();
        initData();
    }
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
        requestBody = intent.getStringExtra(ACCOUNT_REQUEST_COMMON_BODY);
        // A missing type gives 0, which goes through LoginType.forValue; the default branch
        // finishes the activity for any type without a screen.
        type = intent.getIntExtra(ACCOUNT_LAUNCH_TYPE, 0);
        mobile = intent.getStringExtra(ACCOUNT_OLD_MOBILE);
        LoginType loginType = LoginType.forValue(type);
        switch (loginType) {
            case LOGIN_WITH_CODE_BY_ONEKEY: case LOGIN_WITH_CODE: {//短信登录
                // The raw launch value, not 0 or 1, goes into LoginFragment's options.
                showLoginWithCode(type);
                break;
            }case LOGIN_WITH_PWD: {//密码登录
                gotoLoginWithPwd(mobile);
                break;
            }case CHANGE_PWD: {//修改密码
                gotoChangePwd();
                break;
            }default:finish();
        }
    }

    private void gotoChangePwd() {
        // The privacy row is hidden on the change-password screen.
        findViewById(R.id.lin_privacy).setVisibility(View.GONE);
        ChangePwdFragment.Options options = new ChangePwdFragment.Options();
        options.request = requestBody;
        options.mobile = mobile;
        changePwdFragment = ChangePwdFragment.newInstance(options);
        addFragmentShow("changePwd", changePwdFragment);
    }

    public void addFragmentShow(String tag, Fragment fragment) {
        // Each screen is added rather than replaced, and pushed on the back stack so onBackPressed
        // can return to it. commitAllowingStateLoss keeps the commit from throwing after the state
        // has been saved.
        getSupportFragmentManager().beginTransaction().addToBackStack(tag).add(R.id.frag_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * Opens the SDK's protocol page showing the privacy policy; a failed launch is printed and
     * ignored.
     */
    public void onShowPrivacy(View view) {
        AccountUtil.trackScreen("隐私政策");
        try {
            Intent intent  = new Intent();
            intent.setClass(this, CTCCPrivacyProtocolActivity.class);
            intent.putExtra("title", "示例App隐私政策");
            intent.putExtra("url","https://huodong.example/#/WebPrivatePolicyPage");
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void gotoLoginWithPwd(String mobile) {
        LoginWithPwdFragment.Options options = new LoginWithPwdFragment.Options();
        options.request = requestBody;
        options.mobile = mobile;
        addFragmentShow("loginWithPwd", LoginWithPwdFragment.newInstance(options));
    }

    private void showLoginWithCode(int type) {
        LoginFragment.Options options = new LoginFragment.Options();
        options.request = requestBody;
        options.mobile = mobile;
        options.type = type;
        loginFragment = LoginFragment.newInstance(options);
         addFragmentShow("login", loginFragment);
    }

    @Override
    public void gotoLoginWithCode(String mobile) {
        VerifyCodeFragment.Options options = new VerifyCodeFragment.Options();
        options.request = requestBody;
        options.type = 0;
        options.mobile = mobile;
        // The new screen starts from the current countdown value, so a countdown that is already
        // running carries over.
        options.leftTime = verifyCodeDelay;
        verifyCodeFragment = VerifyCodeFragment.newInstance(options);
        addFragmentShow("loginWithCode", verifyCodeFragment);
    }

    @Override
    public void countTimer() {
        startTimer();
    }

    public void initView() {
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick is posted to a destroyed activity.
        cancelTimer();
        super.onDestroy();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With one entry or none left, popping would leave an empty container, so the activity
        // closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    private void startTimer() {
        // Only one timer runs; a repeated countTimer call during a countdown keeps the current
        // count.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work is posted to the UI thread
                // because it touches fragments and verifyCodeDelay.
                runOnUiThread(() -> {
                    sendTimeLeft();
                    // Each tick sends first and then decrements. Starting from 60, fragments see
                    // 60, 59, down to 0; the timer then cancels and the value resets to 60.
                    if (verifyCodeDelay <= 0) {
                        cancelTimer();
                    } else {
                        verifyCodeDelay--;
                    }
                });
            }
        }, 0, DELAY);
    }

    public void sendTimeLeft() {
        // Only visible fragments receive the value; a hidden one is skipped for that tick.
        if (loginFragment != null && loginFragment.isVisible()) {
            loginFragment.setTimeLeft(verifyCodeDelay);
        }
        if (verifyCodeFragment != null && verifyCodeFragment.isVisible()) {
            verifyCodeFragment.setTimeLeft(verifyCodeDelay);
        }
        if (changePwdFragment != null && changePwdFragment.isVisible()) {
            changePwdFragment.setTimeLeft(verifyCodeDelay);
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the field lets startTimer create a new timer next time.
        timer = null;
        verifyCodeDelay = 60;
    }
}
