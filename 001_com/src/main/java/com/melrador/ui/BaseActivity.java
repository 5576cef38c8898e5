/*
 * Base screen for the app's activities. onCreate makes the status bar transparent, registers the
 * activity with EventBus and builds a Transferee, and onDestroy undoes these steps. Subclasses set
 * their layout, then call init(), which finds the title-bar views and runs their initView and
 * setOnClickListener hooks; the title setters depend on that lookup. The class keeps one lazily
 * built loading dialog and turns permission checks into doAfterPermission calls. It also shows or
 * removes a floating view through FloatingManager, driven by resume, orientation changes and
 * EventUpdateFloatingMessage events on the main thread.
 */
package com.melrador.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.app.FloatingManager;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.ResponseData;
import com.melrador.sdk.android.core.utils.ScreenUtils;
import com.melrador.tilibrary.transfer.Transferee;
import com.melrador.ui.activity.launch.GuideSplashActivity;
import com.melrador.ui.activity.launch.SplashActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.AppUtils;
import com.melrador.util.EventUpdateFloatingMessage;
import com.melrador.util.LogUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.UpdateFloatingStateUtils;
import com.melrador.util.screen.AndroidBug5497Workaround;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public abstract class BaseActivity extends AppCompatActivity implements CallBackListener , UpdateFloatingStateUtils.FloatingCallBack{
	// ----------------------------------------------------------------------------------------------
	// 界面组件
	public ImageView mLeftText;
	/**
	 * Title-bar views stay null until initTitle runs, and findViewById leaves any of them null
	 * when the layout lacks that ID; the setters below then throw NullPointerException.
	 */
	public TextView mRightText;
	public ImageView mRightImg;
	public TextView mRightBtn;
	public TextView mTitle;

	AndroidBug5497Workaround bug5497;

	// ----------------------------------------------------------------------------------------------
	// //界面数据
	@Override
	public void onError() {
		// A failed request closes the loading dialog, so subclasses that override onError should
		// call super to keep that behaviour.
		dismissLoadingDialog();
	}

	// ----------------------------------------------------------------------------------------------
	// 辅助组建
	private Dialog mLoadingDialog;
	public void dismissLoading(){

	}

	/**
	 * Null until showFloating first builds it, and set back to null by removeFloating, so the next
	 * show creates a new manager.
	 */
	private FloatingManager floatingManager;

	// ----------------------------------------------------------------------------------------------
	// 系统函数
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// Runs before the Transferee is built, and it also registers this activity with EventBus;
		// onDestroy removes that registration.
		setTranslate(true);
		transferee = new Transferee(this).getDefault(this);//初始化实例
		// Hook for subclasses, called once transferee is already set.
		initTransferee();
	}

	protected Transferee transferee;

	protected void initTransferee(){

	}

	/**
	 * 透明状态栏并设置页面占满屏幕
	 */
	public void setTranslate(boolean isEntryFullScreen) {
		// On Lollipop and up, content is laid out under a transparent status bar. On Marshmallow
		// and up, the argument only toggles the light status bar flag: true gives dark icons and
		// false clears it. The other flags just set are kept.
		View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//解决状态栏与虚拟键和键盘的遮挡问题
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int option = decorView.getSystemUiVisibility();
			if (isEntryFullScreen) {
				option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decorView.setSystemUiVisibility(option);
		}
		// Registration happens here rather than in onCreate, so a second call on the same instance
		// would register the same subscriber again, which EventBus rejects with an exception.
		EventBus.getDefault().register(this);
	}

	@Override
	public Resources getResources() {//防止系统字体修改导致App字体也跟着修改
		Resources res = super.getResources();
		// A fresh default Configuration, with font scale 1.0, is applied on every resource lookup,
		// so text sizes ignore the system font setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes what onCreate and showFloating set up; the unregister call matches the register
		// in setTranslate.
		removeFloating();
		dismissLoading();
		transferee = null;
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * 初始化标题栏、界面和监听
	 */
	@Deprecated
	public void init() {
		// Call after setContentView: initTitle must find the title views before initView, which
		// may use the title setters, and listeners are attached last.
		initTitle();
		initView();
		setOnClickListener();
	}
	public abstract void initView();
	/**
	 * 设置监听
	 */
	public void setOnClickListener() {

	}
	/**
	 * 初始化顶部标题栏
	 */
	protected void initTitle() {
		mLeftText = (ImageView) findViewById(R.id.left_text);
		mTitle = (TextView) findViewById(R.id.title_content);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightText = (TextView) findViewById(R.id.right_text);
	}
	/**
	 * 设置标题旁边图片不显示
	 */
	protected void setLeftImageGone() {
		mLeftText.setVisibility(View.GONE);
	}
	/**
	 * 设置右侧第一个图片不显示
	 */
	protected void setRightImageGone() {
		mRightImg.setVisibility(View.GONE);
	}
	/**
	 * 设置右侧第一个图片
	 */
	protected void setRightImageRes(int resId) {
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(resId);
	}
	/**
	 * 设置右侧文本
	 */
	protected void setRightText(int resId) {
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(resId);
	}
	/**
	 * 设置右侧文本字体颜色
	 */
	protected void setRightTextColor(int color) {
		mRightText.setTextColor(color);
	}
	/**
	 * 设置标题文本
	 */
	protected void setTitleContent(int resId) {
		setTitleContent(getString(resId));
	}
	/**
	 * 设置标题文本
	 */
	protected void setTitleContent(String resStr) {
		mTitle.setText(resStr);
	}
	/**
	 * 设置标题文本颜色
	 */
	protected void setTitleTextColor(int color) {
		mTitle.setTextColor(color);
	}
	/**
	 * 设置右侧按钮--显示
	 */
	protected void setRightButtonVisibile() {
		mRightBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置右侧按钮的背景图片
	 */
	protected void setRightButtonBackground(int resId) {
		mRightBtn.setBackgroundResource(resId);
	}
	/**
	 * 设置右侧按钮的文本
	 */
	protected void setRightButtonText(int resId) {
		setRightButtonText(getString(resId));
	}
	/**
	 * 设置右侧按钮的文本
	 */
	protected void setRightButtonText(String resStr) {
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
		ToastHelper.showToast(getString(resId));
	}
	/**
	 * 显示字符串
	 */
	public void showToast(String str) {
		ToastHelper.showToast(str);
	}
	@Override
	public void onResult(int tag, ResponseData responseData) {

	}

	//----------------------------------Activity 生命周期-----------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity comes to the front it reapplies the last floating message held by
		// the application, so a state change made while this screen was hidden is picked up.
		UpdateFloatingStateUtils.updateFloatingState(AiHomeApplication.getInstance().getEventUpdateFloatingMessage(), this);
		LogUtil.d("--->" + this.getTitle());
		AnalyticsManager.onActivityResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps it from outliving the foreground.
		dismissLoadingDialog();
		AnalyticsManager.onActivityPause(this);
	}

	//-----------------	---------------------------------------------------------
	/**
	 * 显示加载圈
	 */
	public void showLoadingDialog() {
		// One dialog per activity is built on first use and then reused, so text set by the String
		// overload still shows on later calls to this one.
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.dialog);
			mLoadingDialog.setContentView(R.layout.layout_progress_window);
		}
		mLoadingDialog.show();
	}
	/**
	 * 显示加载圈,可显示文字的
	 *
	 * @param msg
	 */
	public void showLoadingDialog(String msg) {
		// The message is applied on every call. A null or empty msg keeps the current text.
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.dialog);
			mLoadingDialog.setContentView(R.layout.layout_progress_window);
		}
		if (!TextUtils.isEmpty(msg)) {
			TextView txtMsg = (TextView) mLoadingDialog.findViewById(R.id.txt_msg);
			txtMsg.setText(msg);
		}
		mLoadingDialog.show();
	}
	/**
	 * 关闭加载圈
	 */
	public void dismissLoadingDialog() {
		// Does nothing when no dialog exists or when it is already hidden.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	//------------------------------------权限申请----------------------------------------------------
	public void checkPermission(int requestCode, String permission) {
		// When the permission is already granted, the result callback runs at once and
		// synchronously. doAfterPermission therefore fires before this method returns, by the same
		// path as a granted request.
		if (ActivityCompat.checkSelfPermission(BaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
		} else {
			onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
		}
	}

	public void checkPermissions(int requestCode, String[] permissions){
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR of all checks stays 0
		// only if every permission is granted. For example, 0 | -1 | 0 gives -1, which triggers
		// the request.
		int hasPermission = PackageManager.PERMISSION_GRANTED;
		for (String permission : permissions){
			hasPermission |= ActivityCompat.checkSelfPermission(BaseActivity.this, permission);
		}
		if (hasPermission != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
		}else {
			// Only one grant entry is passed; every permission was already found granted above.
			onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Every result must be granted; an empty result, as from a cancelled request, counts as
		// denied.
		boolean allGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
			}
		}
		if (allGranted) {  // Permission Granted
			// doAfterPermission receives only the request code, so subclasses tell their requests
			// apart by it.
			doAfterPermission(requestCode);
		} else { // Permission Denied
			// Both branches show the same toast; neither opens settings, which is what
			// doOnPermissionRationale does when a subclass calls it.
			if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
				StringUtil.showToast(BaseActivity.this, "获取权限异常,请手动开启");
			} else {
				StringUtil.showToast(BaseActivity.this, "获取权限异常,请手动开启");
			}
		}
	}
	protected void doAfterPermission(int requestCode) {

	}
	protected void doOnPermissionRationale(int requestCode) {
		// Opens the system app-details page for this package so the user can grant permissions by
		// hand; requestCode is not used.
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	//-----------------------其他----------------------------------------------------------------------------------
	/**
	 * 判断是否返回登录界面
	 * @param retCode
	 * @return
	 */
	public boolean responseWithLogin(long retCode) {
		boolean result = false;
		// Only these three codes open LoginActivity and return true. Any other code returns false
		// without navigating, and this activity stays open beneath the login screen.
		if (retCode == 1048577L
				|| retCode == 1048579L
				|| retCode == 1048578L) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			result = true;
		}
		return result;
	}

	public void gotoLogin(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public void registerBug5497(){
		// 处理 键盘弹出 遮盖输入框的bug
		AndroidBug5497Workaround.assistActivity(this);
	}
	public void unRegisterBug5497(){
	}

	/*********浮窗事件***********/
	/**
	 * 需要外界刷新浮窗状态
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventUpdateFloatingMessage eventUpadateFloatingMessage) {
		// Type 2 hides the floating view and type 4 shows it; every other type goes to
		// updateFloatingState. Events arrive on the main thread while the activity is registered,
		// from setTranslate until onDestroy.
		if (eventUpadateFloatingMessage.getType() == 2) {
			UpdateFloatingStateUtils.setFloatViewVisible(View.GONE, BaseActivity.this);
		} else if (eventUpadateFloatingMessage.getType() == 4) {
			UpdateFloatingStateUtils.setFloatViewVisible(View.VISIBLE, BaseActivity.this);
		} else {
			UpdateFloatingStateUtils.updateFloatingState(eventUpadateFloatingMessage, BaseActivity.this);
		}
	}
	/**
	 * 监听屏幕旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the floating view in landscape and shows it otherwise. Android calls this only
		// when the activity handles orientation changes itself rather than being recreated.
		UpdateFloatingStateUtils.setFloatViewVisible(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE, this);
	}

	public void showFloating(){
		// Nothing is shown when the screen is wider than it is tall, for example 1920 by 1080, or
		// on either splash screen. For a logged-out user, any existing floating view is removed
		// instead.
		if(ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()){
			//当前是为横屏
			return ;
		}
		String clsName = getClass().getName();
		if(TextUtils.equals(GuideSplashActivity.class.getName(),clsName) || TextUtils.equals(SplashActivity.class.getName(),clsName)){
			return ;
		}
		if(!AppUtils.isLoggedIn()){
			removeFloating();
			return ;
		}
		// Built once and reused until removeFloating clears it.
		if(floatingManager == null){
			floatingManager = new FloatingManager(this);
		}
		floatingManager.showFloatView();
	}
	public void removeFloating(){
		if(floatingManager != null) {
			floatingManager.removeFloating();
			floatingManager = null;
		}
	}

	@Override
	public FloatingManager getFloatingManager(){
		return floatingManager;
	}

	/**
	 * The FloatingCallBack entry points delegate to showFloating and removeFloating, so the same
	 * checks apply to them.
	 */
	@Override
	public void floatingShow() {
		showFloating();
	}

	@Override
	public void disMissFloating() {
		removeFloating();
	}

	//-------------------基础功能---------------------------------------------------------------------
	public void gaFinish() {
		// Calls AppCompatActivity.finish directly, skipping any finish override in a subclass.
		super.finish();
	}
}
