/*
 * Hosts the React Native user module in a fragment, with a loading and error overlay on top of it.
 * onCreateView looks up the enabled USER module; when one exists it builds a
 * ReactNativeFragmentDelegate, stacks its root view and the inflated layout_empty in a
 * RelativeLayout, and calls initView to show loading until the delegate's callback dismisses it or
 * shows a network error. Resume, pause, hide, destroy and back-press events reach the delegate
 * only if it was created. While visible, onResume and onHiddenChanged send a tracker hit and
 * recount unread messages off the main thread.
 */
package com.melrador.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.db.DBHelper;
import com.melrador.model.jpush.Message;
import com.melrador.reactnative.ReactNativeDelegate;
import com.melrador.reactnative.ReactNativeFragmentDelegate;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.ui.view.EmptyAndErrorView;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.LogUtil;
import com.melrador.util.helper.CustomerServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @description   mine page
 */
@Deprecated
public class MyFragment extends com.melrador.ui.BaseFragment implements DefaultHardwareBackBtnHandler {

    private EmptyAndErrorView mEmptyAndErrorView;

    private RelativeLayout mRelativeLayout;

    private ReactNativeFragmentDelegate mReactNativeFragmentDelegate;

    /**
     * Created on the first visible resume or un-hide and reused after that.
     */
    GATracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null result means the module is not enabled; the fragment then returns a blank View
        // and mReactNativeFragmentDelegate stays null, which is why every later use checks it.
        ModuleInfo moduleInfo = ReactNativeManager.getEnableModule(ReactNativeManager.ReactNativeModule.USER.getModuleName());
        if (moduleInfo != null) { //rn is available
            Bundle bundle = new Bundle();
            bundle.putInt("extra_int_rn", 24);
            mReactNativeFragmentDelegate = new ReactNativeFragmentDelegate(this, moduleInfo, bundle, new ReactNativeDelegate.LoadRnCallBack() {
                @Override
                public void loadSuccess() {
                    // This hides the loading view that initView shows, so it relies on initView
                    // having already set mEmptyAndErrorView.
                    mEmptyAndErrorView.dismiss();
                }

                @Override
                public void loadFailed() {
                    mEmptyAndErrorView.showNetworkError();
                }
            });
            ReactRootView reactRootView = mReactNativeFragmentDelegate.getReactRootView();

            mRelativeLayout = new RelativeLayout(getActivity());
            mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mRelativeLayout.addView(reactRootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // Inflated without a parent and added after the React root view, so it is drawn above
            // it and covers it while loading or showing an error.
            View view = inflater.inflate(R.layout.layout_empty, null);

            mRelativeLayout.addView(view);

            // Must come after the overlay is added, because initView looks up empty_view_home
            // inside mRelativeLayout.
            initView(mRelativeLayout);
            return mRelativeLayout;
        }
        return new View(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment still receives onResume with its host, so tracking and counting run
        // only when visible; onHiddenChanged covers the later switch to visible.
        if (!isHidden()) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/我的");
            setMessageCount();
        }

        // The delegate is resumed and paused only while visible; hide and show reach it through
        // onHiddenChanged instead.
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

    @SuppressLint("CheckResult")
    private void setMessageCount() {
        // The map body runs on an io thread because it opens the database; the total is delivered
        // on the main thread and written to the log.
        Observable.just(1).map(integer -> {
            DBHelper dbHelper = new DBHelper(getActivity());
            List<Message> msgList;
            // Messages are loaded for the user's mobile number, or with an empty key when the
            // number is null.
            if (null != UserResource.getUserInfo().getMoblieNumber())
                msgList = dbHelper.loadAllMessage(UserResource.getUserInfo().getMoblieNumber());
            else
                msgList = dbHelper.loadAllMessage("");
            // Sums unread counts over all messages; for example messages with 2, 0 and 1 unread
            // give 3, and a logged-in user with 4 unread customer service messages gets 3 + 4 = 7.
            int count = 0;
            if (null != msgList && !msgList.isEmpty()) {
                for (Message msg : msgList) {
                    count += msg.getMsgExtra().getUnReadCount();
                }
            }
            return AppUtils.isLoggedIn() ? count + CustomerServiceHelper.getUnreadMessageCount() : count;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> LogUtil.i("unread msg count : " + integer));
    }

    @Override
    public void initView(View view) {
        dismissLoading();
        // The loading state stays until loadSuccess or loadFailed on the delegate's callback
        // replaces it.
        mEmptyAndErrorView = view.findViewById(R.id.empty_view_home);
        mEmptyAndErrorView.showLoading();
    }

    @Override
    public void initTitle(View contentView) {

        super.initTitle(contentView);
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does nothing when no module was enabled.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Back presses the React host passes back go to the delegate; without one they are
        // dropped.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onBackPressed();
        }
    }

    @Override
    public void initData() {
        AnalyticsManager.onPageEvent("首页-我的", "首页");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (tracker == null) {
                tracker = new GATracker(getActivity());
            }
            tracker.sendTracker("/我的");
            setMessageCount();
        }

        // Both hide and show are forwarded, unlike the tracking above, which runs only on show.
        if (mReactNativeFragmentDelegate != null) {
            mReactNativeFragmentDelegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_me;
    }
}
