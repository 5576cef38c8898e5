/*
 * An information popup with two constructors that differ only in the layout they inflate. Each
 * inflates its layout, wires the close text to dismiss, and shows it full screen over a
 * translucent backdrop with the bottom animation. Unlike the dial and share popups, a tap on the
 * root view is not wired to dismiss. Closing is left to the close text, the back key through
 * focus, and outside touches.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;

/**
 * 服务信息弹窗
 */
public class ServePopupWindow extends PopupWindow {

	/**
	 * Uses the serve_select layout. The layout must contain a tv_close view, or the findViewById
	 * result is null and setting its listener throws.
	 */
	public ServePopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mMenuView = inflater.inflate(R.layout.serve_select, null);

		// The close text is the only in-layout control, and it just dismisses the popup.
		TextView closeBtn = (TextView) mMenuView.findViewById(R.id.tv_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹窗的View
		this.setContentView(mMenuView);
		// 设置弹窗的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹窗的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹窗可点击
		this.setFocusable(true);
		// 设置弹窗动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹窗的背景
		this.setBackgroundDrawable(dw);

		// With a background drawable set, touches outside the popup's bounds also dismiss it. Here
		// the popup fills the window, so few such touches occur.
		this.setOutsideTouchable(true);
	}

	/**
	 * 使用 serve_select_2 布局，type 未使用
	 * 
	 * @param context
	 * @param type
	 */
	public ServePopupWindow(Context context, int type) {
		// Same setup as the one-argument constructor, but it inflates serve_select_2, which also
		// needs a tv_close view.
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The only line that differs from the other constructor.
		View mMenuView = inflater.inflate(R.layout.serve_select_2, null);

		TextView closeBtn = (TextView) mMenuView.findViewById(R.id.tv_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹窗的View
		this.setContentView(mMenuView);
		// 设置弹窗的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹窗的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹窗可点击
		this.setFocusable(true);
		// 设置弹窗动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹窗的背景
		this.setBackgroundDrawable(dw);

		// Same outside-touch setting as the first constructor.
		this.setOutsideTouchable(true);
	}
}
