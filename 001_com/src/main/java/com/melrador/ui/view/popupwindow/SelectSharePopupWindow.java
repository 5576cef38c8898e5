/*
 * Shows a full-screen, dimmed share picker with four target icons whose clicks go to the caller's
 * listener; a click on the root view dismisses it. When built with an Activity, dismiss plays a
 * slide-out animation and closes the window 200 ms later on the UI thread, with mDismissPending
 * stopping repeated dismiss calls from stacking. In that case showAtLocation plays a slide-in
 * animation. When built with a plain Context, no Activity or root view is kept, so dismiss closes
 * at once and showAtLocation plays no animation.
 */
package com.melrador.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melrador.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义分享PopupWindow
 */
public class SelectSharePopupWindow extends PopupWindow {

    private ImageView mShareToWechat, mShareToFriendCircle, mShareToWeibo, mShareToQq;

    /**
     * Root content view. Only the Activity constructor sets it, and it is used to run the in and
     * out animations.
     */
    private View mMMenuView;
    private View.OnClickListener mItemsOnClick;
    /**
     * Non-null only with the Activity constructor. It switches dismiss to the delayed, animated
     * path.
     */
    private Activity mActivity;
    /**
     * True from the start of an animated dismiss until dismissView runs, so a tap during the 200
     * ms delay starts no second animation or timer.
     */
    private boolean mDismissPending;


    /**
     * Returns the listener given to either constructor.
     */
    public View.OnClickListener getItemsOnClick() {
        return mItemsOnClick;
    }


    /**
     * Keeps the Activity and the root view so that dismiss and showAtLocation can animate, and
     * uses the AnimAlpha window animation.
     */
    public SelectSharePopupWindow(final Activity context, final View.OnClickListener itemsOnClick) {
        super(context);

        mActivity = context;
        mItemsOnClick = itemsOnClick;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMMenuView = inflater.inflate(R.layout.share_select, null);
        mShareToWechat = (ImageView) mMMenuView.findViewById(R.id.iv_wechat);
        mShareToFriendCircle = (ImageView) mMMenuView.findViewById(R.id.iv_friendcircle);
        mShareToWeibo = (ImageView) mMMenuView.findViewById(R.id.iv_weibo);
        mShareToQq = (ImageView) mMMenuView.findViewById(R.id.iv_qq);

        mShareToWechat.setOnClickListener(itemsOnClick);
        mShareToFriendCircle.setOnClickListener(itemsOnClick);
        mShareToWeibo.setOnClickListener(itemsOnClick);
        mShareToQq.setOnClickListener(itemsOnClick);
        mMMenuView.setOnClickListener(view -> {
            //分享类型选择框消失
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 设置PopupWindow的View
        this.setContentView(mMMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimAlpha);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置点击弹窗外隐藏自身
        this.setOutsideTouchable(true);
    }

    /**
     * Keeps neither an Activity nor the root view in fields, since the inflated view stays in a
     * local. As a result dismiss takes the direct path and no slide-in runs. Uses the AnimBottom
     * window animation.
     */
    public SelectSharePopupWindow(final Context context, final View.OnClickListener itemsOnClick) {
        super(context);
        mItemsOnClick = itemsOnClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMMenuView = inflater.inflate(R.layout.share_select, null);
        mShareToWechat = (ImageView) mMMenuView.findViewById(R.id.iv_wechat);
        mShareToFriendCircle = (ImageView) mMMenuView.findViewById(R.id.iv_friendcircle);
        mShareToWeibo = (ImageView) mMMenuView.findViewById(R.id.iv_weibo);
        mShareToQq = (ImageView) mMMenuView.findViewById(R.id.iv_qq);

        mShareToWechat.setOnClickListener(itemsOnClick);
        mShareToFriendCircle.setOnClickListener(itemsOnClick);
        mShareToWeibo.setOnClickListener(itemsOnClick);
        mShareToQq.setOnClickListener(itemsOnClick);
        mMMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //分享类型选择框消失
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 设置PopupWindow的View
        this.setContentView(mMMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置点击弹窗外隐藏自身
        this.setOutsideTouchable(true);
    }

    @Override
    public void dismiss() {
        // Without an Activity there is no runOnUiThread to return to after the delay, so the
        // window closes immediately.
        if (mActivity == null) {
            // 没有Activity时无法延时切回主线程，直接关闭
            super.dismiss();
            return;
        }
        if (mDismissPending) {
            return;
        }
        mDismissPending = true;
        if (mMMenuView != null) {
            //让PopupWindow消失的时候带动画
            mMMenuView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out));
        }
        // Timer runs its task on a background thread, so the window is closed only after hopping
        // back with runOnUiThread. Cancelling the timer inside the task ends that thread after
        // this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> dismissView());
                }
            }
        }, 200);
    }

    /**
     * Ends the delayed dismiss by clearing the pending flag, so a later dismiss can animate again,
     * and then closes the window. Called directly, it closes without the slide-out animation.
     */
    public void dismissView() {
        mDismissPending = false;
        super.dismiss();
    }

    /**
     * The slide-in animation starts after super.showAtLocation has attached the content.
     * showAsDropDown is not overridden, so a window shown that way gets no slide-in.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //显示时带动画
        super.showAtLocation(parent, gravity, x, y);
        if (mMMenuView != null) {
            mMMenuView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in));
        }
    }

}
