/*
 * A full-screen popup with four share-channel icons that all report to one caller-supplied
 * listener. The caller tells the icons apart by view id and dismisses the popup itself if it needs
 * to. A tap on the root view, the dimmed area around the icons, dismisses it. Layout, focus,
 * animation and backdrop match the dial popup, and there is no separate cancel control.
 */
package com.melrador.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melrador.R;

/**
 * 选择分享渠道的弹窗
 */
public class SelectSharePopupWindow extends PopupWindow {

	/**
	 * The icons are kept as fields but only used while the constructor attaches the listener.
	 */
	private ImageView mShareToWechat;
	private ImageView mShareToFriendCircle;
	private ImageView mShareToWeibo;
	private ImageView mShareToQq;

	@SuppressWarnings("deprecation")
	public SelectSharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.share_select, null);

		mShareToWechat = (ImageView) mMenuView.findViewById(R.id.iv_wechat);
		mShareToFriendCircle = (ImageView) mMenuView
				.findViewById(R.id.iv_friendcircle);
		mShareToWeibo = (ImageView) mMenuView.findViewById(R.id.iv_weibo);
		mShareToQq = (ImageView) mMenuView.findViewById(R.id.iv_qq);

		// One listener serves all four icons, so the caller must switch on view id. Tapping an
		// icon does not close the popup.
		mShareToWechat.setOnClickListener(itemsOnClick);
		mShareToFriendCircle.setOnClickListener(itemsOnClick);
		mShareToWeibo.setOnClickListener(itemsOnClick);
		mShareToQq.setOnClickListener(itemsOnClick);
		
		// The root view's click closes the popup. Icon clicks are handled by their own listener
		// and do not reach here.
		mMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);

		// Full width and height make the dim backdrop fill the window, so any tap outside the
		// icons hits the root.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);
		// A translucent dark backdrop behind the share panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		this.setOutsideTouchable(true);

	}

}
