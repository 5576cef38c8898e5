/*
 * Wraps a full-screen PopupWindow with a transparent background around an inflated progress
 * layout, and starts the frame animation of the image inside it. The constructor builds the layout
 * and the window once. startAnim and dismissWindow then act on those same two objects.
 */
package com.melrador.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrador.R;

public class LoadingWindow {
	private Context context = null;
	private LinearLayout mPupWindowLayout;
	private PopupWindow mPopupWindow;

	@SuppressWarnings("deprecation")
	public LoadingWindow(Context context) {
		this.context = context;

		mPupWindowLayout = (LinearLayout) View.inflate(context, R.layout.customprogressdialog, null);
		mPopupWindow = new PopupWindow(mPupWindowLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void startAnim() {
		if (mPopupWindow != null) {
			ImageView imageView = (ImageView) mPupWindowLayout.findViewById(R.id.loadingImageView);
			// The cast assumes the layout gives loadingImageView an AnimationDrawable. Any other
			// drawable throws ClassCastException, and a missing view throws NullPointerException.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
			// 通过start方法来启动帧动画
			animationDrawable.start();
		}
	}

	public void dismissWindow() {
		// The isShowing check makes repeated calls harmless.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
