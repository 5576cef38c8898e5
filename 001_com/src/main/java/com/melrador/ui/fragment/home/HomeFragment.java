/*
 * Hosts the home screen as a React Native view inside a fragment, choosing the enabled downloaded
 * HOME module or, failing that, the default one shipped in assets. onCreateView resolves the
 * module and hands it to loadRootView, which builds a ReactNativeFragmentDelegate and stacks its
 * root view under an empty/error view. The delegate's load callbacks switch that overlay between
 * error and hidden, and its retry button rebuilds the delegate through reloadBundle. Lifecycle,
 * hidden-state, back and activity-result events are forwarded to whichever delegate is current.
 */
package com.melrador.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.R;
import com.melrador.app.PreferenceManager;
import com.melrador.reactnative.ReactNativeDelegate;
import com.melrador.reactnative.ReactNativeFragmentDelegate;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.view.EmptyAndErrorView;
import com.melrador.util.GATracker;
import com.melrador.util.LogUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 首页
 */

public class HomeFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {


    private static final String TAG = "HomeFragment";


    /**
     * Replaced on every retry, so callers of getDelegate may see a different instance after
     * reloadBundle; null until onCreateView runs.
     */
    private ReactNativeFragmentDelegate mReactNativeFragmentDelegate;
    private RelativeLayout mRelativeLayout;
    /**
     * Read only by reloadBundle; starts as FILES and becomes ASSETS after a failed retry, so the
     * next retry loads from assets.
     */
    private String loadBundleType = ReactNativeDelegate.ReactNativeLoadType.FILES.getType();
    /**
     * Overlay found in the inflated layout_empty; it is non-null only after initView runs inside
     * loadRootView.
     */
    private EmptyAndErrorView mEmptyAndErrorView;

    public HomeFragment() {
    }

    /**
     * Arguments are set to an empty Bundle; nothing in this class reads them back.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both branches bump a separate preference counter before loading, e.g. a stored
        // bundleSuccessCount of 3 is logged as 3 and saved as 4.
        ModuleInfo moduleInfo = ReactNativeManager.getEnableModule(ReactNativeManager.ReactNativeModule.HOME.getModuleName());
        if (moduleInfo != null) {
            int bundleSuccessCount = PreferenceManager.getPreferenceUtil().getInt("bundleSuccessCount", 0);
            Logger.d("正常bundle包加载" + bundleSuccessCount);
            PreferenceManager.getPreferenceUtil().put("bundleSuccessCount", ++bundleSuccessCount);
            return loadRootView(inflater, moduleInfo);
        } else {
            // No downloaded module enabled: fall back to the bundle shipped in assets
            ModuleInfo defaultModule = ReactNativeManager.getEnableModule(ReactNativeManager.getDefaultModuleInfos(), ReactNativeManager.ReactNativeModule.HOME.getModuleName());
            int bundleFailedCount = PreferenceManager.getPreferenceUtil().getInt("bundleFailedCount", 0);
            Logger.d("moduleInfo为空,assets中bundle包加载" + bundleFailedCount);
            PreferenceManager.getPreferenceUtil().put("bundleFailedCount", ++bundleFailedCount);
            return loadRootView(inflater, defaultModule);

        }
    }

    /**
     * Builds the first delegate without a load type, unlike reloadBundle, which passes
     * loadBundleType.
     */
    private View loadRootView(LayoutInflater inflater, ModuleInfo moduleInfo) {
        Bundle args = new Bundle();
        args.putInt("extra_int_rn", 14);
        LogUtil.d(TAG, "loadRootView: ---->" + moduleInfo.toString());
        // The callbacks use mEmptyAndErrorView, which initView assigns further down this method,
        // so they rely on running after it.
        mReactNativeFragmentDelegate = new ReactNativeFragmentDelegate(this, moduleInfo, args, new ReactNativeDelegate.LoadRnCallBack() {
            @Override
            public void loadFailed() {
                mEmptyAndErrorView.showNetworkError();
            }

            @Override
            public void loadSuccess() {
                mEmptyAndErrorView.dismiss();
                LogUtil.d(TAG, "loadRootView: ---->loadSuccess");
            }
        });
        ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();
        mRelativeLayout = new RelativeLayout(getActivity());
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The React root view is added first so it sits at index 0, beneath the overlay added
        // next; reloadBundle depends on that index.
        mRelativeLayout.addView(reactRootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRelativeLayout.addView(inflater.inflate(R.layout.layout_empty, null));
        // initView needs the overlay already in mRelativeLayout, because it looks up
        // empty_view_home there.
        initView(mRelativeLayout);
        setOnClickListener();
        initData();

        Map<String, Object> trackMap = new HashMap<>();
        trackMap.put("name", moduleInfo.getModuleCode());
        trackMap.put("version", moduleInfo.getVersionCode());
        // Reports which bundle was opened, using the module code and version of whichever module
        // was chosen, downloaded or default.
        GATracker.trackEvent("action_bundle_open", trackMap);
        return mRelativeLayout;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.react_root_view;
    }

    @Override
    public void initView(View parentView) {
        // Hides the base fragment's loading state and shows the overlay's own loading state until
        // a load callback fires.
        dismissLoading();
        mEmptyAndErrorView = (EmptyAndErrorView) parentView.findViewById(R.id.empty_view_home);
        mEmptyAndErrorView.showLoading();
        mEmptyAndErrorView.setOnTryAgainListener(() -> reloadBundle());
    }

    private void reloadBundle() {
        // Index 0 is the current React root view, so this removes the old one while keeping the
        // overlay.
        mRelativeLayout.removeViewAt(0);
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
        // Uses the same fallback order as onCreateView: the enabled downloaded module first, then
        // the asset default.
        ModuleInfo moduleInfo = ReactNativeManager.getEnableModule(ReactNativeManager.ReactNativeModule.HOME.getModuleName());
        if (moduleInfo == null) {
            moduleInfo = ReactNativeManager.getEnableModule(ReactNativeManager.getDefaultModuleInfos(), ReactNativeManager.ReactNativeModule.HOME.getModuleName());
        }
        Bundle args = new Bundle();
        args.putInt("extra_int_rn", 14);
        mReactNativeFragmentDelegate = new ReactNativeFragmentDelegate(this, moduleInfo, args, loadBundleType, new ReactNativeDelegate.LoadRnCallBack() {
            @Override
            public void loadFailed() {
                mEmptyAndErrorView.showNetworkError();
                // After a failure the type switches for the next retry only; this delegate has
                // already been created with the old type.
                loadBundleType = ReactNativeDelegate.ReactNativeLoadType.ASSETS.getType();
            }

            @Override
            public void loadSuccess() {
                mEmptyAndErrorView.dismiss();
            }
        });
        ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();
        // Inserted back at index 0 so the overlay keeps drawing on top.
        mRelativeLayout.addView(reactRootView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The old delegate's onDestroy also took the host of the cached, shared React instance down.
        mReactNativeFragmentDelegate.onResume();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while hidden; onHiddenChanged forwards visibility changes separately.
        if (mReactNativeFragmentDelegate != null && !isHidden()) {
            mReactNativeFragmentDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactNativeFragmentDelegate != null && !isHidden()) {
            mReactNativeFragmentDelegate.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate is told to destroy when the view goes away as well as in onDestroy; the
        // field is left set in both cases.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (mReactNativeFragmentDelegate != null) {
            // The delegate is notified before the base class handles the change.
            mReactNativeFragmentDelegate.onHiddenChanged(hidden);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (mReactNativeFragmentDelegate != null) {
            // The delegate handles the back press; its result is only logged and does not change
            // what happens next.
            boolean backPressed = mReactNativeFragmentDelegate.onBackPressed();
            LogUtil.d(TAG, "-------->" + backPressed);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mReactNativeFragmentDelegate != null) {
            // Forwarded so the React side receives results of activities it started.
            this.mReactNativeFragmentDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the delegate typed as its base class ReactNativeDelegate.
     */
    public ReactNativeDelegate getDelegate() {
        return mReactNativeFragmentDelegate;
    }


}
