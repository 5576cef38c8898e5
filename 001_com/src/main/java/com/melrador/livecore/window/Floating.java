/*
 * Holds one process-wide floating overlay window. create inflates the window layout, builds
 * overlay layout params and puts a drag-and-tap touch listener on the inner container. alertWindow
 * then asks for overlay permission; the window is added to the WindowManager when the permission
 * is already held, or when the runtime permission result reports a grant. Content is swapped into
 * the container through addView and addLive. show, dismiss and removeWindow act only while the
 * window is attached, which is checked by a non-null window id. create must run first, since the
 * other methods dereference windowView and mLayoutParams.
 */
package com.melrador.livecore.window;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melrador.livecore.R;

public class Floating {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private ViewGroup windowView;
    private OnFloatingListener onClickListener = null;
    /**
     * Request code for the overlay settings screen, matched again in onActivityResult.
     */
    private int OVERLAY_PERMISSION_REQ_CODE = 4370;
    /**
     * Created eagerly when the class loads; every caller of sharedInstance shares this one window
     * and its state.
     */
    private final static Floating instance = new Floating();
    private Floating() {
    }

    public static Floating sharedInstance(){
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void create(Context appContext) {
        // Inflated with no parent; the window's size and type come from mLayoutParams when it is
        // added to the WindowManager.
        windowView = (ViewGroup) LayoutInflater.from(appContext).inflate(R.layout.floating_window, null);
        mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        final int layout_type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        final int layout_flag = 1;
        // The window wraps its content. NOT_FOCUSABLE keeps key input going to the windows behind
        // it, and NOT_TOUCH_MODAL lets touches outside its bounds pass through to them.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, layout_type | layout_flag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        windowView.setLayoutParams(mLayoutParams);
        windowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        getContainer().setOnTouchListener(new View.OnTouchListener() {
            // tag 0 means no drag is under way; while it is 0, every event re-reads the window
            // position as the start point for the tap test.
            int tag = 0;
            float lastX, lastY;
            int oldOffsetX, oldOffsetY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                // The position captured here on ACTION_DOWN is the window position the gesture
                // started from, because tag becomes 1 only on the first move.
                if (tag == 0) {
                    oldOffsetX = mLayoutParams.x;
                    oldOffsetY = mLayoutParams.y;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // The window moves by a third of the finger's offset from the down point; the
                    // offset is cut to an int before dividing, so 59.7 px gives 59 / 3 = 19 px.
                    mLayoutParams.x += (int) (x - lastX) / 3;
                    mLayoutParams.y += (int) (y - lastY) / 3;
                    tag = 1;
                    mWindowManager.updateViewLayout(windowView, mLayoutParams);
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = mLayoutParams.x;
                    int newOffsetY = mLayoutParams.y;
                    // Counted as a tap when the window moved 20 px or less on both axes. For
                    // example, a move of 15 and 5 fires onClick, while 25 on either axis is only a
                    // drag; both cases reset tag for the next gesture.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        tag = 0;
                    } else {
                        tag = 0;
                    }
                }
                // Consuming every event, including ACTION_DOWN, makes sure the container also gets
                // the MOVE and UP events that follow.
                return true;
            }
        });

    }
    public void alertWindow(AppCompatActivity activity) {
        // 如果当前版本大于6.0，请求悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 是否为8.0以上系统，是则更改修改参数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The type must be set before the view is added, because it is read from
                // mLayoutParams at addView time.
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            requestDrawOverLays(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0 以上版本 动态获取悬浮窗权限
            ActivityCompat.requestPermissions(activity,new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW}, 1);
        }
    }

    /* 6.0 以上版本 请求悬浮窗权限 */
    private void requestDrawOverLays(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, the user is sent to this package's overlay settings page and
            // nothing is added here; onActivityResult only shows a toast, so the window is added
            // on a later call once canDrawOverlays is true.
            if (!Settings.canDrawOverlays(activity)) {
                // 先请求权限
                Toast.makeText(activity, "请授权窗口置顶显示", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            } else {
                if (getWindowManager() != null) {
                    // A null window id means the view is not attached yet, which keeps the same
                    // view from being added to the WindowManager twice.
                    if (windowView.getWindowId() == null) {
                        getWindowManager().addView(windowView, mLayoutParams);
                    }
                }
            }
        }
    }


    public void onActivityResult(AppCompatActivity activity, int requestCode, int resCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
                if (Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, "设置权限成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "设置权限拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void onRequestPermissionsResult(AppCompatActivity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 悬浮窗
        if (1 == requestCode) {
            // Request code 1 matches the one used by alertWindow's pre-6.0 branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getWindowManager() != null) {
                    // As in requestDrawOverLays, the view is added only when not already attached.
                    if (windowView.getWindowId() == null) {
                        getWindowManager().addView(windowView, mLayoutParams);
                    }
                }
            }
        }

    }

    public OnFloatingListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Replaces everything in the container with the given view at the given size.
     */
    public void addView(View view, int width, int height) {
        FrameLayout frameLayout = getContainer();
        frameLayout.removeAllViews();
        frameLayout.addView(view, new ViewGroup.LayoutParams(width, height));
    }

    public void addLive(View model, int width, int height) {
        FrameLayout frameLayout = getContainer();
        frameLayout.removeAllViews();
        // Inflated with the window view's context; the model fills live_root, and the wrapper is
        // sized width by height in the container.
        View live = LayoutInflater.from(getWindow().getContext()).inflate(R.layout.layout_floating_live, null);
        FrameLayout root = live.findViewById(R.id.live_root);
        root.addView(model, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(live, new ViewGroup.LayoutParams(width, height));
    }
    /**
     * When removeAll is false, the new view is stacked on top of the existing children.
     */
    public void addView(View view, ViewGroup.LayoutParams params, boolean removeAll) {
        FrameLayout frameLayout = getContainer();
        if (removeAll) {
            frameLayout.removeAllViews();
        }
        frameLayout.addView(view, params);
    }

    public FrameLayout getContainer() {
        // Looked up again on each call; this throws if create has not run, because windowView is
        // still null.
        return  windowView.findViewById(R.id.window_container);
    }

    public void setOnClickListener(OnFloatingListener clickListener) {
        this.onClickListener = clickListener;
    }

    /**
     * Clears the window's children and then detaches it; when the window is not attached, nothing
     * is removed.
     */
    public void removeWindow() {
        if (mWindowManager != null && windowView != null) {
            if (windowView.getWindowId() != null) {
                windowView.removeAllViews();
                mWindowManager.removeView(windowView);
            }
        }
    }
    /**
     * 隐藏
     */
    public void dismiss() {
        // Hides the window but keeps it attached, so show can make it visible again without adding
        // it again.
        if (mWindowManager != null && windowView != null) {
            if (windowView.getWindowId() != null) {
                windowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (mWindowManager != null && windowView != null) {
            if (windowView.getWindowId() != null) {
                windowView.setVisibility(View.VISIBLE);
            }
        }
    }

    public ViewGroup getWindow() {
        return windowView;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public interface OnFloatingListener {
        void onClick(View v);
    }
}
