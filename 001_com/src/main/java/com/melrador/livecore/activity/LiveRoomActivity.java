/*
 * Runs one live room. It reads the user id, signature, room id, title and start time from the
 * launching intent, logs into the IM service and enters the group; when that succeeds, joinRoom
 * enters the real-time room, creates the whiteboard and fills the member strip with everyone
 * already in the group. The overridden member, stream and group callbacks keep the member strip
 * and the ScreenLayout up to date. Shrinking to a floating window finishes the activity, saves the
 * toolbar toggles under a per-room cache key and moves the current main screen into the shared
 * Floating window. Tapping that window calls Builder.startCache, which relaunches the room from
 * cached launch values; onCreate then restores the toggles and clears the saved entry. The Builder
 * checks and caches the launch values and starts the activity with the same extra keys that
 * onCreate reads.
 */
package com.melrador.livecore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrador.livecore.MediaUtils;
import com.melrador.livecore.R;
import com.melrador.livecore.UserEnums;
import com.melrador.livecore.Utils;
import com.melrador.livecore.config.LiveActivityOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.config.UserInfo;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.widget.BottomRoomSettingsView;
import com.melrador.livecore.widget.EnsureDialog;
import com.melrador.livecore.widget.ScreenLayout;
import com.melrador.livecore.widget.TICVideoRootView;
import com.melrador.livecore.widget.TimerTextView;
import com.melrador.livecore.widget.VideoChildView;
import com.melrador.livecore.window.Floating;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members such as mCloud, mLite, mImLite, mBoard, onEvent, toast, quit and
 * getUserCameraId. The member strip is keyed by getUserCameraId(id), while the mCloud view calls
 * mostly take the raw user id.
 */
public class LiveRoomActivity extends AbsTicActivity {
    private static final String TAG = LiveRoomActivity.class.getSimpleName();
    private TextView mTitleView;
    private TICVideoRootView mMemberView;
    private RoomOption mClassroomOption;
    private UserInfo mUserInfo;
    /**
     * One shared instance, so the same object is still used after finish() in the shrink handler
     * and again by the relaunched activity.
     */
    private Floating mFloating = Floating.sharedInstance();
    /**
     * Set true by the turn button and reset to false when a share screen ends; no shown code reads
     * it.
     */
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    /**
     * Tracks the orientation this activity last requested, not the device's actual orientation; it
     * is flipped by the turn button and forced back to false when a share screen ends.
     */
    private boolean mIsLand = false;
    private BottomRoomSettingsView mBottomRoomSettingsView;
    private TimerTextView mTimerTextView;
    private ScreenLayout screenLayout;
    private EnsureDialog roomCloseDialog;
    /**
     * Static, so Builder.autoDestroy can set it before any instance exists and every instance
     * shares it; only the close dialog's positive button passes it to quit.
     */
    private static boolean mAutoDestroy = Boolean.FALSE; //不自动销毁房间

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        LogTools.d(this.getClass().getSimpleName(), "onConfigurationChanged:" + orientation);
        View settings = findViewById(R.id.settings);
        View member = findViewById(R.id.room_title);
        View board = findViewById(R.id.member_video_hor);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                onEvent("event_screen_orientation_landscape", null);
                settings.setVisibility(View.GONE);
                member.setVisibility(View.GONE);
                board.setVisibility(View.GONE);
                toast(getString(R.string.toast_live_landscape));
                screenLayout.landscape();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                onEvent("event_screen_orientation_portrait", null);
                settings.setVisibility(View.VISIBLE);
                member.setVisibility(View.VISIBLE);
                board.setVisibility(View.VISIBLE);
                screenLayout.portrait();
                break;
            // Undefined orientation values leave the layout as it is.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fullScreen();
        setContentView(R.layout.activity_live_room);

        // Detaches any remote views still bound on the cloud object, such as ones the shrink
        // handler moved into the floating window, before this screen binds its own.
        mCloud = mLite.getCloud();
        mCloud.stopAllRemoteView();

        mClassroomOption = new RoomOption();
        String userId = getIntent().getStringExtra("USER_ID");
        String userSig = getIntent().getStringExtra("USER_SIG");
        String roomName = getIntent().getStringExtra("ROOM_TITLE");
        // A value of 0 makes joinRoom fall back to the group's creation time.
        long createTime = getIntent().getLongExtra("start_time", 0);
        mUserInfo = new UserInfo(userId, userSig);
        // USER_ROOM must be present and numeric. A missing extra throws NullPointerException
        // through requireNonNull, and text such as "abc" throws NumberFormatException, so onCreate
        // fails.
        mClassroomOption.roomId = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("USER_ROOM")));

        this.checkCameraAndMicPermission();
        this.stopLocalVideo();
        // initViews runs resumeActivityOptions, so the saved toggles are read here before
        // cleanActivityOptions erases them on the next line but one; swapping the two calls would
        // lose the state saved when the room was shrunk.
        this.initViews(roomName, userId);
        // Login is asynchronous, so the views must already exist when its callbacks reach
        // joinRoom.
        this.login(createTime);
        this.cleanActivityOptions(mClassroomOption.roomId);
    }

    @Override
    protected void onDestroy() {
        screenLayout.destroy();
        super.onDestroy();
    }

    /**
     * Lays content out behind the status bar and makes that bar transparent. FLAG_KEEP_SCREEN_ON
     * is added only inside the API 21+ branch. On API 28+ the short-edges cutout mode lets content
     * extend into a display notch.
     */
    private void fullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initViews(String roomName, final String userId) {
        // Closes any floating window first, so returning to the full room leaves no duplicate
        // preview.
        mFloating.removeWindow();
        // The shared Floating instance holds this listener and runs it after this activity has
        // finished in the shrink handler, so it captures the application context rather than the
        // activity.
        final Context context = getApplicationContext();
        mFloating.setOnClickListener(new Floating.OnFloatingListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the launch from the values Builder.cache stored; Builder.start adds
                // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
                new LiveRoomActivity.Builder(context).startCache();
            }
        });
        this.screenLayout = (ScreenLayout) findViewById(R.id.screen);
        // Kept in a field because the dialog's button handlers dismiss it through this field.
        this.roomCloseDialog = this.roomCloseDialog(userId);
        TextView mIDTextView = (TextView) findViewById(R.id.room_id);

        this.mMemberView = (TICVideoRootView) findViewById(R.id.member_video);
        this.mMemberView.setOnVideoClickListener(new TICVideoRootView.OnVideoClickListener() {
            @Override
            public void onClick(VideoChildView videoChildView) {
            }
        });

        this.mTitleView = (TextView) findViewById(R.id.title);

        mBottomRoomSettingsView = (BottomRoomSettingsView) findViewById(R.id.control);

        mTimerTextView = (TimerTextView) findViewById(R.id.room_live_time);

        // -1 shows only when the USER_ROOM extra was literally "-1"; any other parsed id is
        // displayed.
        if (-1 != mClassroomOption.roomId) {
            mIDTextView.setText(String.valueOf(mClassroomOption.roomId));
        }

        this.mTitleView.setText(roomName);

        findViewById(R.id.room_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomCloseDialog(userId).show();
            }
        });

        findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and icon are chosen from isControlRoom() as read before adjust() runs.
                boolean isControl = mBottomRoomSettingsView.isControlRoom();
                ImageView imageView = findViewById(R.id.settings_image);
                TextView textView = findViewById(R.id.settings_select_text);
                textView.setText(isControl ? R.string.settings_out : R.string.settings);
                imageView.setImageResource(isControl ? R.mipmap.settings_b : R.mipmap.settings);
                if(mBottomRoomSettingsView != null){
                    mBottomRoomSettingsView.adjust();
                }
            }
        });

        findViewById(R.id.room_to_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first and then opens the floating window with this activity as context.
                // The toggles are saved under ROOM_ACTIVITY_OPTIONS_<roomId> so
                // resumeActivityOptions can restore them when the room is reopened.
                finish();
                mFloating.alertWindow(LiveRoomActivity.this);
                writeActivityOptions(
                        mClassroomOption.roomId
                        , mBottomRoomSettingsView.isOpenAudio()
                        , mBottomRoomSettingsView.isOpenSound()
                        , mBottomRoomSettingsView.isOpenVideo()
                        , mBottomRoomSettingsView.isDrawEnable()
                );

                // Takes the current main view before clear(), so it can be reparented into the
                // floating window. If the view is null, the floating window stays open but holds
                // no content.
                View view = LiveRoomActivity.this.screenLayout.currentScreen();
                LiveRoomActivity.this.screenLayout.clear();
                if (null == view) {
                    return;
                }
                // The floating content is 30% of the main view, truncated. For example, a 1080x608
                // view gives 324x182 (182.4 truncated).
                int width = (int) (view.getWidth() * 0.3);
                int height = (int) (view.getHeight() * 0.3);
                if (view instanceof TXCloudVideoView) {
                    TXCloudVideoView newView = new TXCloudVideoView(LiveRoomActivity.this);
                    TXCloudVideoView oldView = (TXCloudVideoView) view;
                    // A null tag becomes "", so the share_screen comparison below never sees null.
                    String tag = oldView.getTag() == null ? "" : oldView.getTag().toString();
                    String openId = oldView.getUserId();
                    // There are three cases: the user's own camera restarts local video into the
                    // new view; a view tagged share_screen re-binds the sub-stream and records its
                    // id so resumeSubStream can restore it after reopening; any other view
                    // re-binds that remote camera. Each view is stopped before it is restarted.
                    if (LiveRoomActivity.this.mUserInfo.getUserId().equals(openId)) {
                        LiveRoomActivity.this.stopLocalVideo();
                        LiveRoomActivity.this.enableLocalVideo(openId, newView, true);
                    } else if (tag.equalsIgnoreCase("share_screen")) {
                        writeSubStream(openId);
                        LiveRoomActivity.this.mCloud.stopRemoteSubStreamView(openId);
                        LiveRoomActivity.this.mCloud.startRemoteSubStreamView(openId, newView);
                    } else {
                        LiveRoomActivity.this.mCloud.stopRemoteView(openId);
                        LiveRoomActivity.this.mCloud.startRemoteView(openId, newView);
                    }
                    mFloating.addLive(newView, width, height);
                } else {
                    // The whiteboard render view itself moves into the floating window. It is made
                    // non-clickable and drawing is turned off so the small preview takes no
                    // strokes; initViews turns drawing back on from the saved toggle.
                    View boardView = mBoard.getBoardController().getBoardRenderView();
                    boardView.setClickable(false);
                    mBoard.getBoardController().setDrawEnable(false);
                    mFloating.addLive(boardView, width, height);
                }
                onEvent("event_open_live_window", null);
            }
        });

        // Must run before the toggles are read below, so the camera, microphone and drawing state
        // match what was saved when the room was shrunk.
        this.resumeActivityOptions();
        boolean openVideo = mBottomRoomSettingsView.isOpenVideo();
        // Slot 0 of the member strip is used for the local user and is keyed by the camera id.
        VideoChildView childView = mMemberView.getCloudVideoViewByIndex(0);
        TXCloudVideoView txCloudVideoView = addLocalVideo(null, null, getUserCameraId(userId), openVideo);
        childView.addTXCloudVideoView(txCloudVideoView);
        childView.setUserId(getUserCameraId(userId));
        mMemberView.setSelfUserId(userId);
        // An empty status while the camera is on; otherwise the camera_closed text.
        mMemberView.status(userId, openVideo ? "" : getString(R.string.camera_closed));
        enableAudioCapture(mBottomRoomSettingsView.isOpenAudio());
        mBoard.getBoardController()
                .setDrawEnable(mBottomRoomSettingsView.isDrawEnable());

        mBottomRoomSettingsView.setAudioClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean openAudio = mBottomRoomSettingsView.isOpenAudio();
                onEvent(openAudio ? "event_open_audio" : "event_close_audio", null);
                enableAudioCapture(openAudio);
            }
        });

        mBottomRoomSettingsView.setSoundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean openSound = mBottomRoomSettingsView.isOpenSound();
                onEvent(openSound ? "event_open_sound" : "event_close_sound", null);
                // 0: speaker, 1: earpiece
                LiveRoomActivity.this.mCloud.setAudioRoute(openSound ? 0 : 1);
            }
        });

        screenLayout.onPrev(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent("event_board_prev", null);
                mBoard.getBoardController().prevBoard();
            }
        });

        screenLayout.onTurn(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View v) {
                // Requesting a fixed orientation locks the activity to it, so sensor rotation no
                // longer applies until the next request; onConfigurationChanged then rearranges
                // the layout once the system applies the change.
                mClick = true;
                if (mIsLand) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                    mClickPort = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = true;
                    mClickLand = false;
                }
            }
        });

        screenLayout.onNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBoard.getBoardController().nextBoard();
                onEvent("event_board_next", null);
            }
        });

        mBottomRoomSettingsView.setVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member strip is updated under the camera id, while enableLocalVideo gets the
                // raw user id and the local view created earlier in initViews.
                boolean openVideo = mBottomRoomSettingsView.isOpenVideo();
                String openId = getUserCameraId(mUserInfo.getUserId());
                mMemberView.onMemberVideo(openId, openVideo);
                enableLocalVideo(mUserInfo.getUserId(), txCloudVideoView, openVideo);
                onEvent(openVideo ? "event_open_camera" : "event_close_camera", null);
            }
        });


        mBottomRoomSettingsView.setClearBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the background with the bundled white.png asset instead of removing it.
                mBoard.getBoardController().setBackgroundImage("file:///android_asset/image/white.png", 0);
                onEvent("event_board_clear_background", null);
            }
        });

        mBottomRoomSettingsView.setClearAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBoard.getBoardController().reset();
                onEvent("event_board_clear_all", null);
            }
        });

        mBottomRoomSettingsView.setClearPaintClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBoard.getBoardController().clear(false);
                onEvent("event_board_clear_paint", null);
            }
        });

        mBottomRoomSettingsView.setBackgroundSelectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The onImage override below turns a non-empty image path into a new board page
                // with that picture as its background.
                toImage();
                onEvent("event_board_open_picture", null);
            }
        });

        mBottomRoomSettingsView.setPaintClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean drawEnable = mBottomRoomSettingsView.isDrawEnable();
                mBoard.getBoardController().setDrawEnable(drawEnable);
                onEvent(drawEnable ? "event_open_paint" : "event_close_paint", null);
            }
        });

        // The "next" control maps to redo and the "prev" control to undo, unlike the onNext and
        // onPrev page controls above.
        mBottomRoomSettingsView.setNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBoard.getBoardController().redo();
                onEvent("event_board_redo", null);
            }
        });

        mBottomRoomSettingsView.setPrevClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBoard.getBoardController().undo();
                onEvent("event_board_undo", null);
            }
        });
    }

    /**
     * The subtitle and the positive button label depend on UserEnums.isCustomer(userId). The
     * positive button dismisses the dialog, notifies liveRoomListener if one is set, calls quit
     * with the static auto-destroy flag and then finishes, in that order.
     */
    private EnsureDialog roomCloseDialog(String userId) {
        return new EnsureDialog(this)
                .builder()
                .setGravity(Gravity.CENTER)
                .setTitle(getString(R.string.dialog_room_title) , getResources().getColor(R.color.sd_color_black))
                .setSubTitle(UserEnums.isCustomer(userId) ? getString(R.string.dialog_room_close_sub_title_custom) : getString(R.string.dialog_room_close_sub_title))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel) , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomCloseDialog.dismiss();
                        onEvent("event_live_room_quit_cancel", null);
                    }
                })
                .setPositiveButton(getString(UserEnums.isCustomer(userId) ? R.string.quit_live : R.string.close_live)
                        ,  getResources().getColor(R.color.sd_color_red) ,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomCloseDialog.dismiss();
                        if(liveRoomListener != null){
                            liveRoomListener.quit(userId);
                        }
                        quit(mClassroomOption, true, mAutoDestroy);
                        finish();
                    }
                });
    }

    /**
     * Shown for the back key. It always uses the customer subtitle, and its confirm button passes
     * false for destroy whatever the static flag holds.
     */
    private EnsureDialog roomBackCloseDialog() {
        return new EnsureDialog(this)
                .builder()
                .setGravity(Gravity.CENTER)
                .setTitle(getString(R.string.dialog_room_title) , getResources().getColor(R.color.sd_color_black))
                .setSubTitle(getString(R.string.dialog_room_close_sub_title_custom))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel) , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomCloseDialog.dismiss();
                        onEvent("event_live_room_quit_cancel", null);
                    }
                })
                .setPositiveButton(getString(R.string.confirm)
                        ,  getResources().getColor(R.color.sd_color_red) ,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomCloseDialog.dismiss();
                        quit(mClassroomOption, true, false);
                        finish();
                    }
                });
    }

    /**
     * Stores the raw sharer id under USER_SUB_ID so that a room reopened from the floating window
     * can bind the share screen again.
     */
    private void writeSubStream(String openId) {
        Utils.writeToCache(getBaseContext(), "USER_SUB_ID", openId);
    }

    /**
     * Reads the id and clears the key at once, so a pending share is restored at most once. It
     * passes false for main, whereas the public callback passes true.
     */
    private void resumeSubStream() {
        String openId = Utils.resumeFromCache(getBaseContext(), "USER_SUB_ID");
        Utils.writeToCache(getBaseContext(), "USER_SUB_ID", null);
        if(openId != null){
            onUserSubStreamAvailable(openId, true, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes directly; it asks for confirmation first.
        roomBackCloseDialog().show();
    }

    /**
     * The calls are chained: IM login, then entering the group, then joinRoom. A failure at either
     * step shows getError's text, or the generic enter_room_fail text when that is empty, and
     * finishes after 3 seconds.
     */
    private void login(final long createTime) {
        mImLite.getManager()
                .login(mUserInfo, new TICCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogTools.d(TAG, "login success");
                        mImLite.getManager()
                                .enterRoom(mClassroomOption, new TICCallback<TIMGroupDetailInfo>() {
                                    @Override
                                    public void onSuccess(TIMGroupDetailInfo data) {
                                        joinRoom(createTime, data);
                                    }

                                    @Override
                                    public void onError(String module, int code, String desc) {
                                        LogTools.e(TAG, module + "login errCode" + code + ":" + desc);
                                        String error = getError(code);
                                        enterFail(error);
                                    }
                                });
                    }

                    @Override
                    public void onError(String module, int code, String desc) {
                        LogTools.e(TAG, module + "login errCode" + code + ":" + desc);
                        String error = getError(code);
                        enterFail(error);
                    }

                    private void enterFail(String error) {
                        toast(TextUtils.isEmpty(error) ? getString(R.string.enter_room_fail) : error);
                        // Posting to the main looper runs finish() on the UI thread whatever
                        // thread delivered the error, and the 3000 ms delay gives the toast time
                        // to show.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * The board view is appended to screenLayout before resumeSubStream adds any restored share
     * screen. If startTime is 0 or less, the group creation time is converted from seconds to
     * milliseconds, for example 1600000000 becomes 1600000000000.
     */
    private void joinRoom(long startTime, TIMGroupDetailInfo groupDetailInfo) {
        mLite.getManager()
                .enterRoom(mUserInfo, mClassroomOption);
        mBoard.create(mUserInfo, mClassroomOption);
        this.mTitleView.setText(groupDetailInfo.getGroupName());
        this.screenLayout.append(addBoardView(null));
        this.resumeSubStream();
        mTimerTextView.setStartTime(startTime <= 0 ? groupDetailInfo.getCreateTime() * 1000L : startTime);
        mImLite.getManager().getGroupMembers(groupDetailInfo.getGroupId(), new TICCallback<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> data) {
                // Every member except the local user gets a slot keyed by camera id. The fill mode
                // is set with that camera id, but startRemoteView takes the raw user id. A null
                // slot from onMemberEnter skips that member.
                for (TIMGroupMemberInfo info : data) {
                    if (!info.getUser()
                            .equals(mUserInfo.getUserId())) {
                        String userId = getUserCameraId(info.getUser());
                        LogTools.d(TAG, "getGroupMembers =>" + userId);
                        VideoChildView childView = mMemberView.onMemberEnter(userId);
                        if (null == childView) {
                            continue;
                        }
                        TXCloudVideoView view = childView.getVideoView();
                        if (null != view) {
                            // 0: fill render mode
                            mCloud.setRemoteViewFillMode(userId, 0);
                            mCloud.startRemoteView(info.getUser(), view);
                            childView.enter();
                        }
                        childView.setUserId(userId);
                    }
                }

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The group-member fetch error is only logged at debug level and shown as a toast;
                // the room stays open.
                LogTools.d(TAG, module + "login errCode" + errCode + ":" + errMsg);
                toast(getError(errCode));
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that permission requests made by the Floating window also get
        // their results.
        mFloating.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onMemberQuit(List<String> list) {
        // Each id in the list is removed from the member strip as it is given.
        for (String userId : list) {
            mMemberView.onMemberLeave(userId);
            LogTools.d(TAG, userId + " quit.");
        }
    }

    @Override
    public void onUserVideoAvailable(String openId, boolean available) {
        // Looks up the slot by camera id and creates one if the stream arrives before a join
        // event. When the stream ends, only rendering stops and the slot stays; onMemberVideo gets
        // the raw id in both cases.
        VideoChildView childView = mMemberView.getCloudVideoViewByUseId(getUserCameraId(openId));
        if (available) {
            if (childView == null) {
                childView = mMemberView.onMemberEnter(getUserCameraId(openId));
            }
            if (null != childView) {
                mCloud.setRemoteViewFillMode(openId, 0);
                TXCloudVideoView videoView = childView.getVideoView();
                mCloud.startRemoteView(openId, videoView);
                childView.setUserId(getUserCameraId(openId));
            }
        } else {
            mCloud.stopRemoteView(openId);
        }
        mMemberView.onMemberVideo(openId, available);
    }

    @Override
    public void onUserSubStreamAvailable(String openId, boolean available) {
        this.onUserSubStreamAvailable(openId, available, true);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void onUserSubStreamAvailable(String openId, boolean available, boolean main) {
        if (available) {
            TXCloudVideoView view = screenLayout.findCloudVideoView(openId);
            if (view == null) {
                view = new TXCloudVideoView(LiveRoomActivity.this);
            }
            // The view carries the raw user id, as the TRTC calls, findCloudVideoView and
            // removeCloudVideoView take it. Share screens use fit mode, unlike the fill mode used
            // for member cameras.
            view.setUserId(openId);
            // 1: fit render mode
            mCloud.setRemoteViewFillMode(openId, 1);
            mCloud.startRemoteSubStreamView(openId, view);
            this.screenLayout.addShareScreen(view, main);
        } else {
            mCloud.stopRemoteSubStreamView(openId);
            if (mIsLand) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIsLand = false;
                mClick = false;
            }
            screenLayout.removeCloudVideoView(openId);
        }
    }

    @Override
    public void onUserAudioAvailable(String openId, boolean available) {
        // Only updates the member strip's audio indicator; playback is not touched here.
        mMemberView.onMemberAudio(openId, available);
    }

    @Override
    public void onMemberJoin(List<String> list) {
        String userId = mUserInfo.getUserId();
        for (String openId : list) {
            if (!openId.equals(userId)) {
                VideoChildView childView = mMemberView.onMemberEnter(getUserCameraId(openId));
                if (null != childView) {
                    childView.setVisibility(View.VISIBLE);
                    childView.enter();
                }
                LogTools.d(TAG, openId + " join.");
            }
        }
    }

    @Override
    public void destroyGroupMessage(TIMElem timElem, TIMMessage message) {
        // Users for whom UserEnums.isXiaoAi is true stay in the room. Everyone else sees a toast,
        // and the activity finishes 3 seconds later. The no-argument Handler binds to the calling
        // thread's looper.
        if (!UserEnums.isXiaoAi(mUserInfo.getUserId())) {
            toast(getString(R.string.room_destroy));
            new android.os.Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
        }
    }

    @Override
    public void quitGroupMessage(TIMElem timElem, TIMMessage message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Floating window sees the result before the base class does.
        mFloating.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImage(String imagePath) {
        // An empty path reports a cancel event and adds no page. Otherwise the page name is "r_"
        // plus the room id plus a number from 0 to 999; for example, room 1234 with Math.random()
        // returning 0.5 gives "r_1234500".
        if (!TextUtils.isEmpty(imagePath)) {
            Toast.makeText(LiveRoomActivity.this, "请耐心等待3至5秒～", Toast.LENGTH_LONG).show();
            String pageName = "r_" + mClassroomOption.getRoomId() + ((int) (Math.random() * 1000));
            final TEduBoardController controller = mBoard.getBoardController();
            // The page is added at once, and the background is set later on a worker thread; a
            // missing or unreadable file leaves the new page without a background and reports
            // cancel.
            controller.addBoard(pageName);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    File file = new File(imagePath);
                    if (file.exists() && file.canRead()) {
                        controller.setBackgroundImage(MediaUtils.routeImg(LiveRoomActivity.this, imagePath), 0);
                        onEvent("event_board_background_upload_success", null);
                    } else {
                        onEvent("event_board_background_upload_cancel", null);
                    }
                }
            };
            thread.start();
        } else {
            onEvent("event_board_background_upload_cancel", null);
        }
    }

    /**
     * Each getBoolean throws JSONException on a missing key, which is caught here. Values are
     * applied in the order camera, sound, audio, drawable, so if "sound" is missing, only the
     * camera toggle is restored.
     */
    private void resumeActivityOptions() {
        try {
            JSONObject jsonObject = this.resumeOptions(this.mClassroomOption.roomId);
            if (null != jsonObject) {
                this.mBottomRoomSettingsView.setOpenVideo(jsonObject.getBoolean("camera"));
                this.mBottomRoomSettingsView.setOpenSound(jsonObject.getBoolean("sound"));
                this.mBottomRoomSettingsView.setOpenAudio(jsonObject.getBoolean("audio"));
                this.mBottomRoomSettingsView.setDrawEnable(jsonObject.getBoolean("drawable"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writing null clears the saved toggles, so a later normal launch of the same room starts from
     * the settings view's defaults.
     */
    public void cleanActivityOptions(int roomId) {
        Utils.writeToCache(this, "ROOM_ACTIVITY_OPTIONS_" + roomId, null);
    }

    /**
     * The keys must match those read in resumeActivityOptions; the camera key holds openCamera.
     */
    public void writeActivityOptions(int roomId, boolean openAudio, boolean openSound, boolean openCamera, boolean enableDraw) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("audio", openAudio);
            jsonObject.put("sound", openSound);
            jsonObject.put("camera", openCamera);
            jsonObject.put("drawable", enableDraw);
            Utils.writeToCache(this, "ROOM_ACTIVITY_OPTIONS_" + roomId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty cached string and for malformed JSON, which
     * resumeActivityOptions treats as nothing to restore.
     */
    private JSONObject resumeOptions(int roomId) {
        JSONObject jsonObject;
        try {
            String text = Utils.resumeFromCache(this, "ROOM_ACTIVITY_OPTIONS_" + roomId);
            jsonObject = TextUtils.isEmpty(text) ? null : new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Collects launch values; the room id stays a string here and is parsed into an int in
     * onCreate.
     */
    public static class Builder {

        private Context mContext;
        private String mUserId;
        private String mUserSig;
        private String mRoomId;
        private String mRoomName;
        private long mCreateTime;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder roomId(String roomId) {
            mRoomId = roomId;
            return this;
        }

        /**
         * Writes the activity's static flag immediately, even if start is never called. It must
         * not be null, because unboxing a null into the primitive field throws
         * NullPointerException.
         */
        public Builder autoDestroy(Boolean autoDestroy) {
            mAutoDestroy = autoDestroy;
            return this;
        }

        public Builder roomName(String roomName) {
            mRoomName = roomName;
            return this;
        }

        public Builder createTime(long createTime) {
            mCreateTime = createTime;
            return this;
        }

        public Builder userId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder userSig(String userSig) {
            mUserSig = userSig;
            return this;
        }

        public Builder liveRoomListener(LiveActivityOptions.OnLiveRoomListener listener){
            // The listener is stored in the LiveActivityOptions singleton rather than in the
            // Builder, so it applies from this call on.
            LiveActivityOptions.getLiveActivityOptions().setLiveRoomListener(listener);
            return this;
        }

        /**
         * Rebuilds the launch from the keys cache() wrote. An empty time becomes 0, while
         * non-numeric text throws NumberFormatException. A missing room, user or signature makes
         * start() throw. The auto-destroy flag and the listener are not cached; they keep whatever
         * values they already hold.
         */
        public void startCache(){
            String time = Utils.resumeFromCache(mContext, "start_time");
            userId(Utils.resumeFromCache(mContext, "USER_ID"))
                    .userSig(Utils.resumeFromCache(mContext, "USER_SIG"))
                    .roomId(Utils.resumeFromCache(mContext, "USER_ROOM"))
                    .createTime(TextUtils.isEmpty(time) ? 0 : Long.parseLong(time))
                    .roomName(Utils.resumeFromCache(mContext, "ROOM_TITLE"))
                    .start();
        }

        public void start() {
            // The room name and the time are not checked; a null name becomes a null ROOM_TITLE
            // extra.
            if (null == mContext || TextUtils.isEmpty(mRoomId) || TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mUserSig)) {
                throw new IllegalArgumentException("start LiveRoomActivity failure .");
            }
            // Cached before launching, so the floating window's startCache can later relaunch with
            // the same values.
            this.cache();

            Intent intent = new Intent(mContext, LiveRoomActivity.class);
            // Needed because the context may be the application context, as it is on the floating
            // window's click path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("USER_ID", mUserId);
            intent.putExtra("USER_SIG", mUserSig);
            intent.putExtra("USER_ROOM", mRoomId);
            intent.putExtra("ROOM_TITLE", mRoomName);
            intent.putExtra("start_time", mCreateTime);
            ContextCompat.startActivity(mContext, intent, null);
        }

        /**
         * Uses the same keys as the intent extras; the time is stored as decimal text, so 0
         * becomes "0" and startCache parses it back.
         */
        private Builder cache(){
            Utils.writeToCache(mContext, "USER_ID", mUserId);
            Utils.writeToCache(mContext, "USER_SIG", mUserSig);
            Utils.writeToCache(mContext, "USER_ROOM", mRoomId);
            Utils.writeToCache(mContext, "ROOM_TITLE", mRoomName);
            Utils.writeToCache(mContext, "start_time", String.valueOf(mCreateTime));
            return this;
        }
    }
}
