/*
 * Provides a base fragment that inflates a subclass layout, shows a loading dialog while it is
 * created, and hides that dialog after five seconds or when the view is destroyed. Permission
 * checks always end in onRequestPermissionsResult, whether the permission was already held or had
 * to be requested. A full grant calls doAfterPermission, and any denial schedules a dialog whose
 * right button opens the app's system settings page. The Handler created in onCreateView drives
 * both the loading timeout and the delayed dialog, so both need this onCreateView to have run.
 * Lifecycle and visibility changes are also forwarded to the Sensors Data analytics tracker.
 */
package com.melrador.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melrador.R;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.ResponseData;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.dialog.CustomButtonDialog;
import com.melrador.util.DialogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseFragment extends Fragment implements CallBackListener {
    public View mContentView;
    public TextView mTitle, mLeftCity;
    public ImageView mRightImg, mLeftText;
    private DialogUtil dialogUtil;
    private Handler mHandler;
    private CustomButtonDialog mCustomButtonDialog;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout_* attributes are not applied; the
        // fragment manager attaches the returned view itself.
        mContentView = LayoutInflater.from(getActivity()).inflate(getContentLayoutRes(), null);
        // 创建DialogUtil对象
        dialogUtil = new DialogUtil(getActivity());
        // 初始化Loading
        dialogUtil.initLoading(R.string.loading_now);
        // 显示Loading
        dialogUtil.showLoading();
        // 创建权限提示dialog
        mCustomButtonDialog = new CustomButtonDialog(getActivity());

        // The Handler binds to the calling thread's looper, here the main thread, so its delayed
        // runnables can touch views and dialogs.
        mHandler = new Handler();
        //5秒之后如果没返回隐藏dialog
        Runnable run = new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        };
        // This caps the loading dialog at 5000 ms even when no response arrives; an earlier
        // dismissLoading call from a subclass makes this later call harmless.
        mHandler.postDelayed(run, 5000);

        // Title views are looked up before initView so subclasses can already call setTitleContent
        // or setRightImageRes there; initData runs last, after listeners are attached.
        initTitle(mContentView);
        initView(mContentView);
        setOnClickListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        // Null in subclasses whose own onCreateView doesn't call this one (HomeFragment, RNFragment, ...).
        if (mHandler != null) {
            // Drops both the pending loading timeout and any pending dialog show, so neither runs
            // against a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissLoading();
        super.onDestroyView();
    }

    public abstract void initData();

    public abstract void setOnClickListener();

    public abstract void initView(View view);

    /**
     * fragment layout id
     */
    public abstract int getContentLayoutRes();

    public void initTitle(View view) {
        mLeftText = (ImageView) view.findViewById(R.id.left_text);
        mTitle = (TextView) view.findViewById(R.id.title_content);
        mRightImg = (ImageView) view.findViewById(R.id.right_img);
        mLeftCity = (TextView) view.findViewById(R.id.left_city);
    }

    public void setLeftImageGone() {
        if(null != mLeftText) {
            mLeftText.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the layout to contain right_img, because unlike setLeftImageGone there is no null
     * check; the same holds for setRightImageRes and left_city in setLeftCity.
     */
    public void setRightImageGone() {
        mRightImg.setVisibility(View.GONE);
    }

    public void setRightImageRes(int id) {
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(id);
    }

    public void setLeftCity(String city){
        mLeftCity.setVisibility(View.VISIBLE);
        mLeftCity.setText(city);
    }

    public void setTitleContent(int resId) {
        setTitleContent(getString(resId));
    }

    public void setTitleContent(String content) {
        if (mTitle != null) {
            mTitle.setText(content);
        }
    }


    public void showToast(int resId) {
        // Resolves the string through getActivity, so the fragment must be attached.
        showToast(getActivity().getString(resId));
    }

    public void showToast(String msg) {
        ToastHelper.showToast(msg);
    }


    public void dismissLoading() {
        if (null != dialogUtil) {
            dialogUtil.dismissLoading();
        }
    }

    /**
     * 检查权限
     */
    public void checkPermission(int permissionActionCode, String permissionName) {
        // If the permission is already held, no system request is made; the result handler is
        // called directly with a synthetic grant so doAfterPermission still runs.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissionName) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permissionName}, permissionActionCode);
        } else {
            onRequestPermissionsResult(permissionActionCode, new String[]{permissionName},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void checkPermissions(int permissionActionCode, String[] permissionNames) {
        int permissionCheck = 0;
        for (String permissionName : permissionNames) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so ORing them gives 0 only if
            // every entry is granted; for example results 0 and -1 OR to -1, and all names are
            // requested again.
            permissionCheck |= ActivityCompat.checkSelfPermission(getActivity(), permissionName);
        }
        if (permissionCheck != 0) {// 失败为-1
            requestPermissions(permissionNames, permissionActionCode);
        } else {
            // A single grant entry is enough because the handler checks every entry it is given.
            onRequestPermissionsResult(permissionActionCode, permissionNames,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 请求被中断时结果为空
        if (grantResults.length == 0) {
            return;
        }
        // 判断权限申请结果的处理
        boolean allGranted = true;
        // A single non-granted entry turns allGranted false; for example results {0, -1} yield
        // false, and the settings dialog follows instead of doAfterPermission.
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            doAfterPermission(requestCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            setDialog(requestCode);
        } else {
            setDialog(requestCode);
        }
    }

    /**
     * 显示dialog
     */
    private void setDialog(final int requestCode) {

        mCustomButtonDialog.setTextToView("需要权限才能更好的为你服务", R.string.cancel, R.string.open_permission);
        // The dialog is shown 500 ms later on mHandler, so this depends on mHandler and
        // mCustomButtonDialog from onCreateView; the listener set below is in place well before
        // the show runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCustomButtonDialog.show();
            }
        }, 500);

        mCustomButtonDialog.setOnClickListener(new CustomButtonDialog.OnClick() {

            @Override
            public void clickRight() {
                // 进入当前app设置界面
                doOnPermissionRationale(requestCode);
            }

            @Override
            public void clickLeft() {

            }
        });
    }

    /**
     * Builds an APPLICATION_DETAILS_SETTINGS intent whose data is a package URI for this app,
     * opening its system settings page; subclasses may override this.
     */
    protected void doOnPermissionRationale(int requestCode) {
        Intent intent = new Intent();
        //下面这种方案是直接跳转到当前应用的设置界面。
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Hook for subclasses, called only after every requested permission is granted; the default
     * does nothing.
     */
    protected void doAfterPermission(int requestCode) {
    }

    /**
     * Empty CallBackListener defaults, so subclasses override only the callbacks they use.
     */
    @Override
    public void onResult(int code, ResponseData response) {
    }

    @Override
    public void onError() {
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each analytics hook runs after super, so the tracker sees the fragment state the
        // framework has already updated.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {  //Fragment可见监听
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
