/*
 * Bottom popup offering save and share buttons, both wired to the single click listener the caller
 * passes, so that listener must tell them apart by view. Tapping the popup's root view outside the
 * buttons dismisses it. The window spans the full width, is 50 dp tall (converted with
 * StringUtil.dip2px), takes focus, and closes on outside touches.
 */
package com.melrador.ui.view.scrollloop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melrador.R;
import com.melrador.util.StringUtil;

public class SelectPicOpPopupWindow extends PopupWindow { 
	private ImageView mSave; 
	private ImageView mShare; 

	public SelectPicOpPopupWindow(Activity context, View.OnClickListener itemsOnClick) { 
		super(context);
		LayoutInflater inflater = (LayoutInflater) context 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View mMenuView = inflater.inflate(R.layout.picture_operation_select, null); 
		mSave = (ImageView) mMenuView.findViewById(R.id.iv_save); 
		mShare = (ImageView) mMenuView.findViewById(R.id.iv_share); 
		mSave.setOnClickListener(itemsOnClick); 
		mShare.setOnClickListener(itemsOnClick); 
		//点击空白处popuwindow消失
		mMenuView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				dismiss();
			}
		});
		//设置SelectPicPopupWindow的View 
		this.setContentView(mMenuView); 
		//设置SelectPicPopupWindow弹出窗体的宽 
		this.setWidth(LayoutParams.MATCH_PARENT); 
		//设置SelectPicPopupWindow弹出窗体的高 
		this.setHeight(StringUtil.dip2px(context,50));
		// 设置SelectPicPopupWindow弹出窗体可点击 
		this.setFocusable(true); 
		// 设置SelectPicPopupWindow弹出窗体的背景
		ColorDrawable dw = new ColorDrawable( 0xb0000000); 
		// Semi-transparent black background. Older Android versions need a PopupWindow background
		// drawable for the outside touch set below to dismiss the window.
		this.setBackgroundDrawable(dw); 
		//设置SelectPicPopupWindow弹出窗体动画效果 
		this.setAnimationStyle(R.style.AnimBottom);
		this.setOutsideTouchable(true);
	} 

}
