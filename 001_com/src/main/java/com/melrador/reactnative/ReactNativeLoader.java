/*
 * Creates or reuses one AJReactRootView per tag. load first detaches any cached view for the tag,
 * then takes one of two paths. A cached view gets its MutableContextWrapper pointed at the new
 * context and its properties updated. Otherwise a new view is built with its own
 * ReactInstanceManager, whose context-ready listener starts the application. Both paths arm an
 * 8-second timeout that reports failure unless the view draws content first. deatchView switches a
 * cached view back to the application context so it stops referencing the previous Activity.
 */
package com.melrador.reactnative;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.melrador.app.ActivityManager;
import com.melrador.log.IhomeLog;
import com.melrador.sdk.android.patch.PatchUtil;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.util.ThreadUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ReactRootView 加载与缓存
 */
public class ReactNativeLoader {
    private static final String TAG = "ReactNativeLoader";
    /**
     * Keyed by tag; the shown methods only add entries, so a cached view keeps its instance
     * manager for later reuse.
     */
    private static final Map<String, AJReactRootView> mCache = new ArrayMap<>();

    /**
     * 池化 扩展
     */
    public static AJReactRootView load(Context context, ModuleInfo moduleInfo, Bundle bundle,
                                       ReactNativeDelegate.LoadRnCallBack mLoadRnCallBack) {
        return load(context, moduleInfo, bundle, null, mLoadRnCallBack);
    }

    /**
     * 池化 扩展
     */
    public static AJReactRootView load(Context context, ModuleInfo moduleInfo, Bundle bundle, String tag,
                                       ReactNativeDelegate.LoadRnCallBack mLoadRnCallBack) {
        if (TextUtils.isEmpty(tag)) {
            tag = moduleInfo.getModuleName();
        }
        IhomeLog.debug(TAG, "load bundle " + tag);
        // Removes the cached view from its old parent first, since a view that still has a parent
        // cannot be added to a new one.
        deatchView(tag);
        AJReactRootView mReactRootView = mCache.get(tag);
        // Reuse depends on the MutableContextWrapper installed at creation, which lets the context
        // be swapped without rebuilding the view.
        if (mReactRootView != null && mReactRootView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) mReactRootView.getContext()).setBaseContext(context);
            // A reused view keeps its running application and receives the new bundle as updated
            // properties.
            mReactRootView.setAppProperties(bundle);
            setCallBack(moduleInfo, mLoadRnCallBack, mReactRootView, "模块缓存加载");
        } else {
            mReactRootView = new AJReactRootView(new MutableContextWrapper(context));
            setCallBack(moduleInfo, mLoadRnCallBack, mReactRootView, "模块初始化加载");
            // Each new view gets its own instance manager, whose bundle source is chosen in
            // createReactInstanceManager.
            ReactInstanceManager mInstanceManager = createReactInstanceManager((Application) context.
                            getApplicationContext(), moduleInfo
                    , ReactNativeManager.getReactPackages());
            AJReactRootView finalRootView = mReactRootView;
            mInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    finalRootView.startReactApplication(mInstanceManager, moduleInfo.getModuleName(), bundle);
                    if (mLoadRnCallBack != null) {
                        mLoadRnCallBack.onReactContextInitialized();
                    }
                    // Removed after the first call so a later context recreation does not start
                    // the application a second time.
                    mInstanceManager.removeReactInstanceEventListener(this);
                }
            });
            // Starts building the context only if the manager has not begun, avoiding a second
            // creation.
            if (!mInstanceManager.hasStartedCreatingInitialContext()) {
                mInstanceManager.createReactContextInBackground();
            }
            // Cached before the context is ready, so a second load with the same tag reuses this
            // view instead of creating another manager.
            mCache.put(tag, mReactRootView);
        }
        return mReactRootView;
    }

    private static void setCallBack(ModuleInfo moduleInfo, ReactNativeDelegate.LoadRnCallBack mLoadRnCallBack,
                                    AJReactRootView mReactRootView, String message) {
        // Shared flag that tells the timeout whether the display already happened; the display
        // callback sets it.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // Re-arms the one-shot statistic so the next draw with children fires the display
        // callback.
        mReactRootView.setAllowStatistic(true);
        Runnable runnable = () -> {
            if (!atomicBoolean.get() && mLoadRnCallBack != null) {
                mLoadRnCallBack.loadFailed();
            }
        };
        mReactRootView.setReactRootViewDisplayCallback(() -> {
            IhomeLog.debug(TAG, "ReactNative 模块加载成功 : " + moduleInfo.getModuleName());
            if (mLoadRnCallBack != null) {
                mLoadRnCallBack.loadSuccess();
            }
            atomicBoolean.set(true);
            ThreadUtils.removeCallback(runnable);
        });
        // If no child is drawn within 8000 ms, loadFailed is called; a display before then sets
        // the flag and removes the pending runnable.
        ThreadUtils.runOnUiThread(runnable, 8000L);
    }

    /**
     * 按加载来源重新加载模块
     */
    public static ReactRootView reLoad(Context context, ModuleInfo moduleInfo, Bundle bundle, String tag, String from, ReactNativeDelegate.LoadRnCallBack mLoadRnCallBack) {
        // A from equal to "files" looks the module up by name alone; any other value searches the
        // default module infos. from must be non-null.
        return load(context, from.equals(ReactNativeDelegate.ReactNativeLoadType.FILES.getType()) ?
                ReactNativeManager.getEnableModule(moduleInfo.getModuleName()) :
                ReactNativeManager.getEnableModule(ReactNativeManager.getDefaultModuleInfos(), moduleInfo.getModuleName()), bundle, tag, mLoadRnCallBack);
    }

    /**
     * 创建ReactInstanceManager
     */
    public static ReactInstanceManager createReactInstanceManager(Application application, ModuleInfo moduleInfo, List<ReactPackage> packages) {
        ReactInstanceManagerBuilder mInstanceManagerBuilder = ReactInstanceManager.builder();
        mInstanceManagerBuilder.setApplication(application);
        if (packages != null) {
            mInstanceManagerBuilder.addPackages(packages);
        }
        // Developer support is off and the lifecycle starts as RESUMED, bound to whatever activity
        // ActivityManager reports as current.
        mInstanceManagerBuilder.setJSMainModulePath("index");
        mInstanceManagerBuilder.setInitialLifecycleState(LifecycleState.RESUMED);
        mInstanceManagerBuilder.setUseDeveloperSupport(false);
        mInstanceManagerBuilder.setCurrentActivity(ActivityManager.getActivityManager().currentActivity());
        // A valid module bundle is loaded from disk as bundlePath/bundleName, for example
        // "/data/m" and "index.bundle" give "/data/m/index.bundle"; otherwise the asset
        // defBundlePath/bundleName is used.
        if (PatchUtil.isValidModuleBundle(moduleInfo)) {
            mInstanceManagerBuilder.setJSBundleFile(moduleInfo.getBundlePath() + File.separator + moduleInfo.getBundleName());
        } else {
            mInstanceManagerBuilder.setBundleAssetName(moduleInfo.getDefBundlePath() + File.separator + moduleInfo.getBundleName());
        }
        return mInstanceManagerBuilder.build();
    }

    /**
     * 分离View
     */
    public static void deatchView(String tag) {
        try {
            ReactRootView mReactRootView = mCache.get(tag);
            if (mReactRootView == null) {
                return;
            }
            ViewGroup mViewGroup = (ViewGroup) mReactRootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(mReactRootView);
            }
            // Switching to the application context releases the previous Activity; load sets the
            // new context again when the view is reused.
            if (mReactRootView.getContext() instanceof MutableContextWrapper) {
                ((MutableContextWrapper) mReactRootView.getContext())
                        .setBaseContext(mReactRootView.getContext().getApplicationContext());
            }
        } catch (Throwable e) {
            // Failures are only printed, so load continues with the view in whatever state
            // detaching left it.
            e.printStackTrace();
        }
    }
}
