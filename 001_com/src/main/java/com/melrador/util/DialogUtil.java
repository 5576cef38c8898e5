/*
 * Builds and shows the app's dialogs: a message popup, a full-screen no-network dialog, a payment
 * loading GIF, a confirm dialog and a progress dialog. The popup, no-network and payment dialogs
 * share one static field. Each init therefore dismisses whatever any DialogUtil instance built
 * before replacing it, and dismissDialogPay can close it without an instance. Each show or dismiss
 * method needs its matching init to have run first. showPayDialog, showDeleteDialog and
 * dismissDeleteDialog use their field directly, with no null check.
 */
package com.melrador.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.ui.view.dialog.CustomProgressDialog;
import com.melrador.ui.widget.GifView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogUtil {
	private Context mContext;
	private LinearLayout mWindowLayout;//一般的窗口
	private RelativeLayout mFullWindowLayout;//断网的时候显示整个屏幕的窗口
	private LinearLayout mConfirmLayout;
	private CustomProgressDialog progressDialog;
	/**
	 * Static, so every instance and the static dismissDialogPay act on the same dialog.
	 */
	private static Dialog dialog;
	private Dialog deletedialog;

	public DialogUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void initDialog(int errorId) {
		mWindowLayout = (LinearLayout) View
				.inflate(mContext, R.layout.pup_window_layout, null);
		TextView textView = (TextView) mWindowLayout
				.findViewById(R.id.tv_dialog);
		// errorId is taken as a string resource id, not as text.
		textView.setText(errorId);
		// Dismissing first keeps an earlier dialog from staying on screen after its reference is
		// overwritten.
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = new Dialog(mContext, R.style.DialogStyle);
		// requestWindowFeature has to come before setContentView or the window throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mWindowLayout, layoutParams);
	}
	public void initDialogNONetWork(int errorId,OnClickListener onClickListener) {
		mFullWindowLayout = (RelativeLayout) View
				.inflate(mContext, R.layout.no_network_layout, null);
		TextView textView = (TextView) mFullWindowLayout.findViewById(R.id.tv_dialog);
		Button back_out = (Button) mFullWindowLayout.findViewById(R.id.back_out);
		Button reload = (Button) mFullWindowLayout.findViewById(R.id.reload);
		// One listener serves both buttons, so it must tell back_out from reload by view id.
		back_out.setOnClickListener(onClickListener);
		reload.setOnClickListener(onClickListener);
		textView.setText(errorId);
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = new Dialog(mContext, R.style.DialogTransparent_util);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key does not close it; only the button listener can act.
		dialog.setCancelable(false);
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The window width is set to the display width in pixels so the layout spans the screen.
		p.width = display.getWidth();
		dialog.getWindow().setAttributes(p);//设置全屏
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dialog.setContentView(mFullWindowLayout, layoutParams);
		
	}
	public void initDialog(int errorId, int layoutId, int textColorId) {
		mWindowLayout = (LinearLayout) View
				.inflate(mContext, R.layout.pup_window_layout, null);
		TextView textView = (TextView) mWindowLayout
				.findViewById(R.id.tv_dialog);
		// layoutId is applied as the text view's background resource.
		textView.setBackgroundResource(layoutId);
		textView.setText(errorId);
		// textColorId goes to setTextSize, so its value is a size in scaled pixels, e.g. 16 gives
		// 16sp.
		textView.setTextSize(textColorId);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(mContext, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mWindowLayout, layoutParams);
	}

	public void initDialog(String noReadCnt) {
		mWindowLayout = (LinearLayout) View
				.inflate(mContext, R.layout.pup_window_layout, null);
		TextView textView = (TextView) mWindowLayout
				.findViewById(R.id.tv_dialog);
		textView.setText(noReadCnt);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(mContext, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mWindowLayout, layoutParams);
	}

	public void initWixinPayDialog() {
		// This local shadows the mWindowLayout field, so the field keeps the layout from the last
		// popup init.
		RelativeLayout mWindowLayout = (RelativeLayout) View
				.inflate(mContext, R.layout.winxin_pay_loading, null);
		GifView gif = (GifView) mWindowLayout.findViewById(R.id.gif);
		gif.setGifResource(R.drawable.loading_bar_transparent);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(mContext, R.style.DialogTransparent_Fade);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.setContentView(mWindowLayout, layoutParams);
	}

	/**
	 * Does nothing if no init has run or the dialog is already visible.
	 */
	public void showDialog() {
		if (dialog != null) {
			if (!dialog.isShowing()){
				dialog.show();
			}
		}
	}
	public void showPayDialog() {
		 // 点击屏幕，使dialog不消失  
        dialog.setCanceledOnTouchOutside(false);  
        dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()){
				dialog.dismiss();
			}
				
		}
	}

	public void initdeleteDialog(OnClickListener onClickListener, int msgId) {
		mConfirmLayout = (LinearLayout) View.inflate(mContext,
				R.layout.confirm_dialog_layout, null);
		deletedialog = new Dialog(mContext, R.style.CustomDialog);
		deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics msg = DeviceUtils.getDisplayInfo(mContext);
		// The width is the screen width in pixels minus what StringUtil.dip2px returns for 60; the
		// height wraps the content.
		LayoutParams layoutParams = new LayoutParams(
				msg.widthPixels - StringUtil.dip2px(mContext, 60),
				LayoutParams.WRAP_CONTENT);

		deletedialog.setContentView(mConfirmLayout, layoutParams);
		TextView title = (TextView) mConfirmLayout.findViewById(R.id.tv_title);
		Button btn_ok = (Button) mConfirmLayout.findViewById(R.id.bt_cancle);

		title.setText(msgId);
		// The cancel button only closes this confirm dialog and reports the click to the
		// SensorsData tracking helper.
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				deletedialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The same variable is reused; the confirm button gets the caller's listener and does not
		// close the dialog itself.
		btn_ok = (Button) mConfirmLayout.findViewById(R.id.bt_confirm);
		btn_ok.setOnClickListener(onClickListener);

	}

	public void initdeleteDialog(OnClickListener onClickListener, int msgId,
			String confirm, String cancel) {
		mConfirmLayout = (LinearLayout) View.inflate(mContext,
				R.layout.confirm_dialog_layout, null);
		deletedialog = new Dialog(mContext, R.style.CustomDialog);
		deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics msg = DeviceUtils.getDisplayInfo(mContext);
		LayoutParams layoutParams = new LayoutParams(
				msg.widthPixels - StringUtil.dip2px(mContext, 60),
				LayoutParams.WRAP_CONTENT);
		deletedialog.setContentView(mConfirmLayout, layoutParams);

		TextView title = (TextView) mConfirmLayout.findViewById(R.id.tv_title);
		Button cancle = (Button) mConfirmLayout.findViewById(R.id.bt_cancle);
		Button confirmBtn = (Button) mConfirmLayout
				.findViewById(R.id.bt_confirm);
		// A null label keeps the layout's default button text.
		if (cancel != null) {
			cancle.setText(cancel);
		}
		if (confirm != null) {
			confirmBtn.setText(confirm);
		}
		title.setText(msgId);
		confirmBtn.setOnClickListener(onClickListener);
		// Both buttons share the caller's listener, which must tell them apart by id and call
		// dismissDeleteDialog itself.
		cancle.setOnClickListener(onClickListener);
	}

	public void showDeleteDialog() {
		deletedialog.show();
	}

	public void dismissDeleteDialog() {
		deletedialog.dismiss();
	}

	public void initLoading(int msgId) {
		// The previous progress dialog reference is replaced without dismissing it, so
		// dismissLoading reaches only the newest one.
		progressDialog = CustomProgressDialog.createDialog(mContext);
		progressDialog.setMessage(mContext.getString(msgId), mContext);
	}

	public void showLoading() {
		if (progressDialog != null) {
			if (!progressDialog.isShowing())
				progressDialog.show();
		}

	}

	public void dismissLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

	}
	/**
	 * Static, so code without an instance can close the shared dialog, whichever init built it.
	 */
	public static void dismissDialogPay(){
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
		
	}
	public boolean dialogIsShowing(){
		if(dialog == null){
			return false;
		}
		return dialog.isShowing();
	}

	/**
	 * Only drops references; a dialog still on screen is not dismissed. Clearing the static field
	 * affects every instance.
	 */
	public void recycle() {
		if(progressDialog!=null){
			progressDialog = null;
		}
		if(deletedialog!=null){
			deletedialog = null;
		}
		if(dialog!=null){
			dialog = null;
		}
	}
	
}
