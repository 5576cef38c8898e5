/*
 * Plays the camera channels passed in the intent. It builds one tab per channel in a control bar,
 * and each tab swaps a MediaPlayOnlineFragment for that channel's uuid into the content frame. An
 * idle timer finishes the activity 300000 ms (five minutes) after the tabs are built. Each
 * touch-down restarts that timer unless stopTimer has paused it, and statTimer resumes it. Back
 * presses go first to the fragment registered through setSelectedFragment.
 */
package com.melrador.ui.lecheng;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melrador.R;
import com.melrador.ui.lecheng.entity.ChannelInfo;
import com.melrador.ui.lecheng.service.MediaPlayFragment;
import com.melrador.ui.lecheng.service.MediaPlayOnlineFragment;
import com.melrador.ui.lecheng.util.Business;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MediaPlayActivity extends AppCompatActivity implements MediaPlayFragment.BackHandlerInterface {
    private static final String tag = "MediaPlayActivity";

    //type 为1在线直播 2远程录像 3远程云录像
    private static final String TYPE = "TYPE";
    /**
     * These are the values of the TYPE extra; changeTab acts only on IS_VIDEO_ONLINE.
     */
    public static final int IS_VIDEO_ONLINE = 1;
    public static final int IS_VIDEO_REMOTE_RECORD = 2;
    public static final int IS_VIDEO_REMOTE_CLOUD_RECORD = 3;

    private static final String RESID = "RESID";
    protected static final String MEDIA_TITLE = "MEDIA_TITLE";
    /**
     * This is the intent key for the serializable list of ChannelInfo.
     */
    private static final String channelInfoList = "channelInfoList";
    /**
     * It is null until setSelectedFragment is called, and while null, back goes straight to the
     * activity.
     */
    private MediaPlayFragment mMediaPlayFragment;
    private List<ChannelInfo> mChannelInfoList;

    private LinearLayout mControl;
    private TextView txtTitle;
    private View headTitle;
    /**
     * This is the idle timeout action, posted on mHandler so it runs on the UI thread.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (MediaPlayActivity.this != null) {
                MediaPlayActivity.this.finish();
            }
        }
    };

    /**
     * The Handler is built while the activity is constructed on the main thread, so it binds to
     * the main Looper.
     */
    Handler mHandler = new Handler();
    /**
     * It is true between stopTimer and statTimer; while set, touches do not re-arm the timeout.
     */
    private boolean mTimerPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Business.getInstance().initUserToken();
        setContentView(R.layout.activity_media_video);
        txtTitle = (TextView) findViewById(R.id.title_content);
        headTitle = findViewById(R.id.layout_title);
        // MEDIA_TITLE holds a string resource id, and 0 means none, which keeps the layout's own
        // title text.
        int title = getIntent().getIntExtra(MEDIA_TITLE, 0);
        if(title!=0) {
            txtTitle.setText(title);
        }
        // The title bar's back control finishes at once and skips the fragment's onBackPressed.
        findViewById(R.id.left_text).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // initIntent must run first, because initView reads mChannelInfoList.
        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mControl = (LinearLayout) findViewById(R.id.ll_control);
        // A null or empty list gives no tabs, no fragment and no idle timer.
        if(ListUtil.isEmpty(mChannelInfoList)){
            return;
        }
        for (int i = 0; i <mChannelInfoList.size(); i++) {
            TextView textView = new TextView(this);
            // A zero width with weight 1 makes the tabs share the bar equally, so three channels
            // each take a third.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.f);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setPadding(StringUtil.dip2px(this, 10), 0, StringUtil.dip2px(this, 10), 0);
            textView.setTextColor(getResources().getColorStateList(R.color.cam_text_selector));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setText("监控"+(i+1));
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    changeTab(mChannelInfoList, finalI);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mControl.addView(textView);
        }
        // With one channel the bar is hidden, but that channel is still loaded below.
        if(mChannelInfoList.size()==1){
            mControl.setVisibility(View.GONE);
        }
        changeTab(mChannelInfoList,0);
        startTimer();
    }

    private void startTimer(){
        mHandler.postDelayed(mTimerRunnable, 300000);
    }

    /**
     * The selected state picks the text colour from cam_text_selector, so only the tab at index is
     * highlighted.
     */
    private void changeTab(List<ChannelInfo> channelInfoList,int index) {
        for (int i = 0; i < mControl.getChildCount(); i++) {
            if (index == i) {
                ((TextView) mControl.getChildAt(i)).setSelected(true);
            } else {
                ((TextView) mControl.getChildAt(i)).setSelected(false);
            }
        }
        Bundle bundle = new Bundle();

        // Only the online type builds a fragment; the record types change the tab highlight and
        // leave the frame as it is.
        if (IS_VIDEO_ONLINE == getIntent().getIntExtra(TYPE, 0)) {
            MediaPlayFragment fragment = new MediaPlayOnlineFragment();
            bundle.putString(RESID, channelInfoList.get(index).getUuid());
            fragment.setArguments(bundle);
            // The fragment is not added to the back stack, so back does not step through channels
            // viewed earlier.
            changeFragment(fragment, false);
        }
    }

    private void initIntent() {
        if (getIntent() != null) {
            mChannelInfoList = (List<ChannelInfo>) getIntent().getSerializableExtra(channelInfoList);
        }

    }



    /**
     * 切换碎片
     *
     * @param addToBackStack 当前的碎片是否需要添加到栈中
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack) {

        // commitAllowingStateLoss lets the swap commit after state is saved without throwing,
        // though the change may be lost if the activity is restored.
        if (addToBackStack) {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.frame_content, fragment).addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.frame_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has used the press and the activity stays open.
        if (mMediaPlayFragment == null || !mMediaPlayFragment.onBackPressed()) {
            Log.d(tag, "onBackPressed");
            // Selected fragment did not consume the back press event.
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acting only on ACTION_DOWN restarts the timer once per gesture, and removing first
        // leaves a single pending timeout.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !mTimerPaused) {
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.postDelayed(mTimerRunnable,300000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps finish from running after the activity is destroyed.
        mHandler.removeCallbacks(mTimerRunnable);
    }

    /**
     * True shows the title bar; false sets it to GONE, so it takes no space in the layout.
     */
    public void toggleTitle(boolean state){
        headTitle.setVisibility(state?View.VISIBLE:View.GONE);
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment selectedFragment) {
        this.mMediaPlayFragment = selectedFragment;
    }

    /**
     * It cancels the pending timeout and marks it paused, so later touches do not post it again.
     */
    public void stopTimer(){
        if (mHandler != null) {
            Log.d(tag,"移除定时任务");
            mTimerPaused = true;
            mHandler.removeCallbacks(mTimerRunnable);
        }
    }

    /**
     * It clears the pause flag and posts a fresh five-minute timeout.
     */
    public void statTimer(){
        if (mHandler != null) {
            Log.d(tag,"开启定时任务");
            mTimerPaused = false;
            mHandler.postDelayed(mTimerRunnable, 300000);
        }
    }
}
