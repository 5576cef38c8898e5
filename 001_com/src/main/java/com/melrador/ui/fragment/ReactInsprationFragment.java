/*
 * Hosts the React Native LIFE module in a fragment, with the empty and error view laid over it.
 * onCreateView builds the ReactNativeFragmentDelegate only when ReactNativeManager reports the
 * module enabled, stacks its root view under layout_empty in a RelativeLayout, and shows loading
 * until the delegate reports success or failure. Lifecycle, hide and back-press events are handed
 * to the delegate when it exists. Each time the page becomes visible, by resume or by un-hide, it
 * sends a tracker hit and calls NativeModule.getUserInfo.
 */
package com.melrador.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.reactnative.ReactNativeDelegate;
import com.melrador.reactnative.ReactNativeFragmentDelegate;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.view.EmptyAndErrorView;
import com.melrador.util.GATracker;
import com.draremex.NativeModule;

/**
 * @description   inspiration home
 */
public class ReactInsprationFragment extends com.melrador.ui.BaseFragment implements DefaultHardwareBackBtnHandler {

    /**
     * Built lazily the first time the page is seen and reused afterwards.
     */
    private GATracker mTracker;

    private EmptyAndErrorView mEmptyAndErrorView;

    private ReactNativeFragmentDelegate mReactNativeFragmentDelegate;

    private RelativeLayout mRelativeLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no enabled module the delegate stays null and a blank View is returned, so the
        // overlay and error view are never created.
        ModuleInfo moduleInfo = ReactNativeManager.getEnableModule(ReactNativeManager.ReactNativeModule.LIFE.getModuleName());
        if (moduleInfo != null) { //rn is available
            Bundle bundle = new Bundle();
            // The bundle with its "extra_int_rn" value goes unchanged into the delegate.
            bundle.putInt("extra_int_rn", 5);
            mReactNativeFragmentDelegate = new ReactNativeFragmentDelegate(this, moduleInfo, bundle, new ReactNativeDelegate.LoadRnCallBack() {
                @Override
                public void loadSuccess() {
                    // This dismisses the loading view that initView shows and depends on initView
                    // having set it.
                    mEmptyAndErrorView.dismiss();
                }

                @Override
                public void loadFailed() {
                    mEmptyAndErrorView.showNetworkError();
                }
            });
            ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();

            mRelativeLayout = new RelativeLayout(getActivity());
            mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mRelativeLayout.addView(reactRootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            View view = inflater.inflate(R.layout.layout_empty, null);

            // Added last so it sits above the React root view in drawing order.
            mRelativeLayout.addView(view);


            // Runs only after the overlay is attached, since initView finds empty_view_home within
            // mRelativeLayout.
            initView(mRelativeLayout);
            return mRelativeLayout;
        }
        return new View(getActivity());
    }

    @Override
    public void initView(View view) {
        dismissLoading();
        // The view found here is the one the LoadRnCallBack later dismisses or switches to the
        // network error state.
        mEmptyAndErrorView = view.findViewById(R.id.empty_view_home);
        mEmptyAndErrorView.showLoading();
    }


    @Override
    public void initData() {
        AnalyticsManager.onPageEvent("首页-晒家", "首页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible triggers tracking and the user info call; the delegate
        // below receives both directions.
        if (!hidden) {
            if (mTracker == null) {
                mTracker = new GATracker(getActivity());
            }
            mTracker.sendTracker("/晒家首页");
            NativeModule.getUserInfo();
        }

        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks isHidden because a hidden fragment is still resumed along with its activity; the
        // same work for un-hiding happens in onHiddenChanged.
        if (!isHidden()) {
            if (mTracker == null) {
                mTracker = new GATracker(getActivity());
            }
            mTracker.sendTracker("/晒家首页");
            NativeModule.getUserInfo();
        }

        // Resume and pause reach the delegate only while the page is visible.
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
    public void invokeDefaultOnBackPressed() {
        // Does nothing if no module was enabled.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onBackPressed();
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.react_root_view;
    }

    @Override
    public void setOnClickListener() {

    }
}
