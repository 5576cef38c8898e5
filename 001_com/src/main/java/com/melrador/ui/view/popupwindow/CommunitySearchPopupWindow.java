/*
 * Shows a full-width search bar as a popup. Tapping the search text reads the edit field, trims it
 * and passes it to requestData, then reports the click to the Sensors analytics helper.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommunitySearchPopupWindow extends PopupWindow {
	
	public CommunitySearchPopupWindow(Context mContext) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.layout_community_search, null);
		TextView tvSearch = contentView.findViewById(R.id.tv_search);
		EditText editText = contentView.findViewById(R.id.et_search);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Trimming drops surrounding spaces, so "  sofa " is passed as "sofa" and a blank
				// field becomes an empty string.
				String q = editText.getText().toString().trim();
				requestData(q);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		setContentView(contentView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // Height is in raw pixels: 112 - 8 = 104 px, with no scaling for screen density.
        setHeight(112 - 8);
        setFocusable(true);
        setAnimationStyle(R.style.AnimTop);
        // Semi-transparent black (alpha 0xb0 out of 0xff) behind the bar.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(true);
	}

	private void requestData(String q){

	}
}
