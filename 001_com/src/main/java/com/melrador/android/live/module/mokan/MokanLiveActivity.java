/*
 * Plays a camera's live stream and lets the user steer the camera, save screenshots, switch
 * between a portrait and a landscape layout, and send push-to-talk voice clips. onCreate wires the
 * views and player listeners in initView, then initData makes two chained HTTP calls: it asks the
 * camera to start streaming, then fetches the stream address and passes its "hls" URL to
 * liveStart. Clicks go to onClick and touches to onTouch, both dispatching by view id; direction
 * controls call the view model's ptz, and the talk button records audio with a one-second Timer
 * countdown. That countdown shares mSeconds, mRecorder, mTimer and mSendCancel between the Timer
 * thread and the UI thread, while mScreenOrientation decides what the scale and back actions do.
 */
package com.melrador.android.live.module.mokan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.melrador.android.live.R;
import com.melrador.http.HttpApiFactory;
import com.melrador.android.live.http.HttpMokanApi;
import com.melrador.android.live.viewmodel.MokanLiveViewModel;
import com.melrador.sdk.android.core.utils.ConvertUtils;
import com.melrador.sdk.android.core.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and touch listener, so every control registered in initView is handled by
 * onClick or onTouch according to its view id.
 */
public class MokanLiveActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * onBackPressed sets this to null when leaving from portrait, which is why the volume and
     * playback calls elsewhere check it first.
     */
    PLVideoTextureView mVideoView;

    private RelativeLayout layoutTitle;
    private View vStatusBar;
    private View layoutUse;
    private View layoutController;
    private View layoutRoot;
    private FrameLayout vPlayer;
    private FrameLayout vController;
    private ImageView imgScale;
    private ImageView imgPtz;
    private ImageView  mViewBg;

    /**
     * Both sizes are filled once, by the pre-draw listener in initData, from the root layout as
     * first drawn, and stay 0 until that draw; onChangeScreenOrientation reuses them for both
     * layouts.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Non-null only from a successful prepare on ACTION_DOWN until release, cancel or the end of
     * the countdown stops it; each of those paths sets it back to null, and the null check there
     * is what keeps one recording from being sent twice.
     */
    private MediaRecorder mRecorder;

    private ProgressDialog mProgressDialog;

    private boolean mReconnect = false;

    /**
     * Holds ActivityInfo orientation constants. onClick and onBackPressed decide the current mode
     * by comparing against them.
     */
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    //状态栏高度
    private int statusBarHeight = 60;

    /**
     * Saved by liveStart so the error listener can restart the same stream.
     */
    private String mLiveUrl;
    /**
     * Holds whichever Timer was created last: both initPlayTimer and the voice countdown assign
     * it, and cancelPlayTimer cancels the current one.
     */
    private Timer  mTimer;

    /**
     * Both are filled from the "sn" and "token" intent extras in initData and passed to every
     * server call; getStringExtra returns null when an extra is absent.
     */
    private String mSN = "";
    private String mToken = "";
    /**
     * True while the direction pad is showing; each live_ptz click swaps the two panels and flips
     * this.
     */
    private boolean isPtz = true;


    /**
     * Countdown for a voice clip. ACTION_DOWN sets it to 21 and each Timer tick lowers it by one,
     * so the clip is sent on its own at the 21st tick, about 20 seconds after the press.
     */
    private int     mSeconds = 20;
    /**
     * Text shown in the progress dialog while recording; the Timer tick and ACTION_MOVE rewrite
     * it.
     */
    private String  mMessage = "";
    /**
     * Set by dragging upward during recording. Read on release and when the countdown ends, to
     * skip sending.
     */
    private boolean mSendCancel = false;

    /**
     * Receives the ptz commands and the recorded voice clips; it is obtained in initData, so it is
     * null before that runs.
     */
    private MokanLiveViewModel mMokanLiveViewModel;

    /**
     * Code 3 is the only info code acted on: it hides the loading spinner and the progress dialog.
     */
    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            if (3 == what) {
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                mProgressDialog.cancel();
            }
        }
    };

    /**
     * Returns true for every code, so the player treats each error as handled. Codes -3 and -2
     * show a message and restart the stream; -2003, -4 and any other code do nothing.
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case -2003:
                case -4:
                    isNeedReconnect = false;
                    break;
                case -3:
                    isNeedReconnect = true;
                    toast("网络异常");
                    break;
                case -2:
                    isNeedReconnect = true;
                    toast("连接中...");
                    break;
                default:
                    break;
            }
            // liveStart ignores an empty or null URL, so an error that arrives before any URL was
            // received leads to no restart.
            if (isNeedReconnect && !mReconnect) {
                if (!mReconnect) {
                    mReconnect = false;
                    liveStart(mLiveUrl);
                }

            }
            return true;
        }
    };

    /**
     * Decodes the captured bytes and saves them through the same path as the screenshot button,
     * under a name taken from the current time in milliseconds.
     */
    private PLOnImageCapturedListener onImageCapturedListener = new PLOnImageCapturedListener() {
        @Override
        public void onImageCaptured(byte[] imageByte) {
            if (null != imageByte) {
                Bitmap bitmaps = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                boolean saved = saveBitmapAlbum(MokanLiveActivity.this, bitmaps, "" + System.currentTimeMillis() + ".jpg");
                ToastUtils.showShort(saved ? "图片保存成功" : "图片保存失败");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView's findViewById calls, and initView before
        // initData, because initData reads layoutRoot and its network callback calls liveStart on
        // mVideoView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mokan_live);
        // 状态栏沉浸
        setTranslate(true);
        initView();
        initData(savedInstanceState);

    }


    /**
     * 状态栏设置
     * transparent 布尔，是否使用浅色状态栏样式
     */
    public void setTranslate(boolean transparent) {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let content draw under the transparent status bar; the vStatusBar view
            // in the layout takes that space in portrait and is hidden in landscape.
            decorView.setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts from the current flags so the layout flags set above survive; only the
            // light-status-bar bit is changed.
            int oldUi = decorView.getSystemUiVisibility();
            int newUi = oldUi;
            if (transparent) {
                // On M and above, transparent == true adds the light-status-bar flag to the
                // layout flags set above. The else
                // branch keeps the old flags and clears just that one.
                newUi = newUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                newUi = newUi & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(newUi);
        }
    }

    protected void initView() {
        mVideoView = findViewById(R.id.video_view);
        // The options are applied to the player before any URL is set; liveStart only sets the
        // path and starts playback.
        AVOptions options = new AVOptions();

        options.setInteger("mediacodec",2);
        options.setInteger("cache-buffer-duration", 1000);
        options.setInteger("max-cache-buffer-duration", 1000);
        options.setInteger("log-level", 3);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", 1);
        // 1 -> enable, 0 -> disable
        options.setInteger("video-data-callback", 0);
        options.setInteger("fast-open", 1);
        mVideoView.setAVOptions(options);

        mVideoView.setDisplayAspectRatio(2);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnImageCapturedListener(onImageCapturedListener);
        // The same dialog is later reused as the recording prompt in onVoiceTouchAction, which
        // replaces its message.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("播放准备中...");
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Since the dialog is not cancelable, the back key closes the whole activity
                // instead; returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    finish();
                }
                return false;
            }
        });


        // 控制模块
        imgScale = findViewById(R.id.live_scale);
        imgScale.setOnClickListener(this);

        layoutRoot = findViewById(R.id.preview_root);
        vPlayer = findViewById(R.id.layout_player);

        vController = findViewById(R.id.layout_controller);

        // 监听上，下，左，右波动
        findViewById(R.id.tv_up).setOnTouchListener(this);
        findViewById(R.id.tv_down).setOnTouchListener(this);
        findViewById(R.id.tv_left).setOnTouchListener(this);
        findViewById(R.id.tv_right).setOnTouchListener(this);
        findViewById(R.id.tv_up).setOnClickListener(this);
        findViewById(R.id.tv_down).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);

        // These buttons have click listeners only and send the same commands as the matching arrow
        // views.
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_up).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_down).setOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
        //查看相册
        findViewById(R.id.txt_album).setOnClickListener(this);


        layoutTitle = findViewById(R.id.layout_title);
        imgPtz = findViewById(R.id.live_ptz);
        imgPtz.setOnClickListener(this);

        layoutUse = findViewById(R.id.live_use_layout);
        layoutController = findViewById(R.id.live_control_layout);
        //监听对讲
        findViewById(R.id.live_talk).setOnTouchListener(this);
        //监听截图
        findViewById(R.id.live_screenshot).setOnClickListener(this);
        mViewBg = (ImageView) findViewById(R.id.iv_bg);
        vStatusBar = findViewById(R.id.view_statusbar);
    }

    protected void initData(Bundle savedInstanceState) {
        // Scoped to this activity, so the same view model instance is returned while the activity
        // lives.
        mMokanLiveViewModel = ViewModelProviders.of(this).get(MokanLiveViewModel.class);
        // 绘制前获取根布局宽高
        layoutRoot.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener on its first call records the size once, from the
                        // layout as first drawn. Later layout changes do not update screenWidth or
                        // screenHeight.
                        layoutRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                        screenWidth = layoutRoot.getWidth();
                        screenHeight = layoutRoot.getHeight();
                        return true;
                    }
                });
        // 获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);


        mToken = getIntent().getStringExtra("token");
        mSN = getIntent().getStringExtra("sn");


        // Two-step start: the first call sends the "start_streaming" command for this camera, and
        // its onResponse runs for any HTTP status, because it does not check isSuccessful before
        // requesting the live address.
        HttpMokanApi api = HttpApiFactory.createMokanApi(mToken);
        RequestBody command = RequestBody.create(
                MediaType.parse("multipart/form-data"), "start_streaming");
        Call<ResponseBody> call = api.cameraMessage(mSN, command);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                RequestBody sn = RequestBody.create(
                        MediaType.parse("multipart/form-data"), mSN);
                Call<ResponseBody> callLive = api.live(sn);
                callLive.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        // A non-success reply does nothing here. A success body must be a JSON
                        // object keyed by the serial number whose value holds an "hls" string; a
                        // missing key throws and lands in the catch, which hides the spinner and
                        // shows a message.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject object = new JSONObject(response
                                        .body().string());
                                JSONObject object1 = object
                                        .getJSONObject(mSN);
                                String url = object1.getString("hls");
                                liveStart(url);

                            } catch (Exception e) {
                                e.printStackTrace();
                                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                                Toast.makeText(MokanLiveActivity.this, "直播流异常，请稍后再试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Toast.makeText(MokanLiveActivity.this, "直播流异常，请稍后再试",
                                Toast.LENGTH_SHORT).show();

                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Toast.makeText(MokanLiveActivity.this, "直播流异常，请稍后再试",
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status-bar flags after the configuration change.
        setTranslate(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int iId = v.getId();
        if (iId == R.id.live_scale) {
            // While in landscape this passes false and returns to portrait. Otherwise it opens
            // full screen.
            onChangeScreenOrientation(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? false : true);

        } else if (iId == R.id.tv_up || iId == R.id.btn_up) {
            // One command per click; holding the button down does not repeat it.
            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_up");
        } else if (iId == R.id.tv_down || iId == R.id.btn_down) {
            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_down");
        } else if (iId == R.id.tv_left || iId == R.id.btn_left) {
            mMokanLiveViewModel.ptz(mSN, mToken,
                    "cloud_deck_left");
        } else if (iId == R.id.tv_right || iId == R.id.btn_right) {


            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_right");

        } else if (iId == R.id.img_back) {
            // Goes through onBackPressed, so in landscape the back arrow first returns to portrait
            // instead of closing.
            onBackPressed();


        } else if (iId == R.id.txt_album) {    //查看相册

            Bundle bundle = new Bundle();
            bundle.putString("sn", mSN);

        } else if (iId == R.id.live_screenshot) {    //截图
            // TextureView.getBitmap returns null when no frame is available, in which case nothing
            // is saved and no message is shown.
            Bitmap bitmap = mVideoView.getTextureView().getBitmap();
            if (bitmap != null) {
                boolean saved = saveBitmapAlbum(this, bitmap, "" + System.currentTimeMillis() + ".jpg");
                toast(saved ? "图片保存成功" : "图片保存失败");
            }

        } else if (iId == R.id.live_ptz) {   //显隐云台
            // Toggles between the direction pad and the other panel, and updates the icon to
            // match.
            if (isPtz) {
                layoutUse.setVisibility(View.VISIBLE);
                layoutController.setVisibility(View.GONE);
                imgPtz.setImageResource(R.drawable.live_btn_ptz_off);
            } else {
                layoutUse.setVisibility(View.GONE);
                layoutController.setVisibility(View.VISIBLE);
                imgPtz.setImageResource(R.drawable.live_btn_ptz_on);
            }
            isPtz = !isPtz;
        }
        // Reports the click to the analytics helper after it has been handled, whichever id it
        // was.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // In portrait, back stops the timer and the player and closes the screen. mVideoView is
        // then null, so onDestroy skips stopPlayback.
        if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 暂停视频
            cancelPlayTimer();
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                mVideoView = null;
            }
            mProgressDialog.cancel();

            finish();
        } else {

            // 全屏下，返回变竖屏
            onChangeScreenOrientation(false);
        }
    }

    /**
     * Sizes both layouts from the portrait size captured in initData. Example with a 1080×2000
     * root and a 60 px bar: landscape sets the decor, root and player to 2060 wide by 1020 high,
     * and the window to 2060 by 1080. Portrait restores the decor and root to 1080×2000 and the
     * player to 1080 wide by dp2px(220).
     */
    public void onChangeScreenOrientation(boolean isFullScreenOpen) {

        if (isFullScreenOpen) {
            layoutTitle.setVisibility(View.GONE);
            vStatusBar.setVisibility(View.GONE);

            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // The orientation is requested first; the size changes below are applied together with
            // that request.
            setRequestedOrientation(mScreenOrientation);
            vController.setVisibility(View.GONE);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = screenWidth;
            params.width = screenHeight + statusBarHeight;
            params.gravity = Gravity.LEFT;
            window.setAttributes(params);
            View view = getWindow().getDecorView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = screenHeight + statusBarHeight;
            layoutParams.height = screenWidth - statusBarHeight;
            view.setLayoutParams(layoutParams);

            // The casts match the parent layouts: root sits in a FrameLayout and the player in a
            // LinearLayout, and a different parent would throw ClassCastException here.
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutRoot
                    .getLayoutParams();
            frameLayoutParams.width = screenHeight + statusBarHeight;
            frameLayoutParams.height = screenWidth - statusBarHeight;
            layoutRoot.setLayoutParams(frameLayoutParams);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) vPlayer
                    .getLayoutParams();
            layoutParams2.height = screenWidth - statusBarHeight;
            layoutParams2.width = screenHeight + statusBarHeight;
            vPlayer.setLayoutParams(layoutParams2);

            imgScale.setImageResource(R.drawable.live_btn_smallscreen);

            // The large controller is shown only in landscape, while vController, hidden just
            // above, serves portrait.
            findViewById(R.id.layout_large_controller).setVisibility(View.VISIBLE);


        } else {// 关闭全屏
            layoutTitle.setVisibility(View.VISIBLE);
            vStatusBar.setVisibility(View.VISIBLE);
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setRequestedOrientation(mScreenOrientation);

            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = screenHeight;
            params.width = screenWidth + statusBarHeight;
            params.gravity = Gravity.LEFT;
            window.setAttributes(params);

            View view = getWindow().getDecorView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutRoot
                    .getLayoutParams();
            frameLayoutParams.width = screenWidth;
            frameLayoutParams.height = screenHeight;
            layoutRoot.setLayoutParams(frameLayoutParams);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) vPlayer
                    .getLayoutParams();
            // In portrait the player returns to a fixed height of 220 dp, converted to pixels,
            // instead of the full height it had in landscape.
            layoutParams2.height = ConvertUtils.dp2px(220);
            layoutParams2.width = screenWidth;
            vPlayer.setLayoutParams(layoutParams2);

            vController.setVisibility(View.VISIBLE);
            imgScale.setImageResource(R.drawable.live_btn_fullscreen);

            findViewById(R.id.layout_large_controller).setVisibility(View.GONE);
        }
    }


    private void initPlayTimer() {
        // Runs keepPlay on the Timer's own thread, first at once and then every 5000 ms, until
        // cancelPlayTimer is called.
        mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                keepPlay();
            }
        }, 0, 5000);

    }

    public void keepPlay() {
    }

    public void cancelPlayTimer() {
        // Cancelling a Timer that was already cancelled has no further effect, so back can call
        // this after the voice countdown has stopped its timer.
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * Writes a JPEG at quality 90 under DCIM, in the Camera subfolder on Xiaomi devices, and
     * overwrites any file with the same name. Returns whether the picture was written.
     */
    public static boolean saveBitmapAlbum(Context context, Bitmap bmp, String picName) {
        String path;
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }

        File file = new File(path);

        // An existing file with the same name is deleted first, so the new picture replaces it.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // When compress returns false, saved stays false and the MediaStore insert is skipped.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // 保存图片后发送广播通知更新数据库
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), picName, null);
                saved = true;

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent whether or not the write succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        return saved;
    }


    /**
     * Reads the whole file into one array sized by file.length() and returns it as Base64 with
     * line breaks, per Base64.DEFAULT. It returns null when the file is missing or any read fails.
     */
    public String file2Base64(String filePath) {

        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                int len = (int) file.length();
                byte[] buffer = new byte[len];

                int p = 0;
                int status;
                // read may return fewer bytes than asked, so the loop advances p until the buffer
                // is full or the stream ends. For example, a 3000-byte file read as 2048 and then
                // 952 bytes leaves p at 3000.
                while ((status = fis.read(buffer, p, len - p)) > 0) {
                    p = p + status;
                }

                return Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        return null;
    }

    public void liveStart(String url) {
        // An empty or null URL is ignored. Otherwise the URL is stored before starting, so a later
        // error restart reuses it.
        if (!TextUtils.isEmpty(url)) {
            mLiveUrl = url;
            mVideoView.setVideoPath(url);
            mVideoView.start();
        }
    }


    public void toast(final String msg) {
        // Posts to the UI thread, so the Timer thread and player callbacks can call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(msg);
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Talk events go to the voice handler. The arrows only switch the background image on
        // press and release and return false, and any other id is consumed with true.
        int id = v.getId();
        if (id == R.id.live_talk) {
            return onVoiceTouchAction(event);
        }
        // 方向键只切换背景图，返回 false 以便继续触发点击
        if (id == R.id.tv_left) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.left_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        }
        if (id == R.id.tv_up) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.up_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        }
        if (id == R.id.tv_right) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.right_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        }
        if (id == R.id.tv_down) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.down_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        }
        return true;
    }

    @SuppressLint("CheckResult")
    private boolean onVoiceTouchAction(MotionEvent event) {
        //权限申请
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // Without the microphone permission this only requests it and returns false, so no
            // recording starts; the user must press again once it is granted.
            new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
                if (!aBoolean) {
                    toast("需要开启麦克风权限才能使用该功能");
                }
            });
            return false;
        }
        // Returning true at the end keeps the later MOVE and UP events of this gesture coming to
        // the talk view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 静音模式
                if (mVideoView != null) {
                    // The stream is muted while recording and restored on release, cancel, a
                    // prepare failure or the end of the countdown.
                    mVideoView.setVolume(0.0f, 0.0f);
                }
                mSeconds = 21;
                File file = new File(getCacheDir(), "audio_file.amr");
                // A leftover clip is removed so the recorder writes a fresh file; if the delete
                // fails, the event is consumed with no recording started.
                if (file.exists() && !file.delete()) {
                    break;
                }
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(file.getAbsolutePath());

                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    mRecorder.release();
                    mRecorder = null;
                    // Not consumed, so its release never comes here (mTimer may be null).
                    if (mVideoView != null) mVideoView.setVolume(1.0f, 1.0f);
                    return false;
                }

                mRecorder.start();

                // The dialog shows the countdown while recording; every path that stops the
                // recorder hides it again.
                mProgressDialog.show();
                mTimer = new Timer();

                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads mSeconds when this runs on the UI thread, after the Timer
                                // thread may have already lowered it.
                                mMessage = "正在录音，松开发送... " + mSeconds + "\n(手指上滑，取消发送)";
                                mProgressDialog.setMessage(mMessage);
                            }
                        });

                        // Lowered on the Timer thread. After k ticks the value is 21 − k, so it
                        // reaches 0 on the 21st tick.
                        mSeconds--;

                        // The countdown runs on the Timer thread; the stop, the Base64 read and
                        // the send are posted to the UI thread, like release handling. mRecorder
                        // becomes null there, so a later release does not send the same recording
                        // again.
                        if (mSeconds == 0) {

                            mTimer.cancel();
                            mTimer.purge();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mVideoView != null) mVideoView.setVolume(1.0f, 1.0f);
                                    if (mRecorder != null) {
                                        try {
                                            mRecorder.setOnErrorListener(null);
                                            mRecorder.setOnInfoListener(null);
                                            mRecorder.setPreviewDisplay(null);
                                            mRecorder.stop();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mRecorder.release();
                                        mRecorder = null;

                                        mProgressDialog.hide();
                                        // mSendCancel is read as it stands when the countdown
                                        // ends, so a finger still dragged up at that moment
                                        // discards the clip.
                                        if (!mSendCancel) {
                                            toast("语音发送中...");
                                            String audioFile = file2Base64(getCacheDir().getAbsolutePath()
                                                    + "/audio_file.amr");
                                            mMokanLiveViewModel.sendAudio(mSN, mToken, audioFile);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);


                break;
            case MotionEvent.ACTION_UP:
                // Release stops the countdown first so no further tick can run the automatic send.
                mTimer.cancel();
                mTimer.purge();
                if (mVideoView != null) mVideoView.setVolume(1.0f, 1.0f);
                // mRecorder is already null when the countdown sent the clip on its own, so a
                // release after that sends nothing more.
                if (mRecorder != null) {
                    try {
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder.release();
                    mRecorder = null;

                    // mSeconds above 19 means at most one tick has run. The first tick, at the
                    // press, leaves 20, and the second, about one second later, leaves 19, so a
                    // release within about a second is rejected as too short.
                    mProgressDialog.hide();
                    // 录音时间太短
                    if (mSeconds > 19) {
                        toast("录音时间太短");
                    } else {
                        // A clip is sent only when the finger was not dragged up. The clip is read
                        // from the cache file as Base64 text and handed to the view model.
                        if (!mSendCancel) {
                            toast("语音发送中...");
                            String audioFile = file2Base64(getCacheDir()
                                    .getAbsolutePath() + "/audio_file.amr");
                            mMokanLiveViewModel.sendAudio(mSN, mToken, audioFile);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the talk view's top edge, so the sign is flipped to get the
                // distance above it. For example, a finger at y = −250 gives 250, which is over
                // 200 px and marks the clip as cancelled; dragging back down clears the mark.
                float y = -event.getY();
                if (y > 200) {
                    mSendCancel = true;
                    mMessage = "松开手指, 取消发送... " + mSeconds;
                } else {
                    mSendCancel = false;
                    mMessage = "正在录音，松开发送... " + mSeconds + "\n(手指上滑，取消发送)";
                }
                mProgressDialog.setMessage(mMessage);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 取消录音，不发送
                mTimer.cancel();
                mTimer.purge();
                if (mVideoView != null) mVideoView.setVolume(1.0f, 1.0f);
                if (mRecorder != null) {
                    try {
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder.release();
                    mRecorder = null;

                    mProgressDialog.hide();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Playback is still running here only if the screen closed without going through the
            // portrait back path.
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
