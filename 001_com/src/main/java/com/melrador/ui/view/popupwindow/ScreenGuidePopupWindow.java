/*
 * Runs a step-by-step guide in a full-screen, dimmed popup. Each tap on the confirm button
 * advances the hint text and leaves only the matching arrow and area child views opaque. The tap
 * after the last step notifies the caller and closes the window. clickIndex holds the progress,
 * upDateView maps it to a step, and setSingleViewStatus redraws that step. Any dismissal stores -1
 * under the preference key screen_flag_new.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.PreferenceManager;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 类说明: 画屏管理引导页
 */
public class ScreenGuidePopupWindow extends PopupWindow implements View.OnClickListener {

	private LinearLayout mAreaView;
	private LinearLayout mArrowView;
	private TextView mTitle;
	private TextView mTvKnow;
	/**
	 * Starts at 1 for the hint set in initView. Taps move it to 2, 3 and 4 for steps 1 to 3, and
	 * any value from 5 ends the guide.
	 */
	private int clickIndex = 1;
	private OnClickListenerCallBack mOnClickListener;

	public interface OnClickListenerCallBack {
		void clickListenerCallBack();
	}
	private Context mContext;

	public ScreenGuidePopupWindow(Context context, OnClickListenerCallBack onClickListener) {
		this.mOnClickListener=onClickListener;
		this.mContext = context;
		View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.screen_guide_pop, null);
		initView(popupWindowView);

		setContentView(popupWindowView);
		init();
	}

	private void initView(View popupWindowView) {
		mTitle = popupWindowView.findViewById(R.id.tv_title_hint);
		mTitle.setText(StringUtil.setSpan("“艺术画廊”中我们为您精心挑选了海量精美的画作，您可以选择喜欢的作品推送到画屏上去~", 0, 6));
		mArrowView = popupWindowView.findViewById(R.id.ll_arrow);
		mAreaView = popupWindowView.findViewById(R.id.ll_area);
		mTvKnow = popupWindowView.findViewById(R.id.tv_know);
		mTvKnow.setOnClickListener(this);
		// Runs on every dismiss, whether from the last step or another path, so the flag is
		// written whenever the guide closes.
		setOnDismissListener(() -> PreferenceManager.getPreferenceUtil().put("screen_flag_new", -1));
	}


	private void init() {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setOutsideTouchable(false);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_know) {
			upDateView();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void upDateView() {
		clickIndex += 1;
		if (clickIndex == 2) {
			setSingleViewStatus(1);
		} else if (clickIndex == 3) {
			setSingleViewStatus(2);
		} else if (clickIndex == 4) {
			setSingleViewStatus(3);
		} else if (clickIndex>=5){
            // The callback fires before dismiss, so the caller acts while the popup is still
            // showing. The dismiss listener then writes the flag.
            if (mOnClickListener!=null){
				mOnClickListener.clickListenerCallBack();
			}
			dismiss();
		}
	}

	/**
	 * index selects both the hint text and which child of the arrow and area layouts becomes
	 * opaque. For example, index 2 sets child 2 to alpha 1 and every other child to 0, and index 3
	 * also relabels the button. Hiding is done by alpha, so the transparent children still keep
	 * their layout space.
	 */
	private void setSingleViewStatus(int index) {
		switch (index) {
			case 1:
				mTitle.setText(StringUtil.setSpan("“我的画屏”中可以查看画屏正在播放的和您已购买、收藏、上传的画作~", 0, 6));
				break;
			case 2:
				mTitle.setText(StringUtil.setSpan("“设备管理”中您可以查看已绑定的设备，并进行相关的管理操作（绑定、解锁、审核等）~", 0, 6));
				break;
			case 3:
				mTitle.setText(StringUtil.setSpan("您可以方便的使用“画屏遥控”对设备进行一些简单的控制~", 8, 14));
				mTvKnow.setText("开启我的画屏之旅");
				break;
		}
		for (int i = 0; i < mArrowView.getChildCount(); i++) {
			View singleView = mArrowView.getChildAt(i);
			if (i == index) {
				singleView.setAlpha(1);
			} else {
				singleView.setAlpha(0);
			}
		}

		for (int i = 0; i < mAreaView.getChildCount(); i++) {
			View singleView = mAreaView.getChildAt(i);
			if (i == index) {
				singleView.setAlpha(1);
			} else {
				singleView.setAlpha(0);
			}
		}
	}
}
