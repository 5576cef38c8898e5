/*
 * Shows a React Native page, routed at "/rn/page", in one RNFragment, and serves React Native's
 * runtime permission requests. On creation and on each new intent, renderFragment resolves a
 * module name and page index. A route URI supplies the module and a fixed index. Otherwise
 * explicit extras are used, backed by a default module and the "extra_int_rn" index.
 * requestPermissions keeps the caller's listener and calls checkPermissions, whose outcomes all go
 * through onRequestPermissionsResult, which sets the flag returned by doAfterPermission.
 */
package com.melrador.ui.activity.container;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.melrador.R;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.fragment.container.RNFragment;
import com.melrador.util.RouteUtils;
import com.melrador.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.util.Arrays;

@Route(path = "/rn/page")
public class ReactNativeActivity extends BaseActivity implements PermissionAwareActivity {

    private static final String TAG = "ReactNativeActivity";
    /**
     * Result of the latest permission check, read through doAfterPermission; below Android M it
     * becomes true with no check at all.
     */
    private boolean isGetJurisdiction = false;
    /**
     * Set by requestPermissions and released after it returns true for a result.
     */
    private PermissionListener permissionListener;

    public static final String INTENT_RN_MODULE_NAME = "intent_rn_module_name";
    public static final String INTENT_RN_PAGE_INDEX = "intent_rn_page_index";
    public static final String RN_URI = "rn_uri";

    /**
     * Built once by renderFragment and then only shown again on later calls.
     */
    RNFragment rnFragment;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the routing; with the fragment already built, the resolved values are not passed
        // on and the existing fragment is just shown.
        renderFragment();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_container);
    }


    @Override
    protected void initView() {
        // Registered here and undone by unRegisterBug5497 in onDestroy.
        registerBug5497();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        renderFragment();
    }

    /**
     * 根据路由渲染模块,如果路由为空使用参数组件,参数为空使用默认组件
     */
    private void renderFragment() {
        String moduleName = null;
        String uri = null;
        int pageIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getStringExtra(RN_URI);
            // A route URI wins over the extras: its module name is used, the page index becomes
            // 100, and the URI is stored as the "app_router" extra so it is included in the bundle
            // given to the fragment.
            if (!TextUtils.isEmpty(uri)) {
                moduleName = RouteUtils.getModuleName(uri);
                // 采用路由时pageIndex为100
                pageIndex = 100;
                // 把路由传给宿主
                intent.putExtra("app_router", uri);
            } else {
                moduleName = intent.getStringExtra(INTENT_RN_MODULE_NAME);
                pageIndex = intent.getIntExtra(INTENT_RN_PAGE_INDEX, 0);
            }
            // Covers both branches: an empty module name, from the route or the extra, is replaced
            // by the DECORATION module.
            if (TextUtils.isEmpty(moduleName)) {
                moduleName = ReactNativeManager.ReactNativeModule.DECORATION.getModuleName();
            }
            // A route never reaches here with 0, since it sets 100. Example: no route with page
            // index extra 3 keeps 3; with no index extras at all the result stays 0.
            if (pageIndex == 0) {
                pageIndex = intent.getIntExtra("extra_int_rn", 0);
            }
        }

        Logger.d(TAG, "renderFragment:----> " + uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The resolved values are used only here, when the fragment is first created and added to
        // the container.
        if (rnFragment == null) {
            rnFragment = new RNFragment
                    .Builder()
                    .setModuleName(moduleName)
                    .setUri(uri)
                    .setPageIndex(pageIndex)
                    .setBundle(getIntent().getExtras())
                    .build();
            transaction.add(R.id.fragment_container, rnFragment);
        } else {
            transaction.show(rnFragment);
        }
        // Uses the state-loss variant so a commit after the state is saved does not throw; such a
        // change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the React Native page in the fragment sees results of activities it
        // started.
        if (rnFragment != null) rnFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ---native--->");
        // No super call: the fragment's default back handling decides what happens, and nothing
        // happens while the fragment is null.
        if (rnFragment != null) {
            rnFragment.invokeDefaultOnBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBug5497();
    }

    public void checkPermission(int reqID, String permission) {
        // A missing permission is requested from the system; an already granted one is reported as
        // granted immediately, so callers always get their answer from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, reqID);
        } else {
            onRequestPermissionsResult(reqID, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void checkPermissions(int reqID, String[] permissions) {
        int ps = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Granted is 0 and denied is -1, so the OR is 0 only when every check is 0. Example:
            // checks 0, 0, -1 combine to -1 and the whole array is requested.
            for (String p : permissions) {
                ps |= ActivityCompat.checkSelfPermission(this, p);
            }
            if (ps != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, reqID);
            } else {
                int[] granted = new int[permissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                onRequestPermissionsResult(reqID, permissions, granted);
            }
        } else {
            // On older versions only the flag is set; the stored listener is not called here.
            isGetJurisdiction = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener sees the result before the flag is updated and is kept until it returns
        // true.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
        // 请求被取消时结果为空
        if (permissions.length == 0) {
            return;
        }
        // Every result must be granted for the flag to be set.
        int result = PackageManager.PERMISSION_GRANTED;
        for (int r : grantResults) {
            result |= r;
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            isGetJurisdiction = true;
        } else {
            // The rationale check on the first permission does not change the outcome: both paths
            // show the same toast and set the flag to false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                StringUtil.showToast(this, "获取权限异常,请手动开启");
                isGetJurisdiction = false;
            } else {
                StringUtil.showToast(this, "获取权限异常,请手动开启");
                isGetJurisdiction = false;
            }
        }
    }

    public boolean doAfterPermission() {
        return isGetJurisdiction;
    }

    /**
     * 解释权限的回调
     */
    protected void doOnPermissionRationale(int requestCode) {
        // Sends the user to this app's details page in system settings to change permissions by
        // hand; requestCode is ignored.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public View getRootView() {
        if (rnFragment != null) {
            // The root view comes from the fragment's delegate; null is returned while no fragment
            // has been built.
            return rnFragment.getDelegate().getReactRootView();
        }
        return null;
    }

    @Override
    public void requestPermissions(String[] strings, int i, PermissionListener permissionListener) {
        // Stores the listener before checking, so a result that checkPermissions reports
        // synchronously is already delivered to it.
        this.permissionListener = permissionListener;
        checkPermissions(i, strings);
    }
}
