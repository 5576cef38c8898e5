/*
 * Hosts one React Native page, routed at "/rn/page/imChat", inside a single RNFragment, and is the
 * permission-aware activity that React Native asks for runtime permissions. renderFragment picks
 * the module and page index from the intent in this order: a route URI, then explicit module name
 * and page index extras, then a default module and the "extra_int_rn" extra. Permission requests
 * store the caller's listener, check or request the permissions, and route each outcome through
 * onRequestPermissionsResult, which updates the flag read by doAfterPermission. Activity results
 * and back presses are forwarded to the fragment.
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

@Route(path = "/rn/page/imChat")
public class ReactIMChatActivity extends BaseActivity implements PermissionAwareActivity {
    private static final String TAG = "ReactIMChatActivity";

    /**
     * True when the last permission check ended with every permission granted; below Android M it
     * is set without any check.
     */
    private boolean isGetJurisdiction = false;
    /**
     * Listener handed in by requestPermissions; it is dropped once it reports that it handled a
     * result.
     */
    private PermissionListener permissionListener;

    public static final String INTENT_RN_MODULE_NAME = "intent_rn_module_name";
    public static final String INTENT_RN_PAGE_INDEX = "intent_rn_page_index";
    public static final String RN_URI = "rn_uri";

    /**
     * Created on the first renderFragment call and reused afterwards.
     */
    RNFragment rnFragment;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the routing logic again; because the fragment already exists by then, this only
        // shows it rather than building a new one.
        renderFragment();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_container);
        Log.e(TAG, "onActivityCreate: ----->" + getIntent().getStringExtra(RN_URI));
    }


    @Override
    protected void initView() {
        // Paired with unRegisterBug5497 in onDestroy.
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
            // A non-empty route takes priority: the module name comes from the URI, the page index
            // is fixed at 100, and the URI is copied into the intent as "app_router" before the
            // extras are handed to the fragment below.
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
            // A missing module name from either branch falls back to the DECORATION module.
            if (TextUtils.isEmpty(moduleName)) {
                moduleName = ReactNativeManager.ReactNativeModule.DECORATION.getModuleName();
            }
            // Reaches 0 only when no route was given and no page index extra was set. Example: a
            // route sets 100 and skips this; with no route and no extras "extra_int_rn" is read,
            // staying 0 if it is absent.
            if (pageIndex == 0) {
                pageIndex = intent.getIntExtra("extra_int_rn", 0);
            }
        }

        Logger.d(TAG, "renderFragment:----> " + uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Module name, URI, page index and extras are passed only when the fragment is first
        // built; later calls only show the existing instance.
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
        // Commits even if the activity state has already been saved, instead of throwing; the
        // change may then be lost along with that state.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the React Native page inside the fragment can receive them.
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
        // super is not called, so back handling is left entirely to the fragment; with no fragment
        // the press does nothing.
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
        // Requests the permission if it is missing; otherwise reports it as granted right away
        // through onRequestPermissionsResult, so both paths end in the same handler.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, reqID);
        } else {
            onRequestPermissionsResult(reqID, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void checkPermissions(int reqID, String[] permissions) {
        int ps = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so OR-ing the checks stays
                // 0 only if every permission is granted. Example: 0 | -1 | 0 gives -1, so the
                // whole array is requested.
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
            // Below Android M the flag is set directly; neither onRequestPermissionsResult nor the
            // stored listener is called on this path.
            isGetJurisdiction = true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is called first and cleared only when it returns true, so it keeps
        // receiving results until one is handled.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
        // An empty permission array returns early and leaves the flag unchanged.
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
            // Both branches show the same toast and clear the flag, whether or not a rationale
            // would be shown for the first permission.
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
        // Opens this app's system details settings page, where permissions can be changed by hand;
        // requestCode is not used.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    public View getRootView() {
        if (rnFragment != null) {
            // Returns the React root view held by the fragment's delegate, or null before the
            // fragment exists.
            return rnFragment.getDelegate().getReactRootView();
        }
        return null;
    }

    @Override
    public void requestPermissions(String[] strings, int i, PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        // Entry point used by React Native; the listener is stored before checking so that a
        // result delivered synchronously from checkPermissions already reaches it.
        checkPermissions(i, strings);
    }
}
