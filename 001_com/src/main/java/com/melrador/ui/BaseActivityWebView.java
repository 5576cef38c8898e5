/*
 * Abstract base for web-view screens, built on com.melrador.ui.activity.BaseActivity, a different
 * class from the one of the same name in com.melrador.ui. Subclasses call init() after setting
 * their layout; it finds the title-bar views, then runs their initView and setOnClickListener. The
 * title and button setters act on those found views, resume and pause are reported to
 * AnalyticsManager, and the HTTP callbacks do nothing by default. A static exit() ends the whole
 * process.
 */
package com.melrador.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.ResponseData;
import com.melrador.ui.helper.ToastHelper;

public abstract class BaseActivityWebView extends com.melrador.ui.activity.BaseActivity implements CallBackListener {
	// ----------------------------------------------------------------------------------------------
	// 界面组件
	public ImageView mLeftText;
	/**
	 * These title-bar views belong to this class and are filled by initTitle. They are null before
	 * init runs or when the layout lacks an ID, and the setters then throw NullPointerException.
	 */
	public TextView mRightText;
	public ImageView mRightImg;
	public TextView mRightBtn;
	public TextView mTitle;

	// ----------------------------------------------------------------------------------------------
	// 系统函数
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 初始化标题栏、界面和监听
	 */
	public void init() {
		// Must follow setContentView, so the title views are found before the subclass's initView
		// and listeners run.
		initTitle();
		initView();
		setOnClickListener();
	}

	public void gaFinish() {
		// Calls the parent finish directly, bypassing any finish override in a subclass.
		super.finish();
	}

	@Override
	public abstract void initView();

	/**
	 * 设置监听
	 */
	public abstract void setOnClickListener();

	/**
	 * 初始化顶部标题栏
	 */
	public void initTitle() {
		mLeftText = (ImageView) findViewById(R.id.left_text);
		mTitle = (TextView) findViewById(R.id.title_content);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightText = (TextView) findViewById(R.id.right_text);
	}

	/**
	 * 设置标题旁边图片不显示
	 */
	public void setLeftImageGone() {
		mLeftText.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧第一个图片不显示
	 */
	public void setRightImageGone() {
		mRightImg.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧第一个图片
	 */
	public void setRightImageRes(int resId) {
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(resId);
	}

	/**
	 * 设置右侧文本
	 */
	public void setRightText(int resId) {
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(resId);
	}

	/**
	 * 设置右侧文本字体颜色
	 */
	public void setRightTextColor(int color) {
		mRightText.setTextColor(color);
	}

	/**
	 * 设置标题文本
	 */
	public void setTitleContent(int resId) {
		setTitleContent(getString(resId));
	}

	/**
	 * 设置标题文本
	 */
	public void setTitleContent(String resStr) {
		mTitle.setText(resStr);
	}

	/**
	 * 设置标题文本颜色
	 */
	public void setTitleTextColor(int color) {
		mTitle.setTextColor(color);
	}

	/**
	 * 设置右侧按钮--显示
	 */
	public void setRightButtonVisibile() {
		mRightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧按钮的背景图片
	 */
	public void setRightButtonBackground(int resId) {
		mRightBtn.setBackgroundResource(resId);
	}

	/**
	 * 设置右侧按钮的文本
	 */
	public void setRightButtonText(int resId) {
		setRightButtonText(getString(resId));
	}

	/**
	 * 设置右侧按钮的文本
	 */
	public void setRightButtonText(String resStr) {
		mRightBtn.setText(resStr);
	}

	/**
	 * 设置右侧按钮的文字大小
	 */
	public void setRightButtonTextSize(int size) {
		mRightBtn.setTextSize(size);
	}

	/**
	 * 显示字符串
	 */
	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * 显示字符串
	 */
	public void showToast(String str) {
		ToastHelper.showToast(str);
	}

	/**
	 * 退出应用
	 */
	public static void exit() {
		// Waits 100 ms, then ends the whole process with status 0, not just this activity; it is
		// static, so it needs no instance.
		SystemClock.sleep(100);
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so AnalyticsManager sees each resume matched by a pause.
		AnalyticsManager.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.onActivityPause(this);
	}

	/**
	 * Both callbacks are empty here; subclasses override them to handle responses and errors.
	 */
	@Override
	public void onResult(int tag, ResponseData responseData) {
		
	}

	@Override
	public void onError() {

	}
}
