/*
 * Base activity for a live-room screen that ties the shared Lite and ImLite singletons, a TRTC
 * cloud instance and a whiteboard to one Android activity. It registers itself for event, IM
 * message and IM status callbacks in onCreate and removes them in onDestroy, so subclasses only
 * override the hooks they need. Helpers attach the whiteboard view and local or remote video
 * views, ask for runtime permissions and pick an image from the gallery. The picked image's Uri is
 * turned into a file path and handed to the abstract onImage. Leaving a room goes through quit,
 * and results are reported through onEvent. Numeric error codes become readable text through
 * getError.
 */
package com.melrador.livecore.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrador.livecore.Board;
import com.melrador.livecore.ImLite;
import com.melrador.livecore.Lite;
import com.melrador.livecore.R;
import com.melrador.livecore.Utils;
import com.melrador.livecore.config.LiveActivityOptions;
import com.melrador.livecore.config.LiveOptions;
import com.melrador.livecore.config.LogTools;
import com.melrador.livecore.config.RoomOption;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.listener.TICEventListener;
import com.melrador.livecore.listener.TICIMStatusListener;
import com.melrador.livecore.listener.TICMessageListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement onImage and set mCloud; the video helpers return early or return false
 * while mCloud is null.
 */
public abstract class AbsTicActivity extends AppCompatActivity
        implements TICEventListener, TICMessageListener, TICIMStatusListener {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = this.getClass().getSimpleName();
    /**
     * The two request codes tell the permission result apart from the gallery picker result in
     * their callbacks.
     */
    public static final int REQUEST_CODE = 0x1009;
    public static final int REQUEST_CODE_IMAGE_PICKER = 0x1011;

    protected boolean mEnableAudio = true;
    /**
     * Read by addLocalVideo: when false, the local preview is never started, whatever that
     * method's enable argument says.
     */
    protected boolean mEnableCamera = true;
    protected TRTCCloud mCloud;
    protected Board mBoard;
    /**
     * Passed to startLocalPreview as the front-camera flag: 1 gives true, and any other value
     * gives false.
     */
    protected int mCameraFrom = 1;


    /**
     * Fetched once, when the activity is constructed; onEvent checks it for null before every use.
     */
    private final LiveOptions.EventListener mEventListener = LiveOptions.newInstance().getEventListener();
    protected LiveActivityOptions mLiveActivityOptions = LiveActivityOptions.instance();
    /**
     * Taken from the options singleton at construction, so a listener set on it later is not seen
     * by this activity.
     */
    protected final LiveActivityOptions.OnLiveRoomListener liveRoomListener = mLiveActivityOptions.getLiveRoomListener();



    protected Lite mLite = Lite.sharedInstance();
    protected ImLite mImLite = ImLite.sharedInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with the removals in onDestroy, so callbacks stop reaching a
        // destroyed activity.
        mLite.addEventListener(this);
        mImLite.addIMMessageListener(this);
        mImLite.addIMStatusListener(this);

        // Created after super.onCreate; addBoardView dereferences mBoard without a null check, so
        // it must run after this line.
        mBoard = new Board(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLite.removeEventListener(this);
        mImLite.removeIMMessageListener(this);
        mImLite.removeIMStatusListener(this);
    }

    protected void removeBoardView(ViewGroup viewGroup) {
        // Does nothing when no board was created or when either the container or the render view
        // is null.
        if(mBoard == null) {
            return;
        }
        View view = mBoard.getBoardController().getBoardRenderView();
        if(viewGroup != null && view != null) {
            viewGroup.removeView(view);
        }
    }

    /**
     * Returns the render view even when viewGroup is null, so a caller can attach it itself;
     * returns null when the board has no render view yet.
     */
    protected View addBoardView(@Nullable ViewGroup viewGroup) {
        final View boardRenderView = mBoard.getBoardController().getBoardRenderView();
        if (boardRenderView == null) {
            return null;
        }
        // MATCH_PARENT in both directions makes the board fill the container it is added to.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(viewGroup != null) {
            viewGroup.addView(boardRenderView, params);
        }
        return boardRenderView;
    }


    // 开启预览
    protected boolean enableLocalVideo(String userId, TXCloudVideoView local, boolean enabled) {
        // Returns false without touching the view when there is no cloud or no view. In every
        // other case it returns the enabled argument as given, not a result from the SDK. The view
        // is tagged with the user id and made visible even when the preview is being stopped.
        if (mCloud == null || local == null) return false;
        local.setUserId(userId);
        local.setVisibility(View.VISIBLE);
        if (enabled) {
            mCloud.startLocalPreview(mCameraFrom == 1, local);
        } else {
            mCloud.stopLocalPreview();
        }
        return enabled;
    }

    // 开启或关闭本地音频
    protected void enableAudioCapture(boolean enabled) {
        // With no cloud this is a silent no-op, so callers get no signal that capture did not
        // change.
        if (mCloud == null) return;
        if(enabled) {
            mCloud.startLocalAudio();
        } else {
            mCloud.stopLocalAudio();
        }
    }

    // 停止播放
    protected void stopUserAudio(String userId, boolean disable) {
        if (mCloud == null) return;
        // A disable value of true mutes playback of that remote user's audio, and false resumes
        // it; the remote stream itself keeps arriving.
        mCloud.muteRemoteAudio(userId, disable);
    }

    // 停止视频
    protected void stopLocalVideo() {
        // Stopping local video here also stops microphone capture, so a caller that wants audio
        // only must restart it with enableAudioCapture(true).
        if(mCloud != null) {
            mCloud.stopLocalPreview();
            enableAudioCapture(false);
        }
    }



    /**
     * Creates a view when local is null, then starts the preview only if both mEnableCamera and
     * enable are true. For example, mEnableCamera false with enable true calls enableLocalVideo
     * with false: the preview stops, yet the view is still visible and added. The view is returned
     * whether or not a container was given.
     */
    protected TXCloudVideoView addLocalVideo(@Nullable ViewGroup viewGroup, TXCloudVideoView local, String userId,
                                             boolean enable) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (local == null) {
            local = new TXCloudVideoView(this);
        }
        enableLocalVideo(userId, local, mEnableCamera && enable);
        if(viewGroup != null) {
            viewGroup.addView(local, params);
        }
        return local;
    }

    /**
     * For the local user, the current preview is stopped first and then started in the target
     * view, which moves the camera picture to the new view. For a remote user, fill mode 0 is set
     * before rendering starts in the target view.
     */
    private void startVideo(TXCloudVideoView from, boolean isLocal, String userId, TXCloudVideoView to) {
        if (isLocal) {
            mCloud.stopLocalPreview();
            enableLocalVideo(userId, to, true);
        } else {
            mCloud.setRemoteViewFillMode(userId, 0);
            mCloud.startRemoteView(userId, to);
        }
    }

    /**
     * Moves a stream from videoView into a new full-size view, reading the user id from videoView,
     * so videoView must be non-null and already tagged. With a container, tapping the new view
     * removes it and moves the stream back into videoView. Without a container, no tap handler is
     * set and the caller must place the returned view.
     */
    public TXCloudVideoView addVideo(@Nullable ViewGroup rootContainer, TXCloudVideoView videoView, boolean isLocal) {
        final String userId = videoView.getUserId();
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final TXCloudVideoView video = new TXCloudVideoView(this);
        startVideo(videoView, isLocal, userId, video);
        if (rootContainer != null) {
            rootContainer.addView(video, params);

            video.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The enlarged view is removed before the stream is restarted in the original
                    // view, so the stream has a single on-screen target again.
                    rootContainer.removeView(video);
                    startVideo(video, isLocal, userId, videoView);
                    // Reports the tap to the SensorsData auto-track helper after the view swap.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return video;
    }

    protected void checkCameraAndMicPermission() {
        // Below API 23, permissions are granted at install time, so there is nothing to ask for at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) return;
        // Only permissions not yet granted are collected, so a user who already granted some is
        // asked about the rest only.
        List<String> arrays = new ArrayList<>();
        if (!checkPermissionAudioRecorder()) {
            arrays.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!checkPermissionPhoneState()) {
            arrays.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!checkPermissionCamera()) {
            arrays.add(Manifest.permission.CAMERA);
        }

        if (!checkPermissionStorage()) {
            arrays.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When all four are already granted, no dialog is shown.
        if (arrays.size() < 1) return;

        // A single request carries every missing permission under REQUEST_CODE; the answers arrive
        // in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrays.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 检查TRTC视频所需要的权限
     */
    private boolean checkPermissionAudioRecorder() {
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionPhoneState() {
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionCamera() {
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionStorage() {
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only answers to this class's own request are inspected; others go straight to super.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The rationale check is true for a permission that was denied without the
                    // never-ask-again option, so only those produce a toast; permanently denied
                    // ones stay silent.
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (b) {
                        // The message is the raw permission name followed by the text_permission
                        // string resource.
                        toast(permissions[i] + getString(R.string.text_permission));
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs first, then posts the toast to the UI thread, so it can be called from SDK callbacks on
     * any thread.
     */
    protected void toast(final String msg) {
        LogTools.i(this.getClass().getSimpleName(), msg);
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(AbsTicActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ----------------------------------------------

    @Override
    public void onForceOffline() {
        // Being forced offline on the IM side also makes the video side leave its room, when a
        // cloud is set.
        if(mCloud != null) {
            mCloud.exitRoom();
        }
    }

    @Override
    public void onUserSigExpired() {
        toast("用户签名已过期！");
    }

    /**
     * The listener hooks below are empty here, so subclasses override only the ones they need.
     */
    public void onVideoDisconnect(int code, String reason) {
    }

    public void onMemberJoin(List<String> uids) {
    }

    public void onMemberQuit(List<String> uids) {
    }

    public void onClassroomDestroy() {
    }

    public void onReceivedTextMessage(String uid, String msg) {
    }

    public void onReceivedCustomMessage(String uid, byte[] msg) {
    }

    public void onReceivedGroupTextMessage(String uid, String msg) {
    }

    public void onReceivedGroupCustomMessage(String uid, byte[] msg) {
    }

    public void onUserVideoAvailable(String uid, boolean available) {
    }

    public void onUserSubStreamAvailable(String uid, boolean available) {
    }

    public void onUserAudioAvailable(String uid, boolean available) {
    }

    @Override
    public void onSendOfflineRecordInfo(int i, String s) {

    }

    @Override
    public void onReceivedMessage(TIMMessage msg) {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] b) {

    }

    /**
     * 选择照片用于分享
     */
    public void toImage() {
        // Opens the gallery picker over external images; the picked item comes back in
        // onActivityResult under REQUEST_CODE_IMAGE_PICKER.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_CODE_IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with returned data reaches onImage; cancelled picks and other
        // request codes are passed on to super only.
        if (requestCode == REQUEST_CODE_IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // getFilePath can return null, and that null is still passed to onImage.
                String path = getFilePath(this, data.getData());
                onImage(path);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Receives the resolved path of the picked image, which may be null when the Uri could not be
     * turned into a path.
     */
    public abstract void onImage(String path);

    /**
     * Starts the IM quit asynchronously, then leaves the Lite room at once without waiting for the
     * IM result. With destroyRoom set, it also asks IM to destroy the room; the quit and destroy
     * callbacks can arrive in either order. Each outcome is reported through onEvent, and each
     * failure also shows the close_room_fail toast.
     */
    public void quit(RoomOption roomOption, boolean cleanBoard, boolean destroyRoom) {
        mImLite.getManager().quitRoom(roomOption, cleanBoard, new TICCallback<String>() {
            @Override
            public void onSuccess(String o) {
                onEvent("event_live_room_quit", null);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                toast(getString(R.string.close_room_fail));
                onEvent("event_live_room_quit_failure", null);
            }
        });
        // Runs right after the IM quit is started, not inside its success callback, so the local
        // room is left even if the IM quit later fails.
        mLite.getManager().quitRoom();

        if (destroyRoom) {
            mImLite.getManager().destroyRoom(roomOption.getRoomId(), new TICCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    onEvent("event_live_room_destroy", null);
                    // After a successful destroy, the cached USER_ROOM entry is overwritten with
                    // null.
                    Utils.writeToCache(getBaseContext(), "USER_ROOM", null);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    toast(getString(R.string.close_room_fail));
                    onEvent("event_live_room_destroy_failure", null);
                }
            });
        }
    }

    /**
     * The camera stream id is the user id unchanged.
     */
    String getUserCameraId(String userId) {
        return userId;
    }

    String getUserScreenId(String userId) {
        // Adding a char to a String gives a String, so user id "u100" becomes "u1002".
        return userId + '2';
    }

    /**
     * Turns a picked Uri into a file system path, or null. On API 19 and later, document Uris are
     * rewritten first. For the external storage provider, "primary:Pictures/a.jpg" splits at the
     * colon, and "Pictures/a.jpg" is appended to the external storage directory. A downloads id is
     * parsed as a long and appended to the public downloads Uri. A media id such as "image:42"
     * selects the images table with selection _id=? and the argument 42.
     */
    public static String getFilePath(final Context context, Uri uri) { // 根据Uri获取图片绝对路径，解决Android4.4以上版本Uri转换
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) { // 如果是document类型的
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // Only the image, video and audio types change the Uri; any other type keeps the
                // document Uri but still sets the _id selection.
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        // Reached both by plain content Uris and by the downloads and media Uris rewritten above;
        // the external storage case has already returned.
        if ("content".equalsIgnoreCase(uri.getScheme())) {

            // For the photos provider authority, the last path segment is returned instead of
            // querying the provider.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            // The legacy _data column holds the absolute file path of a media row.
            final String column = "_data";
            final String[] projection = {column};

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                        null);
                // getColumnIndexOrThrow throws when the provider has no such column; the catch
                // below turns that, and any failed query, into a null result.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                // Only the first row is read; an empty result falls through to the final null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // 查询失败时返回 null
            } finally {
                // The finally block closes the cursor on every path, including the early return
                // inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path, so no query is needed.
            return uri.getPath();
        }
        // Any other scheme, or a content query that found nothing, ends here with null.
        return null;
    }


    public static boolean isExternalStorageDocument(Uri uri) {
        // Calling equals on the constant makes a null authority give false instead of throwing;
        // the next three checks work the same way.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }


    /**
     * 监控事件
     */
    public void onEvent(String eventName, Map<String,Object> params) {
        // With no listener, events are dropped silently.
        if (mEventListener != null){
            try {
                // Exceptions thrown by the listener are logged and swallowed, so callers such as
                // the quit callbacks go on normally.
                mEventListener.onEvent(eventName,params);
            } catch (Exception e) {
                LogTools.e(TAG," ---  onEvent ---");
            }
        }
    }


    /**
     * 异常情况
     */
    public String getError(int code) {

        // Codes with no case, including zero and negative values, return this default text
        // unchanged.
        String error = "未知异常";
        // The text is looked up by exact code only. Some codes share the same text, such as 6223
        // and 10031, and 6012 and 6125.
        switch (code) {
            case 1001:
                error = "请求非法；请检查“请求 URL”是否正确。";
                break;
            case 1002:
                error = "参数非法；请检查是否管理员帐号，必填字段是否填充，或者字段的填充是否满足协议要求。";
                break;
            case 1003:
                error = "系统错误。";
                break;
            case 1004:
                error = "文件尚未生成，或者请求时段内没有消息。";
                break;
            case 1005:
                error = "文件已过期。";
                break;
            case 6003:
                error = "批量操作无成功结果。";
                break;
            case 6018:
                error = "INIT CORE 模块失败。";
                break;
            case 6020:
                error = "SessionNode 为 null 。";
                break;
            case 6200:
                error = "请求的时候没有网络。";
                break;
            case 6201:
                error = "响应的时候没有网络。";
                break;
            case 6205:
                error = "QALSDK 服务未就绪。";
                break;
            case 6207:
                error = "账号认证失败（ TinyId 转换失败）。";
                break;
            case 6209:
                error = "在应用启动后没有尝试联网。";
                break;
            case 6210:
                error = "QALSDK 执行失败。";
                break;
            case 6211:
                error = "请求非法，toMsgService 非法。";
                break;
            case 6212:
                error = "请求队列满。";
                break;
            case 6213:
                error = "已经被其他终端踢了。";
                break;
            case 6214:
                error = "服务被暂停。";
                break;
            case 6215:
                error = "SSO 签名错误。";
                break;
            case 6216:
                error = "SSO cookie 无效。";
                break;
            case 6217:
                error = "登录时 TLS SDK 回包校验，包体长度错误。";
                break;
            case 6218:
                error = "登录时 OPENSTATSVC 向 OPENMSG 上报状态超时。";
                break;
            case 6219:
                error = "登录时 OPENSTATSVC 向 OPENMSG 上报状态时解析回包失败。";
                break;
            case 6220:
                error = "登录时 TLS SDK 解密失败。";
                break;
            case 6221:
                error = "WIFI 需要认证。";
                break;
            case 6222:
                error = "用户已取消。";
                break;
            case 6223:
                error = "消息撤回超过了时间限制（默认2分钟）。";
                break;
            case 6224:
                error = "缺少 UGC 扩展包。";
                break;
            case 6100:
                error = "QALSDK 未知原因BIND失败。";
                break;
            case 6101:
                error = "缺少 SSO 票据。";
                break;
            case 6102:
                error = "重复 BIND。";
                break;
            case 6103:
                error = "TinyId 为空。";
                break;
            case 6104:
                error = "GUID 为空。";
                break;
            case 6105:
                error = "解注册包失败。";
                break;
            case 6106:
                error = "注册超时。";
                break;
            case 6107:
                error = "正在 BIND 操作中。";
                break;
            case 6120:
                error = "发包未知错误。";
                break;
            case 6121:
                error = "发送请求包时没有网络。";
                break;
            case 6122:
                error = "发送回复包时没有网络。";
                break;
            case 6123:
                error = "发送请求包时没有权限。";
                break;
            case 6124:
                error = "SSO 错误。";
                break;
            case 6125:
                error = "请求超时。";
                break;
            case 6126:
                error = "回复超时。";
                break;
            case 6127:
                error = "重发失败。";
                break;
            case 6128:
                error = "重发时没有真正发送。";
                break;
            case 6129:
                error = "保存被过滤。";
                break;
            case 6130:
                error = "发送过载。";
                break;
            case 6131:
                error = "数据逻辑错误。";
                break;
            case 6150:
                error = "proxy_manager 没有完成服务端数据同步。";
                break;
            case 6151:
                error = "proxy_manager 正在进行服务端数据同步。";
                break;
            case 6152:
                error = "proxy_manager 同步失败。";
                break;
            case 6153:
                error = "proxy_manager 请求参数，在本地检查不合法。";
                break;
            case 6023:
                error = "在登录完成前进行了登出（在登录时返回）。";
                break;
            case 6024:
                error = "TLS SDK 未初始化。";
                break;
            case 6025:
                error = "TLS SDK 没有找到相应的用户信息。";
                break;
            case 6160:
                error = "Group assistant 请求字段中包含非预设字段。";
                break;
            case 6161:
                error = "Group assistant 群资料本地存储没有开启。";
                break;
            case 6162:
                error = "加载群资料失败。";
                break;
            case 10002:
                error = "服务端内部错误，请重试。";
                break;
            case 10003:
                error = "请求中的接口名称错误，请核对接口名称并重试。";
                break;
            case 10004:
                error = "参数非法，请根据错误描述检查请求是否正确。";
                break;
            case 10005:
                error = "请求包体中携带的帐号数量过多。";
                break;
            case 10006:
                error = "操作频率限制，请尝试降低调用的频率。";
                break;
            case 10007:
                error = "操作权限不足。";
                break;
            case 10009:
                error = "该群不允许群主主动退出。";
                break;
            case 10010:
                error = "直播已结束";
                break;
            case 10011:
                error = "解析 JSON 包体失败，请检查包体的格式是否符合 JSON 格式。";
                break;
            case 10012:
                error = "发起操作的 UserID 非法，请检查发起操作的用户 UserID 是否填写正确。";
                break;
            case 10013:
                error = "被邀请加入的用户已经是群成员。";
                break;
            case 10014:
                error = "群已满员，无法将请求中的用户加入群组，如果是批量加人，可以尝试减少加入用户的数量。";
                break;
            case 10015:
                error = "群组 ID 非法，请检查群组 ID 是否填写正确。";
                break;
            case 10016:
                error = "App 后台通过第三方回调拒绝本次操作。";
                break;
            case 10017:
                error = "因被禁言而不能发送消息，请检查发送者是否被设置禁言。";
                break;
            case 10018:
                error = "应答包长度超过最大包长（1MB），请求的内容过多，请尝试减少单次请求的数据量。";
                break;
            case 10019:
                error = "请求的用户帐号不存在。";
                break;
            case 10021:
                error = "群组 ID 已被使用，请选择其他的群组 ID。";
                break;
            case 10023:
                error = "发消息的频率超限，请延长两次发消息时间的间隔。";
                break;
            case 10024:
                error = "此邀请或者申请请求已经被处理。";
                break;
            case 10025:
                error = "群组 ID 已被使用，并且操作者为群主，可以直接使用。";
                break;
            case 10026:
                error = "该 SDKAppID 请求的命令字已被禁用。";
                break;
            case 10030:
                error = "请求撤回的消息不存在。";
                break;
            case 10031:
                error = "消息撤回超过了时间限制（默认2分钟）。";
                break;
            case 10032:
                error = "请求撤回的消息不支持撤回操作。";
                break;
            case 10033:
                error = "群组类型不支持消息撤回操作。";
                break;
            case 10034:
                error = "该消息类型不支持删除操作。";
                break;
            case 10035:
                error = "音视频聊天室和在线成员广播大群不支持删除消息。";
                break;
            case 10036:
                error = "音视频聊天室创建数量超过了限制，请参考 价格说明 购买预付费套餐“IM音视频聊天室”。";
                break;
            case 10037:
                error = "单个用户可创建和加入的群组数量超过了限制，请参考 价格说明 购买或升级预付费套餐“单人可创建与加入群组数”。";
                break;
            case 10038:
                error = "群成员数量超过限制，请参考 价格说明 购买或升级预付费套餐“扩展群人数上限”。";
                break;
            case 10041:
                error = "该应用（SDKAppID）已配置不支持群消息撤回。";
                break;
            case 6011:
                error = "无效接收方。";
                break;
            case 6012:
                error = "请求超时。";
                break;
            default:
                break;
        }

        return error;
    }

}
