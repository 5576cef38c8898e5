/*
 * Hosts the single home fragment and turns what reaches the home screen into navigation: scheme
 * extras, notification taps, customer-service notifications and extra flags on new intents each
 * lead to routing calls. On first creation the fragment is found or added, the shared
 * HomeReceiveManager receivers are registered with this activity as callback, and the push alias
 * is set from the user's mobile number. A later connectivity broadcast with a connected network
 * triggers a version check that may show an update dialog. Back presses and activity results go to
 * the fragment. It also builds a cash-coupon dialog whose closing reports the coupon as read, and
 * keeps a permission flag for callers.
 */
package com.melrador.ui.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.melrador.R;
import com.melrador.app.EventCenterManager;
import com.melrador.http.core.Status;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.coupon.CashCoupon;
import com.melrador.model.coupon.CouponReadRequest;
import com.melrador.model.coupon.HttpCashCouponRequest;
import com.melrador.model.coupon.HttpCashCouponResponse;
import com.melrador.model.version.VersionCheckEntity;
import com.melrador.repository.app.VersionRepository;
import com.melrador.repository.core.Resource;
import com.melrador.repository.user.UserResource;
import com.melrador.service.push.PushManager;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.activity.CashCouponActivity;
import com.melrador.ui.dialog.version.VersionUpdateDialog;
import com.melrador.ui.fragment.home.HomeFragment;
import com.melrador.ui.helper.NotificationOpenClickHelper;
import com.melrador.util.LogUtil;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.helper.CustomerServiceHelper;
import com.draremex.NativeModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Route(path = "/home/home")
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";

    /**
     * Intent extra key whose string value is a scheme URI. doSchemeIntent reads it on first
     * creation and on every new intent.
     */
    public static final String HOME_WEB_SCHEME = "HOME_WEB_SCHEME";
    private HomeFragment mHomeFragment;
    /**
     * Static, so other code can ask whether the home screen is visible. It is true between
     * onResume and onPause.
     */
    public static boolean isForeground = false;

    public static final int TAB_HOME = 0;
    public static final int TAB_QUALITY = 1;
    public static final int TAB_SHOP = 2;
    public static final int TAB_RENOVATION = 3;
    public static final int TAB_ME = 4;
    /**
     * Kept so checkUpgrade can skip showing a second update dialog while one is already on screen.
     */
    private VersionUpdateDialog mVersionUpdateDialog;

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Any exception from the message-count call is swallowed, so resuming the screen does not
        // fail on it.
        try {
            EventCenterManager.sendMessageCount(-1);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen with the coupon dialog open counts as closing it. The dialog is
        // dismissed and the coupon reported read, the same as tapping the close icon.
        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
            readCoupon();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. Every receiver registered there is removed
        // against this same context.
        HomeReceiveManager.getInstance().unregisterReceiver(this);
        Log.d(TAG, "我被销毁了");
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // A non-null saved state means the system recreated the activity. initView then skips
        // re-handling the launch intent, so a scheme or notification is not opened twice.
        mRestored = savedInstanceState != null;
        setContentView(R.layout.activity_home_new);
    }

    private boolean mRestored;

    @Override
    public void initView() {
        if (!mRestored) {
            doSchemeIntent();
            doPushIntent();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment restored by the fragment manager is reused. Otherwise a new fragment is added,
        // and the else branch shows the existing one.
        if (mHomeFragment == null) {
            mHomeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance();
            fragmentTransaction.add(R.id.fragment_container, mHomeFragment);
        } else {
            fragmentTransaction.show(mHomeFragment);
        }

        // commitAllowingStateLoss lets the commit go through even after state was saved. The cost
        // is that this transaction can be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();

        checkTimeLine();
        // Registration comes before the callback is set. Each receiver ignores broadcasts until a
        // callback exists, so anything delivered in between is dropped.
        HomeReceiveManager.getInstance().registerMessageReceiver(this);
        HomeReceiveManager.getInstance().setReceiveCallBack(mIntentCallBack);

        setPushAlias();
    }

    private void setPushAlias() {
        // The mobile number becomes the push alias only when it is non-empty; otherwise no alias
        // is added.
        if(!TextUtils.isEmpty(UserResource.getUserInfo().getMobile())) {
            PushManager.getInstance().addAlias(UserResource.getUserInfo().getMobile());
        }
    }

    private HomeReceiveManager.ReceiveCallBack mIntentCallBack = new HomeReceiveManager.ReceiveCallBack() {
        @Override
        public void messageCallBack(Intent intent) {

        }

        @Override
        public void pullCallBack(Intent intent) {
        }

        @Override
        public void musicCallBack(Intent intent) {
        }

        @Override
        public void networkCallBack(Intent intent) {
            // Runs on each connectivity broadcast. Only a connected active network leads to an
            // update check: Wi-Fi and mobile are only logged, other connected types still reach
            // checkUpgrade, and a missing or disconnected network only logs.
            Log.d(TAG, intent.getAction());
            // requireNonNull throws NullPointerException at once if the system returns no
            // connectivity service, rather than failing later on the null.
            ConnectivityManager connectivityManager = (ConnectivityManager) Objects
                    .requireNonNull(HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null) {
                if (activeNetInfo.isConnected()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.d(TAG, "当前WiFi连接可用 ");
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.d(TAG, "当前移动网络连接可用 ");
                    }
                    checkUpgrade();
                } else {
                    Log.d(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }
            } else {
                Log.d(TAG, "当前没有网络连接，请确保你已经打开网络 ");
            }
        }
    };

    /**
     * Each call starts a new check and observes it with the activity as lifecycle owner. Only a
     * successful result with the upgrade flag opens the dialog, and not while an earlier dialog is
     * still added and showing. Loading and error results do nothing.
     */
    private synchronized void checkUpgrade() {
        new VersionRepository().checkVersion().observe(this, (Resource<VersionCheckEntity> resource) -> {
            LogUtil.d("check upgrade : " + new Gson().toJson(resource));
            if (resource.status == Status.SUCCESS) {
                if (resource.data.isUpgrade()) {
                    if (mVersionUpdateDialog != null && mVersionUpdateDialog.isAdded() && mVersionUpdateDialog.getDialog().isShowing()) {
                        return;
                    }
                    mVersionUpdateDialog = VersionUpdateDialog.show(mContext, resource.data);
                }

            }
        });
    }

    private void doSchemeIntent() {
        // Appends page_origin=web to the scheme before routing and keeps any query it already has:
        // a scheme ending in ?id=1 is pushed ending in ?id=1&page_origin=web. A missing or empty
        // extra does nothing.
        String webScheme = getIntent().getStringExtra(HOME_WEB_SCHEME);

        if (!TextUtils.isEmpty(webScheme)) {
            Uri uri = Uri.parse(webScheme);
            // 构建一个新的 Uri.Builder
            Uri.Builder builder = uri.buildUpon();
            // 添加新的参数
            builder.appendQueryParameter("page_origin", "web");
            // 获取最终的 Uri
            Uri newUri = builder.build();
            RouteUtils.push(newUri.toString());
        }
    }

    private void doPushIntent() {
        // The current intent is passed as is. Whether it holds a notification open is left to the
        // helper.
        if(getIntent() != null){
            NotificationOpenClickHelper.getInstance().handleOpenClick(getIntent(),this);//处理通知栏点击
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because the helpers below read getIntent() and not the
        // parameter.
        setIntent(intent);
        // Runs before the scheme and push handling. When it opens the chat it swaps in an empty
        // intent, so those two then find no extras to act on.
        onCustomerServiceMessageReceive();
        doSchemeIntent();
        doPushIntent();

        checkTimeLine();

        // When extra_boolean is set, extra_string is opened as a route. A missing or empty string
        // is ignored.
        if (intent.getBooleanExtra("extra_boolean", false)) {
            String url = intent.getStringExtra("extra_string");
            if (!TextUtils.isEmpty(url)){
                RouteUtils.startActivity(this, url);
            }
        }

        // extra_boolean_2 only asks for a home refresh and does not depend on the flag above.
        if (intent.getBooleanExtra("extra_boolean_2", false)) {
            EventCenterManager.refreshHome();
        }
    }

    protected void checkTimeLine() {
        NativeModule.checkTimeLine();
    }

    private void onCustomerServiceMessageReceive(){
        if(getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")){
            CustomerServiceHelper.startChatActivity(this);
            setIntent(new Intent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the fragment. With no fragment they stop after the base class
        // handling.
        if (mHomeFragment != null) {
            mHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called here, so the fragment decides what back does. With no fragment, a
        // back press does nothing.
        if (mHomeFragment != null) {
            mHomeFragment.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Created by initCouponDialog and checked in onStop. It stays null until a coupon reply
     * arrives.
     */
    private Dialog mCouponDialog;
    /**
     * The coupon shown in the dialog. initCouponDialog and readCoupon both dereference it, so it
     * must be set before either runs.
     */
    private CashCoupon mCashCoupon;

    /**
     * Builds the dialog but does not show it; the caller shows it. mCashCoupon must already be
     * set.
     */
    public void initCouponDialog() {
        mCouponDialog = new Dialog(this, R.style.DialogTransparent);
        mCouponDialog.setContentView(R.layout.cashcoupon_fly_in);

        ImageView ivShutDown = mCouponDialog.findViewById(R.id.iv_shut_down);
        Button btnToMyCash = mCouponDialog.findViewById(R.id.btn_to_my_cash);
        TextView tvUserNick = mCouponDialog.findViewById(R.id.tv_user_nick);
        TextView tvWelcomeWord = mCouponDialog.findViewById(R.id.tv_welcome_word);

        ivShutDown.setOnClickListener(v -> {
            mCouponDialog.dismiss();
            readCoupon();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Opening the coupon list leaves the dialog up and does not mark the coupon read. Closing
        // the dialog later, or leaving the screen, does.
        btnToMyCash.setOnClickListener(v1 -> {
            Intent intent = new Intent(mContext, CashCouponActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });


        // With a building set, the nickname line uses the plain welcome string; otherwise it uses
        // the fallback string.
        if (mCashCoupon.getBuilding() != null) {
            tvUserNick.setText(getString(R.string.welcom_nick));
        } else {
            tvUserNick.setText(R.string.welcom_nick_if_none);
        }

        try {
            Double totalMoney = mCashCoupon.getTotalMoney();
            // A whole amount is shown without decimals, anything else as Double.toString. For
            // example, 50.0 equals its ceiling and shows as 50, while 12.5 has ceiling 13.0 and
            // shows as 12.5.
            if (totalMoney.compareTo(Math.ceil(totalMoney)) == 0) {
                tvWelcomeWord.setText(getString(R.string.welcom_tips, String.valueOf(totalMoney.longValue())));
            } else {
                tvWelcomeWord.setText(getString(R.string.welcom_tips, String.valueOf(totalMoney)));
            }
        } catch (NumberFormatException e) {

        }

    }

    public void readCoupon() {
        CouponReadRequest couponReadRequest = new CouponReadRequest();
        // The request takes a list of IDs, but only the shown coupon's ID goes in. The null
        // callback means the reply is not handled.
        List<Long> list = new ArrayList<>();
        list.add(mCashCoupon.getCouponId());
        couponReadRequest.setCouponId(list);
        HttpRequestManager.sendRequest(HttpRequestURL.READ_COUPON, couponReadRequest, null, Object.class);
    }

    @Deprecated
    private void requestCouponData() {
        // Asks for the coupon list with isRead 0; the reply goes to resListener.
        HttpCashCouponRequest request = new HttpCashCouponRequest();
        request.setIsRead(0L);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_CASHCOUPON_LIST, request, resListener,
                HttpCashCouponResponse.class);
    }

    @Deprecated
    HttpRequestCallBack<HttpCashCouponResponse> resListener = new HttpRequestCallBack<HttpCashCouponResponse>() {

        @Override
        public void onRequestSuccess(HttpCashCouponResponse data, boolean isCache) {
            // Only the first coupon is shown. A null or empty list, or a reply that comes after
            // the screen was left, shows nothing.
            if (data != null && !isFinishing() && data.getCashCouponList() != null && data.getCashCouponList().iterator().hasNext()) {
                mCashCoupon = data.getCashCouponList().get(0);
                initCouponDialog();
                mCouponDialog.show();
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
        }

    };

    // 是否已获取申请的权限
    private boolean isGetJurisdiction = false;

    /**
     * Returns the last permission outcome recorded by onRequestPermissionsResult. It is false
     * until a result has been seen.
     */
    public boolean doAfterPermission() {
        return isGetJurisdiction;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as delivered when a request is interrupted, counts as not
        // granted.
        if (grantResults.length == 0) {
            isGetJurisdiction = false;
            return;
        }
        // Only the first result decides the flag. For a request with several permissions, the
        // later results are not read.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 表示动态权限申请结果通过
            isGetJurisdiction = true;
        } else {
            // 提示用户应该去应用设置界面手动开启权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                StringUtil.showToast(HomeActivity.this, "获取权限异常,请手动开启");
                isGetJurisdiction = false;
            } else {
                StringUtil.showToast(HomeActivity.this, "获取权限异常,请手动开启");
                isGetJurisdiction = false;
            }
        }
    }

    public void checkPermission(int requestCode, String permission) {
        // If the permission is already granted, the system prompt is skipped. A one-entry grant
        // result is then fed into onRequestPermissionsResult, so the flag is set the same way in
        // both cases.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void checkPermissions(int requestCode, String[] permissions) {
        int res = 0;
        for (String permission : permissions) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR stays 0 only if every
            // check is granted. For example, 0|0 is 0 and 0|-1 is -1.
            res |= ActivityCompat.checkSelfPermission(this, permission);
        }
        if (res != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            // The result holds a single grant even for several permissions. That is enough,
            // because only the first entry is read.
            onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public View getRootView() {
        if(mHomeFragment!=null){
            // Returns the view from the fragment delegate's getReactRootView, or null while there
            // is no fragment.
            return mHomeFragment.getDelegate().getReactRootView();
        }
        return null;
    }
}
