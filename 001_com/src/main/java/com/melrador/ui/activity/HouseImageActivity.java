/*
 * Shows the images of a suit's rooms in a ListView, with the title from the "extra_string" extra
 * and the rooms from the "extra_serial" extra. The left title text and the hardware back key both
 * leave through gaFinish.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.melrador.R;
import com.melrador.model.product.SuitRoom;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.HouseImgAdapter;
import com.melrador.util.GATracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Page(name = "套装图片")
public class HouseImageActivity extends BaseActivity {
    private ListView mHouseListView;
    private HouseImgAdapter mHouseImgAdapter;

    private List<SuitRoom> roomList;
    private GATracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseimage);
        init();
        dismissLoading();

		Intent intent = getIntent();
		if (intent != null) {
			setTitleContent(intent.getStringExtra("extra_string"));
			// The serializable extra is cast unchecked to a list of SuitRoom and passed straight
			// to the adapter that initView created.
			roomList = (List<SuitRoom>) intent.getSerializableExtra("extra_serial");

			mHouseImgAdapter.setRoomList(roomList);
		}
    }

    @Override
    public void initView() {
        mHouseListView = (ListView) findViewById(R.id.lv_all_img);
        mHouseImgAdapter = new HouseImgAdapter(this);
        mHouseListView.setAdapter(mHouseImgAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setOnClickListener() {
        // Leaving from the title text goes through gaFinish, the same path onKeyDown uses for the
        // hardware back key.
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gaFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key and returning true stops the default handling, so gaFinish is the
		// only close path for that key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
