/*
 * Hosts one React Native module inside a fragment and falls back to an error view when the bundle
 * cannot be loaded. onCreateView picks the module's bundle info, or the default home bundle if
 * none is enabled, and loadRootView builds a RelativeLayout. That layout holds an empty/error view
 * with the ReactRootView from a ReactNativeFragmentDelegate on top. The fragment lifecycle, back
 * presses, activity results and hidden changes are forwarded to that delegate. Tapping retry swaps
 * in a new delegate. While the IM module is shown, system notifications are suppressed and unread
 * messages are marked read.
 */
package com.melrador.ui.fragment.container;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.R;
import com.melrador.app.PreferenceManager;
import com.melrador.imcore.IMCoreManager;
import com.melrador.imcore.api.service.NotifyListener;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.log.IhomeLog;
import com.melrador.reactnative.ReactNativeDelegate;
import com.melrador.reactnative.ReactNativeFragmentDelegate;
import com.melrador.reactnative.ReactNativeLoader;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.view.EmptyAndErrorView;
import com.melrador.util.GATracker;
import com.melrador.util.LogUtil;
import com.melrador.util.UpdateFloatingStateUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class RNFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {

    public static final String ARGUMENT_MODULE_NAME = "module_name";
    public static final String ARGUMENT_MODULE_PAGE_INDEX = "page_index";
    public static final String RN_URI = "rn_uri";
    String uri;
    String moduleName;
    int pageIndex;
    private ReactNativeFragmentDelegate mReactNativeFragmentDelegate;
    private static final String TAG = "RNFragment";

    private EmptyAndErrorView mEmptyAndErrorView;
    /**
     * Used only by reloadBundle; after a failed retry it switches to ASSETS, so every later retry
     * loads the bundled asset copy.
     */
    private String loadBundleType = ReactNativeDelegate.ReactNativeLoadType.FILES.getType();

    private RelativeLayout mRelativeLayout;
    /**
     * 是否还未经过第一次onResume
     */
    private boolean isFirstInit = true;

    /**
     * Collects the values for newInstance; modules left unset become "decoration" in onCreateView.
     */
    public static class Builder {
        String moduleName = null;
        String uri = null;
        int pageIndex = 0;
        Bundle extras;

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public RNFragment build() {
            return RNFragment.newInstance(moduleName, uri, pageIndex, extras);
        }

        public Builder setBundle(Bundle extras) {
            this.extras = extras;
            return this;
        }
    }

    /**
     * The extras are merged last, so an extras key named "page_index", "module_name" or "rn_uri"
     * overrides the value given to the builder. For example, extras holding page_index 2 win over
     * setPageIndex(1).
     */
    private static RNFragment newInstance(String moduleName, String uri, int pageIndex, Bundle extras) {
        Bundle args = new Bundle();
        RNFragment fragment = new RNFragment();
        fragment.setArguments(args);

        args.putInt(ARGUMENT_MODULE_PAGE_INDEX, pageIndex);
        args.putString(ARGUMENT_MODULE_NAME, moduleName);
        args.putString(RN_URI, uri);
        if (extras != null) {
            args.putAll(extras);
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments the fragment gets a null module and shows only the network error view.
        if (getArguments() != null) {
            uri = getArguments().getString(RN_URI);
            moduleName = getArguments().getString(ARGUMENT_MODULE_NAME);
            pageIndex = getArguments().getInt(ARGUMENT_MODULE_PAGE_INDEX, 0);
            if (TextUtils.isEmpty(moduleName)) moduleName = "decoration";
            ModuleInfo enableModule = ReactNativeManager.getEnableModule(moduleName);

            // This runs before the null check; trackEvent catches whatever a null module causes
            // and only logs it.
            trackEvent("action_bundle_open", enableModule);

            if (enableModule != null) {
                // These preference counters record how often a downloaded bundle versus the
                // fallback was opened; nothing here reads them back except to increment.
                int success = PreferenceManager.getPreferenceUtil().getInt("bundleSuccessCount", 0);
                Logger.d("正常bundle包加载" + success);
                PreferenceManager.getPreferenceUtil().put("bundleSuccessCount", success + 1);
                return loadRootView(inflater, enableModule);
            } else {
                //当moduleInfo为空的时候，说明没有下载过这个模块的bundle包
                //使用assets下的bundle包加载RN容器，避免出现空白现象
                ModuleInfo defaultBundleInfo = ReactNativeManager.getEnableModule(ReactNativeManager.getDefaultModuleInfos(), ReactNativeManager.ReactNativeModule.HOME.getModuleName());
                int fail = PreferenceManager.getPreferenceUtil().getInt("bundleFailedCount", 0);
                Logger.d("moduleInfo为空,assets中bundle包加载" + fail);
                PreferenceManager.getPreferenceUtil().put("bundleFailedCount", fail + 1);
                return loadRootView(inflater, defaultBundleInfo);
            }
        }
        return loadRootView(inflater, null);
    }


    /**
     * Builds the container each time the view is created. With a module it attaches the React root
     * view and runs initView, setOnClickListener and initData in that order. With a null module it
     * shows the network error directly.
     */
    private View loadRootView(LayoutInflater inflater, ModuleInfo enableModule) {
        mRelativeLayout = new RelativeLayout(getActivity());
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty/error layout is added first. The React root view added later therefore stacks
        // above it.
        mRelativeLayout.addView(inflater.inflate(R.layout.layout_empty, null));
        if (enableModule != null) {
            Bundle bundle = new Bundle();
            bundle.putString("app_router", uri);
            bundle.putInt("extra_int_rn", pageIndex);

            if (getArguments() != null) {
                // Arguments are merged after the two router keys, so an argument with the same key
                // replaces them.
                bundle.putAll(getArguments());
            }

            Log.d(TAG, "loadRootView: ---->" + enableModule.toString());
            mReactNativeFragmentDelegate = new ReactNativeFragmentDelegate(this, enableModule, bundle, new ReactNativeDelegate.LoadRnCallBack() {
                @Override
                public void loadFailed() {
                    // Load callbacks only toggle the error view; the root view stays attached
                    // either way.
                    mEmptyAndErrorView.showNetworkError();
                }

                @Override
                public void loadSuccess() {
                    mEmptyAndErrorView.dismiss();
                }
            });
            ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();
            mRelativeLayout.addView(reactRootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // initView must follow the inflation above, because it looks up the error view inside
            // mRelativeLayout.
            initView(mRelativeLayout);
            setOnClickListener();
            initData();
        } else {
            initView(mRelativeLayout);
            // Overrides the loading state that initView just set.
            mEmptyAndErrorView.showNetworkError();
        }
        return mRelativeLayout;
    }

    @Override
    public void initView(View rootView) {
        // Every call resets the error view to loading and rebinds retry to reloadBundle.
        dismissLoading();
        mEmptyAndErrorView = (EmptyAndErrorView) rootView.findViewById(R.id.empty_view_home);
        mEmptyAndErrorView.showLoading();
        mEmptyAndErrorView.setOnTryAgainListener(() -> reloadBundle());

    }

    /**
     * Replaces the current delegate with a fresh one that loads with loadBundleType (FILES on the
     * first retry, ASSETS after any failed retry).
     */
    private void reloadBundle() {
        // The old root view is removed before its delegate is destroyed, so only one ReactRootView
        // is ever attached.
        if (mReactNativeFragmentDelegate != null) {
            mRelativeLayout.removeView(mReactNativeFragmentDelegate.getReactRootView());
            mReactNativeFragmentDelegate.onDestroy();
        }
        ModuleInfo enableModule = ReactNativeManager.getEnableModule(moduleName);
        Bundle bundle = new Bundle();
        bundle.putString("app_router", uri);
        bundle.putInt("extra_int_rn", pageIndex);

        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }
        mReactNativeFragmentDelegate = new ReactNativeFragmentDelegate(this, enableModule, bundle, loadBundleType, new ReactNativeDelegate.LoadRnCallBack() {
            @Override
            public void loadFailed() {
                mEmptyAndErrorView.showNetworkError();

                //加载失败后，下次重试改用assets中的bundle包
                loadBundleType = ReactNativeDelegate.ReactNativeLoadType.ASSETS.getType();
            }

            @Override
            public void loadSuccess() {
                mEmptyAndErrorView.dismiss();
            }
        });
        ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();
        // Inserted at index 0, beneath the error view, which stays visible until loadSuccess
        // dismisses it.
        mRelativeLayout.addView(reactRootView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
    public void onStart() {
        super.onStart();
        // While the IM module is in the foreground, notifications are turned off, the tray is
        // cleared and unread messages are marked read; onStop turns notifications back on.
        if (TextUtils.equals(moduleName, ReactNativeManager.ReactNativeModule.IM.getModuleName())) {
            cancelNotify();
            IMCoreManager.clearNotification();
            //进入会话页面时，将未读消息全部设置为已读
            IMDataBase.upDateAllUnRead();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (TextUtils.equals(moduleName,ReactNativeManager.ReactNativeModule.IM.getModuleName())) {
            needNotify();
        }
    }

    private void cancelNotify() {
        NotifyListener.setNeedNotification(false);
    }

    private void needNotify() {
        NotifyListener.setNeedNotification(true);
    }

    /**
     * @return 是否已挂载reactRootView（容器为空时也视为无需重新挂载）
     */
    private boolean hasRootView() {
        if (mRelativeLayout == null) return true;
        for (int i = 0; i < mRelativeLayout.getChildCount(); i++) {
            if (mRelativeLayout.getChildAt(i) instanceof ReactRootView) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新挂载reactRootView
     */
    private void reloadView() {
        // Runs on every onResume except the first one, which directly follows onCreateView. If the
        // container no longer holds a ReactRootView, the delegate's view is reattached at index 0
        // with freshly built app properties.
        if (!hasRootView() && !isFirstInit) {
            LogUtil.d("------>", "reloadView");

            Bundle bundle = new Bundle();
            bundle.putString("app_router", uri);
            bundle.putInt("extra_int_rn", pageIndex);

            if (getArguments() != null) {
                bundle.putAll(getArguments());
            }
            ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();
            reactRootView.setAppProperties(bundle);
            // The module's view is detached through ReactNativeLoader before it is added back
            // here.
            ReactNativeLoader.deatchView(moduleName);
            mRelativeLayout.addView(reactRootView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the floating-state flag for this module and uri, then destroys the delegate.
        UpdateFloatingStateUtils.setCurrentSolutionDetailPage(moduleName, uri, false);
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("------>", "onResume");
        // A hidden fragment does not resume its delegate; onHiddenChanged forwards visibility
        // separately.
        if (mReactNativeFragmentDelegate != null && !isHidden()) {
            mReactNativeFragmentDelegate.onResume();
        }

        reloadView();
        // Cleared only after reloadView has run, so the first resume never reattaches.
        isFirstInit = false;
        if (isHidden()) return;

    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing is skipped while hidden, mirroring onResume.
        if (mReactNativeFragmentDelegate != null && !isHidden()) {
            mReactNativeFragmentDelegate.onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate is destroyed here as well as in onDestroy.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // The delegate hears about the visibility change before the base class handles it.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onHiddenChanged(hidden);
        }

        super.onHiddenChanged(hidden);

    }

    public ReactNativeDelegate getDelegate() {
        return mReactNativeFragmentDelegate;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.react_root_view;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // With a delegate, the back press goes to it and its result is only logged. Without one,
        // the module view is detached and the activity finishes.
        if (mReactNativeFragmentDelegate != null) {
            boolean flag = mReactNativeFragmentDelegate.onBackPressed();
            LogUtil.d(TAG, "invokeDefaultOnBackPressed: " + flag);
        } else {
            ReactNativeLoader.deatchView(moduleName);
            getActivity().finish();
        }

    }

    /**
     * Sends the module code and version as event parameters; any exception is logged and swallowed
     * so opening the page continues.
     */
    private void trackEvent(String eventId, ModuleInfo moduleInfo) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("name", moduleInfo.getModuleCode());
            map.put("version", moduleInfo.getVersionCode());
            GATracker.trackEvent(eventId, map);
        } catch (Exception e) {
            IhomeLog.error(TAG, e.getMessage());
        }
    }
}
