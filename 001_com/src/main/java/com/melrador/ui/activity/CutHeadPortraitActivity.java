/*
 * Lets the user crop an image into a new avatar and uploads it. onCreate reads the chosen file and
 * its path from the intent. initData decodes and rotates the bitmap on an IO thread before showing
 * it in the clip layout. Tapping the right button clips the framed area, and imageZoom compresses
 * it, asks for storage permission, saves it to a file and hands the path to doUploadFile. A
 * successful upload passes the returned file URL to requestData, which keeps it in mNewAvatar for
 * avatarCallBack to write into the cached user info before the activity finishes.
 */
package com.melrador.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.HttpUploadPortraitRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.sdk.android.core.http.models.UploadResponse;
import com.melrador.sdk.android.core.upload.UploadListener;
import com.melrador.sdk.android.file.FileType;
import com.melrador.sdk.android.file.UploaderFactory;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.FileUtils;
import com.melrador.util.StringUtil;
import com.melrador.util.album.Bimp;
import com.melrador.util.album.ClipImageLayout;
import com.melrador.util.album.LocalImageHelper;
import com.melrador.util.permission.PermissionHelper;
import com.melrador.util.thread.ThreadUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zxy.tiny.Tiny;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * @描述: 切头像
 *
 */
@Page(name = "裁剪")
public class CutHeadPortraitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 包含从相册选取的bimp
	 */
	private LocalImageHelper.LocalFile mImageItem;

	private ClipImageLayout mClipImageLayout;
	/**
	 * File path of the picked image; initData decodes the bitmap from this path, while mImageItem
	 * only gates the load and supplies the orientation.
	 */
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_head_portrait);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are read only when an intent is present; without the "item" extra
			// mImageItem stays null and initData emits nothing.
			mImageItem = (LocalImageHelper.LocalFile) intent.getSerializableExtra("item");
			mPath = intent.getStringExtra("path");
		}
		init();
		setTitleContent(R.string.cut_head_portrait);
		// The right title button acts as the confirm button, and onClick routes its id to
		// clipAndUploading.
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.ok);
		mRightBtn.setTextColor(getResources().getColor(R.color.white));
		mRightBtn.setBackground(getResources().getDrawable(R.drawable.selector_btn_pink));
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		findViewById(com.melrador.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.title_dark));
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.cli_layout);
		((TextView)findViewById(R.id.title_content)).setTextColor(getResources().getColor(R.color.white));
		mRightBtn.setOnClickListener(this);
	}

	@SuppressLint("CheckResult")
	private void initData() {
		// Decoding and rotating run on an IO thread, and the bitmap is delivered on the main
		// thread, where it can be set on the view.
		Observable.create(emitter -> {
			if (mImageItem != null) {
				try {
					Bitmap source = Bimp.revitionImageSize(mPath);
					int rotation = mImageItem.getOrientation();
					// An orientation of 360 is a full turn, so it is mapped to 0 and rotateBitmap
					// gets no turn; a value such as 90 passes through unchanged.
					if (rotation == 360) {
						rotation = 0;
					}
					source = Bimp.rotateBitmap(source, rotation);
					emitter.onNext(source);
				} catch (Exception e) {
					e.printStackTrace();
					emitter.onError(null);
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(source -> {
			mClipImageLayout.getZoomImageView().setImageBitmap((Bitmap) source);
			// The loading state is cleared once a bitmap has arrived or loading has failed.
			dismissLoading();
		}, throwable -> {
			Log.d("CutHeadPortraitActivity", "加载图片出错");
			dismissLoading();
		});
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.right_btn:
			clipAndUploading();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * @Description 剪切和上传
	 */
	private void clipAndUploading() {
		// Takes the region currently framed by the clip layout; compression, saving and upload all
		// continue asynchronously from imageZoom.
		Bitmap bitmap = mClipImageLayout.clip();
		imageZoom(bitmap);
	}

	/**
	 * @Description 上传图片
	 */
	private void doUploadFile(String pathUrl) {
		File file = new File(pathUrl);
		// The listener callbacks drive the loading dialog, which is shown on start and dismissed
		// on success or failure.
		UploaderFactory.createUploader(FileType.IAMGE).upload(HttpConfig.UPLOAD_API_URL, file, new UploadListener() {
			@Override
			public void onStart() {
				Log.d("CutHeadPortraitActivity", "上传开始");
				showLoadingDialog();
			}

			@Override
			public void onProgress(long progress, long max) {
				Log.d("CutHeadPortraitActivity", progress + "====" + max);
			}

			@Override
			public void onSuccess(UploadResponse data) {
				Log.d("CutHeadPortraitActivity", "上传成功");
				dismissLoadingDialog();
				// Only a successful upload goes on to change the avatar on the server; a failure
				// just logs and clears the dialog.
				requestData(data);
				// The saved file is deleted on the IO pool once the upload has ended, in both the
				// success and the failure callback.
				ThreadUtil.getIO().execute(()-> FileUtils.deleteAllFileCache(file));
			}

			@Override
			public void onFailure(int statusCode, String error) {
				Log.d("CutHeadPortraitActivity", "上传失败");
				dismissLoadingDialog();
				ThreadUtil.getIO().execute(()-> FileUtils.deleteAllFileCache(file));
			}
		});
	}

	/**
	 * @Description 修改服务器头像
	 */
	private void requestData(UploadResponse data) {
		HttpUploadPortraitRequest requestModel = new HttpUploadPortraitRequest();
		// The URL is kept in a field because avatarCallBack reads it later to update the locally
		// stored user info.
		mNewAvatar = data.getData().getFileUrl();
		requestModel.setNewAvatar(mNewAvatar);
		HttpRequestManager.sendRequest(HttpRequestURL.CHANGE_USER_AVATAR, requestModel, avatarCallBack, Object.class);
	}
	
	/**
	 * On success it writes mNewAvatar into the stored user info, sends a broadcast and closes the
	 * screen; on failure it shows a toast and leaves the screen open.
	 */
	private HttpRequestCallBack avatarCallBack = new HttpRequestCallBack() {
		@Override
		public void onRequestSuccess(Object info, boolean flag) {
			// The cached user info is read, changed and saved back, so later reads through
			// UserResource see the new avatar.
			UserInfoModel userInfo = UserResource.getUserInfo();
			userInfo.setAvatar(mNewAvatar);
			UserResource.saveUserInfo(userInfo);
			Intent intent = new Intent();
            intent.setAction("I want to commit suicide");
            sendBroadcast(intent);
			finish();
		}

		@Override
		public void onRequestFailed(Long responseCode, Object errorMsg) {
			ToastHelper.showToast(R.string.upload_failed);
		}
	};
	/**
	 * Written by requestData before the request is sent, and read by avatarCallBack when that
	 * request succeeds.
	 */
	private String mNewAvatar;

	/**
	 * @Description 压缩
	 */
	@SuppressLint("CheckResult")
	private void imageZoom(Bitmap bitmap) {
		// The Tiny callback inside this Observable emits either the compressed bitmap or an error,
		// and the result is observed on the main thread.
		Observable.create(emitter -> {
			Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
			// Width and height come from the same 50dp conversion, giving a square target for the
			// compressed avatar.
			options.height = StringUtil.dip2px(this, 50.0F);
			options.width = StringUtil.dip2px(this, 50.0F);
			Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress((isSuccess, bitmap1, throwable) -> {
				if (isSuccess) {
					emitter.onNext(bitmap1);
				} else {
					emitter.onError(null);
				}
			});
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(bitmap1 -> {
			if (bitmap1 != null) {
				// Saving starts once the permission request emits; the path is produced on an IO
				// thread and uploaded from the main thread.
				new PermissionHelper(this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permissionResult -> {
					Observable.create(emitter -> {
						String filePath = FileUtils.savePersonBitmap(AiHomeApplication.getInstance().getApplicationContext(), (Bitmap) bitmap1);
						emitter.onNext(filePath);
					}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(o -> doUploadFile(o.toString()), o -> {
						Log.d("CutHeadPortraitActivity", "保存图片出错");
						ToastHelper.showToast(R.string.upload_failed);
					});
				}, throwable -> Log.d("CutHeadPortraitActivity", "获取图片失败出错"));
			}
		}, throwable -> Log.d("CutHeadPortraitActivity","压缩出错"));
	}
}
