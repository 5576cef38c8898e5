/*
 * Shows the images of one local album folder in a grid and sends the tapped picture on to the
 * head-portrait crop screen. The folder name comes from the "folderName" extra; when it is
 * present, a worker thread loads the folder through the LocalImageHelper singleton. The list is
 * posted as message 0 to mHandler, which builds the adapter and dismisses the loading view on the
 * main thread. A receiver registered in onCreate and unregistered in onDestroy closes the screen
 * when its custom broadcast action arrives.
 */
package com.melrador.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.adapter.AlbumDetailAdapter;
import com.melrador.util.FileUtils;
import com.melrador.util.album.LocalImageHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 专辑详细模块，查看指定专辑的内容模块
 *
 */
@Page(name = "相机胶卷")
public class LocalHeadAlbumDetailActivity extends com.melrador.ui.BaseActivity implements View.OnClickListener {
	private GridView mGridView;
	private LocalImageHelper mHelper = LocalImageHelper.getInstance();
	private AlbumDetailAdapter mAlbumDetailAdapter;
	private String mFolderName;
	/**
	 * Created on the main thread, so the grid adapter is set there even though the files are
	 * loaded elsewhere.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				List<LocalImageHelper.LocalFile> files = (List<LocalImageHelper.LocalFile>) msg.obj;
				// A null list leaves the grid empty and the loading view is not dismissed.
				if (files != null) {
					mAlbumDetailAdapter = new AlbumDetailAdapter(LocalHeadAlbumDetailActivity.this, files);
					mGridView.setAdapter(mAlbumDetailAdapter);
					dismissLoading();
				}
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish(); // 关闭activity
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_album_head_detail);
		Intent intent = getIntent();
		if (intent != null) {
			mFolderName = intent.getStringExtra("folderName");
			// With a missing or empty folder name nothing is loaded and the grid stays without an
			// adapter.
			if (!TextUtils.isEmpty(mFolderName)) {
				initData();
			}
		}
		init();
		setTitleContent(R.string.camera_film);

		IntentFilter intentFilter = new IntentFilter();
		// Other screens can close this one by sending this action.
		intentFilter.addAction("I want to commit suicide");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// initImage runs before getFolder on the same worker thread, so the folder lookup
				// follows the image scan.
				mHelper.initImage();
				List<LocalImageHelper.LocalFile> files = mHelper.getFolder(mFolderName);
				mHandler.obtainMessage(0, files).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		mGridView = (GridView) findViewById(R.id.gv_album);
		mGridView.setFocusable(true);
		mGridView.setOnItemClickListener(ItemClickListener);
	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@SensorsDataInstrumented
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter exists only after message 0 was handled, so taps work once the grid has
			// been filled.
			LocalImageHelper.LocalFile item = mAlbumDetailAdapter.getItem(position);
			String path = FileUtils.getRealPathFromUri(LocalHeadAlbumDetailActivity.this,
					Uri.parse(item.getOriginalUri()));
			// A picture whose URI cannot be resolved to a file path is ignored.
			if (path != null) {
				Intent intent = new Intent(LocalHeadAlbumDetailActivity.this, CutHeadPortraitActivity.class);
				// 将所选图片传递到剪裁
				intent.putExtra("item", item);
				intent.putExtra("path", path);
				startActivity(intent);
			}
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	};

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	// 点击手机回退按钮，返回上个界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the receiver stays registered for the whole
		// life of the screen.
		unregisterReceiver(mBroadcastReceiver);
	}
}
