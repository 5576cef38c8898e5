/*
 * Shows a read-only list of the Room items handed over in the launching intent, displayed through
 * a SuitFrameAdapter, and closes when the left title text is tapped.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.product.Room;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.SuitFrameAdapter;

import java.util.List;

/**
 * 订单商品列表
 *
 */
public class OrderProductListActivity extends BaseActivity{

	private ListView mProductList;
	private List<Room> mRoomList;
	private SuitFrameAdapter mSuitFrameAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_product_list);

		Intent intent = getIntent();
		if(null != intent){
			// The extra is cast unchecked to List<Room>; when the intent carries no such extra,
			// the list stays null.
			mRoomList = (List<Room>) intent
					.getSerializableExtra("extra_serial");
		}

		init();
		setTitleContent(R.string.product_list);
	}

	@Override
	public void initView() {
		dismissLoading();
		mProductList = (ListView) findViewById(R.id.lv_product_list);
		mSuitFrameAdapter = new SuitFrameAdapter(this);
		mProductList.setAdapter(mSuitFrameAdapter);
		// Guards the null case from onCreate, so setRoomList is never handed null.
		if(mRoomList != null){
			mSuitFrameAdapter.setRoomList(mRoomList);
		}
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderProductListActivity.this.finish();
			}
		});
	}
}
