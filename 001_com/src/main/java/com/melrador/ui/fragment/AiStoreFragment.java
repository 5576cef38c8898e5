/*
 * Embeds the React Native module registered under ReactNativeModule.MALL in a fragment, or shows a
 * bare placeholder view when no such module is enabled. onCreateView builds a delegate that loads
 * the module and stacks its root view under an empty/error overlay. The delegate's load callbacks
 * dismiss the overlay or switch it to a network error. Lifecycle events, hidden changes and back
 * presses are passed to the delegate only when it exists, and showing the fragment also sends a
 * page-view tracker hit.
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
import com.melrador.reactnative.ReactNativeDelegate;
import com.melrador.reactnative.ReactNativeFragmentDelegate;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.view.EmptyAndErrorView;
import com.melrador.util.GATracker;

public class AiStoreFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {

    /**
     * Created lazily the first time the fragment is shown, then reused for every later page-view
     * hit.
     */
    GATracker tracker;
    private RelativeLayout relativeLayout;
    private ReactNativeFragmentDelegate mDelegate;
    private EmptyAndErrorView emptyAndErrorView;


    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_me;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null result means no module is enabled, so the else branch runs and mDelegate stays
        // null; every forwarding method below then does nothing.
        ModuleInfo enableModule = ReactNativeManager.getEnableModule(ReactNativeManager.ReactNativeModule.MALL.getModuleName());
        if (enableModule != null) {
            // 真实rn加载
            Bundle params = new Bundle();
            params.putInt("extra_int_rn", 0);
            // These callbacks use emptyAndErrorView, which is only assigned later, when initView
            // runs below after the delegate is built.
            mDelegate = new ReactNativeFragmentDelegate(this, enableModule, params, new ReactNativeDelegate.LoadRnCallBack(){
                @Override
                public void loadSuccess() {
                    emptyAndErrorView.dismiss();
                }

                @Override
                public void loadFailed() {
                    emptyAndErrorView.showNetworkError();
                }
            });

            ReactRootView rnRoot = mDelegate.getReactRootView();
            relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The React root is added first so the empty layout added next is drawn above it,
            // covering it until loadSuccess dismisses the overlay.
            relativeLayout.addView(rnRoot, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Inflated without a parent, so its root layout attributes are not applied and the
            // plain addView below gives it the container's default layout params.
            View fL = inflater.inflate(R.layout.layout_empty, null);
            relativeLayout.addView(fL);
            // This sets emptyAndErrorView and shows loading, which loadSuccess later dismisses
            // and loadFailed turns into the failure view.
            initView(relativeLayout);
            return relativeLayout;
        } else {
            View noEnableModel = new View(getActivity());
            return noEnableModel;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //当Fragment可见时调用
        if (mDelegate != null && !isHidden()) {
            mDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //当Fragment不可见时调用
        if (mDelegate != null && !isHidden()) {
            mDelegate.onPause();
        }
    }

    @Override
    public void initView(View view) {
        dismissLoading();
        emptyAndErrorView = view.findViewById(R.id.empty_view_home);
        emptyAndErrorView.showLoading();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void initTitle(View view) {
        super.initTitle(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
    }

    /**
     * React Native calls this when the JS side leaves a back press unhandled; it is handed back to
     * the delegate.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        if (mDelegate != null) {
            mDelegate.onBackPressed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(tracker == null){
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/艾商城");
        }
        if (mDelegate != null) {
            mDelegate.onHiddenChanged(hidden);
        }
    }



}
