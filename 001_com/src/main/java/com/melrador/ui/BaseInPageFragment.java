/*
 * Provides the same layout inflation, title-bar helpers, toast helpers and analytics forwarding as
 * BaseFragment, but without a loading dialog, timeout Handler or permission handling.
 */
package com.melrador.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrador.R;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.ResponseData;
import com.melrador.ui.helper.ToastHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseInPageFragment extends Fragment implements CallBackListener {
    public View mContentView;
    public TextView mTitle, mLeftCity;
    public ImageView mRightImg, mLeftText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no Handler or dialog created here, nothing needs cleaning up in onDestroyView, so
        // none is overridden.
        mContentView = LayoutInflater.from(getActivity()).inflate(getContentLayoutRes(), null);


        // Title views are found before initView so subclasses can set the title there; initData
        // runs last, after click listeners are attached.
        initTitle(mContentView);
        initView(mContentView);
        setOnClickListener();
        initData();
        return mContentView;
    }

    public abstract void initData();

    public abstract void setOnClickListener();

    public abstract void initView(View view);

    /**
     * fragment layout id
     */
    public abstract int getContentLayoutRes();

    /**
     * findViewById returns null for any id missing from the layout, leaving that field null.
     */
    public void initTitle(View view) {
        mLeftText = (ImageView) view.findViewById(R.id.left_text);
        mTitle = (TextView) view.findViewById(R.id.title_content);
        mRightImg = (ImageView) view.findViewById(R.id.right_img);
        mLeftCity = (TextView) view.findViewById(R.id.left_city);
    }

    public void setLeftImageGone() {
        if (null != mLeftText) {
            mLeftText.setVisibility(View.GONE);
        }
    }

    /**
     * Requires right_img in the layout; only setLeftImageGone and setTitleContent tolerate a
     * missing view.
     */
    public void setRightImageGone() {
        mRightImg.setVisibility(View.GONE);
    }

    public void setRightImageRes(int id) {
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(id);
    }

    /**
     * Makes the left city label visible before setting its text, so it appears even if the layout
     * starts it hidden.
     */
    public void setLeftCity(String city) {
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


    /**
     * Empty CallBackListener defaults, so subclasses override only what they need.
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
        // Each analytics call follows super, matching BaseFragment's forwarding of view creation,
        // resume, hidden changes and visibility hints.
        super.onViewCreated(view, savedInstanceState);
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
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);

    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {  //Fragment可见监听
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
