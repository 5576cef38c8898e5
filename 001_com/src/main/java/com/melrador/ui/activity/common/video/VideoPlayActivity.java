/*
 * Plays one video whose path and title come from the launching Intent, using an ExoPlayer that
 * loads the path over HTTP through an extractor media source. The custom control view's scale
 * button drives onChangeScreenOrientation, which rotates the activity and hides or shows the
 * status bar view. initData fills views that initView finds, so initView has to run first. The
 * player pauses in onPause and resumes in onResume. In onDestroy it is released after its
 * position, window and play flag are saved.
 */
package com.melrador.ui.activity.common.video;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.melrador.R;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.statusbar.StatusBarView;
import com.melrador.util.AppUtils;
import com.melrador.util.LogUtil;
import com.melrador.util.NetworkUtil;
import com.melrador.util.StringUtil;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "视频详情")
@Route(path = "/video/play")
public class VideoPlayActivity extends BaseActivity {

    private final static String TAG = VideoPlayActivity.class.getSimpleName();

    private PlayerView mVideoView;
    View loadingView;
    private TextView txtTitle;
    private ImageButton btnBack;
    protected String videoPath;
    private StatusBarView vStatusBar;
    private View vTitle;

    /**
     * Changed only by onClickSwitchScreen, which cycles it through 0 to 4; it starts at 1.
     */
    private int mDisplayAspectRatio = 1;
    /**
     * Last orientation requested; onBackPressed reads it to choose between leaving full screen and
     * finishing.
     */
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // ExoPlayer config
    private ExoPlayer player;
    /**
     * Together with the next two fields, saved by releasePlayer and applied when a player is
     * created, so a new player resumes where the old one stopped; the defaults autoplay from the
     * start of the first window.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play);

    }

    @Override
    public void initView() {
        setTranslate(false);
        mVideoView = findViewById(R.id.pl_video);
        loadingView = findViewById(R.id.lin_video_loading);
        txtTitle = findViewById(R.id.txt_title);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        vStatusBar = findViewById(R.id.v_status_bar);
        vTitle = findViewById(R.id.rl_title_view);
    }

    private void initializePlayer() {
        // Builds the player only once; a later call reuses it and only prepares the media source
        // again.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(
                    this,
                    new DefaultRenderersFactory(this),
                    new DefaultTrackSelector(),
                    new DefaultLoadControl());
            mVideoView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(currentWindow, playbackPosition);
        }
        // videoPath is non-empty here because initData returns before this call when it is empty.
        Uri uri = Uri.parse(videoPath);

        // The string argument is the HTTP user agent sent by the data source.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab"))
                .createMediaSource(uri);
        // resetPosition false keeps the seekTo above; resetState true drops any earlier playlist
        // and state.
        player.prepare(mediaSource, false, true);


        // Found by the standard exo_controller id and typed as AiPlayerControlView; when it is
        // null, neither listener below is attached.
        controlView = mVideoView.findViewById(R.id.exo_controller);
        if (controlView != null) {
            controlView.setOnFullScreenChangedListener(new AiPlayerControlView.OnFullScreenChangedListener() {
                @Override
                public void onFullScreenChanged(boolean isFullScreen) {
                    onChangeScreenOrientation(isFullScreen);
                }
            });
            mVideoView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    // The controller's visibility value is applied unchanged to the title bar, so
                    // the title bar hides and shows with the controls.
                    onControllerVisiblle(visibility);
                }
            });
        }
    }

    private AiPlayerControlView controlView;

    private void releasePlayer() {
        if (player != null) {
            // Captured before release, because the player cannot be queried after it is released.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Cleared so a later initializePlayer builds a fresh instance.
            player = null;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle();

        videoPath = getIntent().getStringExtra(VideoIntent.INTENT_VIDEO_PATH);
        // A missing or empty path closes the screen with a toast before any player exists.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            ToastHelper.showToast("视频资源异常，请稍后再试");
            return;
        }

        initializePlayer();
    }

    private void initTitle() {
        String title = getIntent().getStringExtra(VideoIntent.INTENT_VIDEO_NAME);
        txtTitle.setText(StringUtil.getText(title));
    }

    private void onControllerVisiblle(int visibility) {
        vTitle.setVisibility(visibility);
    }

    /**
     * true switches to full-screen landscape with the status bar view gone; false quits full
     * screen, returns to portrait and shows it again.
     */
    public void onChangeScreenOrientation(boolean isFullScreen) {
        if (isFullScreen) {
            AppUtils.setFullScreen(this);
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            vStatusBar.setVisibility(View.GONE);
        } else {
            AppUtils.quitFullScreen(this);
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            vStatusBar.setVisibility(View.VISIBLE);
        }
        // Applied after both branches so either orientation set above takes effect.
        setRequestedOrientation(mScreenOrientation);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // In landscape, the click toggles the control view's flag back to false, and its listener
        // calls onChangeScreenOrientation(false), so back returns to portrait instead of closing.
        if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            controlView.imgScale.performClick();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Always resumes playback on return to the foreground, whatever playWhenReady held.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the playback state and frees the player's decoders and resources.
        releasePlayer();
    }

    private void stopPlay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mVideoView = null;
            }

        }).start();
    }

    public void onClickSwitchScreen(View v) {
        // Wraps within 0 to 4: for example, 4 gives (4 + 1) % 5 = 0, and 1 gives 2.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
    }

    private Handler mHandler = new Handler();

    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                // connected
                case 200:
                    LogUtil.i(TAG, "Connected !");
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Code -3 returns false at once, with no toast and no finish. Every other code logs a
            // line, may show a toast, closes the screen and returns true.
            switch (errorCode) {
                case -3:
                    return false;
                case -2:
                    LogUtil.i(TAG, "failed to open player !");
                    break;
                case -4:
                    LogUtil.i(TAG, "failed to seek !");
                    break;
                default:
                    LogUtil.i(TAG, "unknown error !");
                    break;
            }
            // The toast appears only while the activity is not destroyed, and its text depends on
            // whether a network is available.
            if (!isDestroyed()) {
                if (NetworkUtil.isNetworkAvailabe(VideoPlayActivity.this)) {
                    ToastHelper.showToast("视频资源异常，请稍后再试");
                } else {
                    ToastHelper.showToast("网络异常，请检查网络连接");
                }
            }
            finish();
            return true;
        }
    };

    /**
     * Turns each byte into two uppercase hex digits, high nibble first, so the output is twice the
     * input length.
     */
    private String bytesToHex(byte[] hashBytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[hashBytes.length * 2];
        for (int j = 0; j < hashBytes.length; j++) {
            // Masking maps the signed byte into 0 to 255; for example, byte -1 gives 255, and 255
            // >>> 4 = 15 and 255 & 0x0F = 15 give "FF".
            int v = hashBytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
