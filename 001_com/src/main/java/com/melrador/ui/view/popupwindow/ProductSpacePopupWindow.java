/*
 * Shows a full-screen popup with a single-choice list of ProductFilterInfo entries and hands the
 * picked entry to a listener set by the caller. The constructor inflates the layout, fills a
 * ProductFilterAdapter with the given list, wires the row-click handler and then calls init to
 * size and style the window. Every other method reads the adapter, so the adapter must exist
 * first. After a row click exactly one adapter item is selected, which getCurrentStatus detects.
 * show places the window below an anchor view.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrador.R;
import com.melrador.model.home.product.ProductFilterInfo;
import com.melrador.ui.adapter.ProductFilterAdapter;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ProductSpacePopupWindow extends PopupWindow {

	/**
	 * Returns true at the first selected adapter item. An empty list, or one with nothing
	 * selected, gives false.
	 */
	public boolean getCurrentStatus(){
		for(int j = 0; j < mProductFilterAdapter.getDataList().size(); j++){
			if(mProductFilterAdapter.getDataList().get(j).isSelect()){
				return true;
			}
		}
		return false;
	}

	private Context mContext;
	private final View mPopView;
	private ProductFilterAdapter mProductFilterAdapter;
	private List<ProductFilterInfo> mProductFilterInfos;

	public void setOnItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	private OnItemClickListener mOnItemClickListener;

	public ProductSpacePopupWindow(Context context, List<ProductFilterInfo> productFilterInfos) {
		mContext = context;
		this.mProductFilterInfos = productFilterInfos;

		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.home_product_pop, null);
		ListView lvProduct = (ListView) mPopView.findViewById(R.id.lv_product);
		mProductFilterAdapter = new ProductFilterAdapter(mContext);
		lvProduct.setAdapter(mProductFilterAdapter);
		mProductFilterAdapter.appendList(productFilterInfos);
		// Marks only the clicked row as selected and redraws the list. It then passes that same
		// item to the listener if one is set, closes the popup, and finally reports the click to
		// the analytics helper.
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					for (int i = 0; i < mProductFilterAdapter.getDataList().size(); i++) {
						if (i == position) {
							mProductFilterAdapter.getDataList().get(position).setSelect(true);
						} else {
							mProductFilterAdapter.getDataList().get(i).setSelect(false);
						}
					}
					mProductFilterAdapter.notifyDataSetChanged();
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(mProductFilterAdapter.getDataList().get(position));
					}
					dismiss();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);}
		});


		this.setContentView(mPopView);
		init();
	}

	private void init() {
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
		this.setTouchable(true);
		// Fills the window with a translucent black backdrop behind the list.
		this.setBackgroundDrawable(new ColorDrawable(0x60000000));
		this.setOutsideTouchable(true);
		this.update();

		mPopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch y is compared with the list's height, so an ACTION_UP below that
				// height closes the popup. Returning true consumes every touch on the root view.
				int height = mPopView.findViewById(R.id.lv_product).getHeight();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {

						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void show(View anchor) {
		// Before API 24 the window drops down from the anchor at full height. From API 24 its
		// height is cut to the screen area below the anchor's visible bottom, and it is shown at
		// an absolute y. Example: a 1920 px screen with the anchor's visible bottom at 400 px
		// gives a height of 1520. An anchor 120 px tall, plus 44 passed through dip2px (132 at
		// density 3), plus a 72 px status bar gives y = 324.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
			this.showAsDropDown(anchor);
		} else {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			this.setHeight(height);
			int y = anchor.getHeight() + StringUtil.dip2px(mContext,44) + DeviceUtils.getStatusBarHeight(mContext);

			this.showAtLocation(anchor, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, y);
		}
	}

	// 设置点击监听
	public interface OnItemClickListener {
		void onItemClick(ProductFilterInfo productFilterInfo);
	}

}
