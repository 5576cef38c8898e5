/*
 * A full-screen popup that lists two phone numbers, each put into a formatted string resource.
 * Taps on either number go to the caller's listener, which tells them apart by view id. The cancel
 * text dismisses the popup, and so does a tap on the root view. It covers the whole window over a
 * translucent dark backdrop and slides in with the bottom animation style.
 */
package com.melrador.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;

/**
 * 选择拨打号码的弹窗
 */
public class SelectDiaPopupWindow extends PopupWindow {

	@SuppressWarnings("deprecation")
	public SelectDiaPopupWindow(Activity context, String hqPhone,
			String smPhone, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.dail_select, null);

		TextView tv_hq_phone = (TextView) mMenuView
				.findViewById(R.id.tv_hq_phone);
		// The number fills a format argument of the string resource, so a null number shows as the
		// text "null".
		tv_hq_phone.setText(context.getString(R.string.consult_hq1, hqPhone));
		TextView tv_sm_phone = (TextView) mMenuView
				.findViewById(R.id.tv_sm_phone);
		tv_sm_phone.setText(context.getString(R.string.consult_sm1, smPhone));
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Both numbers share one listener, so the caller must switch on the clicked view's id. The
		// popup does not dismiss itself here.
		tv_hq_phone.setOnClickListener(itemsOnClick);
		tv_sm_phone.setOnClickListener(itemsOnClick);
		// Clicks on the root view, meaning the dimmed area around the content, dismiss the popup.
		// Child views with their own listeners take their own clicks instead.
		mMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);

		// Matching the parent in both directions makes the backdrop cover the whole window, so a
		// tap anywhere outside the content lands on the root view.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		// A focusable popup takes key events, so the back key dismisses it.
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);
		// This translucent backdrop dims the screen behind the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		this.setOutsideTouchable(true);

	}

}
