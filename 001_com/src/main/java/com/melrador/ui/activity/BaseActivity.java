/*
 * Abstract base for activities that fixes the creation order, sets a transparent status bar and
 * manages a floating view that follows login state, orientation and EventBus messages. Subclasses
 * supply onActivityCreate, initView and initData, which onCreate calls in that order before
 * registering with EventBus; onDestroy removes the floating view and unregisters. Helper methods
 * start activities with optional extras and swap fragments into a container.
 */
package com.melrador.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.FloatingManager;
import com.melrador.sdk.android.core.utils.ScreenUtils;
import com.melrador.ui.activity.launch.GuideSplashActivity;
import com.melrador.ui.activity.launch.SplashActivity;
import com.melrador.util.AppUtils;
import com.melrador.util.EventUpdateFloatingMessage;
import com.melrador.util.LogUtil;
import com.melrador.util.UpdateFloatingStateUtils;
import com.melrador.util.screen.AndroidBug5497Workaround;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, UpdateFloatingStateUtils.FloatingCallBack  {
    protected Context mContext;
    /**
     * Created lazily by showFloating and set back to null by removeFloating, so a later show
     * builds a new FloatingManager.
     */
    private FloatingManager floatingManager;

    /**
     * activity初始化时的一些操作（获取layout资源、setContentView之前需要进行的一些操作）
     *
     * @param savedInstanceState
     */
    protected abstract void onActivityCreate(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据，比如控件的事件添加放在这里
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置透明状态栏
        setTranslate(true);

        // The subclass hooks run only after the window flags are set, and EventBus registration
        // comes last, so this activity receives no events before initView and initData have run.
        mContext = this;
        onActivityCreate(savedInstanceState);
        initView();
        initData(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 在当前Activity注册Bug5497软键盘挤压处理
     */
    public void registerBug5497() {
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * 解绑Bug5497软键盘挤压处理（空实现）
     */
    public void unRegisterBug5497() {
    }


    public void setTranslate(boolean isFullScreen) {
        final View decorView = getWindow().getDecorView();
        // From Lollipop on, the content is laid out behind a transparent status bar and the
        // navigation bar is painted white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Marshmallow, isFullScreen has no effect.
            int systemUiVisibility = decorView.getSystemUiVisibility();

            if (isFullScreen) {
                // true adds LIGHT_STATUS_BAR and keeps the two layout flags set above. false only
                // clears the light bit.
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            decorView.setSystemUiVisibility(systemUiVisibility);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reapplies the floating state from the message the application holds, so
        // every activity that comes to the front re-syncs its floating view with the latest stored
        // message.
        UpdateFloatingStateUtils.updateFloatingState(AiHomeApplication.getInstance().getEventUpdateFloatingMessage(), this);
        LogUtil.i("--->" + getTitle());
        AnalyticsManager.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.onActivityPause(this);
    }

    public void startActivity(Context context, Class<?> tClass) {
        startActivity(context, tClass, null);

    }

    @Override
    public Resources getResources() {
        // Every call updates the resources with a default Configuration, so values such as font
        // scale take their defaults rather than the device settings for any resource read through
        // this activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * The activity is started from the given context, not from this one; a null bundle means no
     * extras.
     */
    public void startActivity(Context context, Class<?> tClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, tClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    public void startActivityForResult(Activity act, Class<?> tClass,
                                       int requestCode) {
        startActivityForResult(act, tClass, requestCode, null);

    }

    /**
     * for ActivityResult
     *
     * @param act
     * @param tClass
     * @param requestCode
     * @param bundle
     */
    public void startActivityForResult(Activity act, Class<?> tClass,
                                       int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(act, tClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // The result goes to act's onActivityResult with requestCode, which need not be this
        // activity.
        act.startActivityForResult(intent, requestCode);

    }

    protected void replaceFragment(@NonNull Fragment fragment, int layoutId) {
        // The fragment's simple class name becomes its tag, e.g. an instance of FooFragment is
        // tagged "FooFragment".
        replaceFragment(fragment, layoutId, fragment.getClass().getSimpleName());
    }

    protected void replaceFragment(@NonNull Fragment fragment, int layoutId, String tag) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(layoutId, fragment, tag);
            // commitAllowingStateLoss lets the replace go through after state has been saved, but
            // the change can be lost if the activity is later restored. Any exception is printed
            // and swallowed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        // The base click handler does nothing but report the click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeFloating();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventUpdateFloatingMessage message) {
        // Type 2 hides and type 4 shows the floating view; any other type is passed on as a full
        // state update.
        if (message.getType() == 2) {
            UpdateFloatingStateUtils.setFloatViewVisible(View.GONE, this);
        } else if (message.getType() == 4) {
            UpdateFloatingStateUtils.setFloatViewVisible(View.VISIBLE, this);
        } else {
            UpdateFloatingStateUtils.updateFloatingState(message, this);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the floating view and portrait shows it again, which matches the width
        // check in showFloating.
        UpdateFloatingStateUtils.setFloatViewVisible(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE, this);

    }

    public void showFloating() {

        // A screen wider than it is tall counts as landscape, and no floating view is shown there.
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
            return;
        }
        String activityName = this.getClass().getName();
        // The two splash screens never show it. On other screens, a logged-out user has any
        // existing view removed instead.
        if (TextUtils.equals(GuideSplashActivity.class.getName(), activityName) || TextUtils.equals(SplashActivity.class.getName(), activityName)) {
            return;
        } else {
            if (!AppUtils.isLoggedIn()) {
                removeFloating();
                return;
            }
            if (null == floatingManager) {
                floatingManager = new FloatingManager(this);
            }
            floatingManager.showFloatView();
        }

    }

    public void removeFloating() {
        if (floatingManager != null) {
            floatingManager.removeFloating();
            floatingManager = null;
        }
    }

    @Override
    public FloatingManager getFloatingManager() {
        return floatingManager;
    }

    @Override
    public void floatingShow() {
        showFloating();
    }

    @Override
    public void disMissFloating() {
        removeFloating();
    }
}
