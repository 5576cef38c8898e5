/*
 * Lists the rooms passed in under "roomList" and lets the user restore them. Each restore reported
 * by GarbageSpaceAdapter through resumeRoom removes the room from the list shown. It also adds the
 * room's product summaries to mResumeList, which becomes the activity result under
 * PRODUCT_SUMMARY_LIST. The back key and the left title text both leave through gaFinish.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.product.ProductSummary;
import com.melrador.model.product.Room;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.GarbageSpaceAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述: 局部删除
 *
 */
@Page(name = "删除列表")
public class GarbageActivity extends BaseActivity 
	implements View.OnClickListener, GarbageSpaceAdapter.RoomResumeListener{

	private List<Room> mRoomList;
	
	private ListView mPartFrameListView;
	private List<ProductSummary> mGarbageList;
	public static final String PRODUCT_SUMMARY_LIST = "product_summary_list";
	private GarbageSpaceAdapter mPartFrameAdapter;

	/**
	 * Collects the product summaries of every room restored on this screen; it is never cleared,
	 * so each result carries all restorations so far.
	 */
	private List<ProductSummary> mResumeList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garbage);
		init();
		dismissLoading();

		setTitleContent(R.string.garbage);
		mRoomList = (List<Room>) getIntent().getSerializableExtra("roomList");
		mGarbageList = PartBookActivity.getSummaryList(mRoomList);

		mResumeList = new ArrayList<>();
		
		// Relies on initView having created mPartFrameAdapter; the adapter gets the same list
		// instance that resumeRoom later shrinks.
		mPartFrameAdapter.setmRoomList(mRoomList);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		// Only the left title text has an action here; clicks from mRightImg, which is also wired
		// to this listener, are tracked but otherwise ignored.
		if (id == R.id.left_text) {
			gaFinish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void initView() {
		mPartFrameListView = (ListView) findViewById(R.id.lv_part_content);
		mPartFrameAdapter = new GarbageSpaceAdapter(this);
		mPartFrameListView.setAdapter(mPartFrameAdapter);
		mPartFrameAdapter.setRoomResumeListener(this);
	}
	
	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void resumeRoom(Room room) {
		// The contains check keeps a room that is already gone from being removed again, but its
		// summaries are still appended below, so restoring the same room twice adds them twice.
		if (mRoomList.contains(room)) {
			mRoomList.remove(room);
			mPartFrameAdapter.setmRoomList(mRoomList);
		}

		mResumeList.addAll(room.getProductSummaryList())  ;
		Intent intent = new Intent();
		// Each call builds a new result intent holding the whole accumulated list, so the latest
		// setResult reports every room restored before the screen closes.
		intent.putExtra(PRODUCT_SUMMARY_LIST, (Serializable) mResumeList);
		setResult(RESULT_OK, intent);
	}
	
	
}
