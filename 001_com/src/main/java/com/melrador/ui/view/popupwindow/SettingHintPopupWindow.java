/*
 * Full-screen popup that tells the user whether their avatar, nickname and delivery address are
 * set, using the flags in a HttpCheckUserInfo result. The constructor inflates the layout, moves
 * the transparent area down by the status bar height on devices older than Lollipop, fills the
 * fields through setHintData, then applies size, background and touch behaviour in init. Releasing
 * a touch inside the transparent area closes the popup, and the caller's listener handles the
 * confirm image.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.UserInfoModel;
import com.melrador.model.upgrade.HttpCheckUserInfo;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.view.CircleImageView;
import com.melrador.util.DeviceUtils;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 提示完善头像、昵称和地址的弹窗
 */
public class SettingHintPopupWindow extends PopupWindow {
    /**
     * 弹窗的主view
     */
    private View mView;
    private CircleImageView mHeadIma;
    private ImageView mAvatarHint;
    /**
     * 昵称
     */
    private final TextView mNickName;
    private final ImageView mNickNameHint;
    /**
     * 地址
     */
    private final TextView mAddress;
    private final ImageView mAddressHint;
    /**
     * 透明占位view
     */
    private View mTransparent;
    private Context mContext;
    private HttpCheckUserInfo mResponse;

    /**
     * checkUserInfo is stored before setHintData runs because that method reads its flags from
     * mResponse; the listener is attached only to the confirm image.
     */
    public SettingHintPopupWindow(Context context, View.OnClickListener listener, HttpCheckUserInfo checkUserInfo){
        mResponse = checkUserInfo;
        mContext = context;
        mView = (LayoutInflater.from(context)).inflate(R.layout.setting_hint_pop, null);
        ImageView iv_know_complete = mView.findViewById(R.id.iv_known_complete);
        mHeadIma = mView.findViewById(R.id.cir_head);
        mAvatarHint = mView.findViewById(R.id.iv_head_hint_pop);
        mNickName = mView.findViewById(R.id.tv_nick_name);
        mNickNameHint = mView.findViewById(R.id.iv_nick_name_hint_pop);
        mAddress = mView.findViewById(R.id.tv_receive_address);
        mAddressHint = mView.findViewById(R.id.iv_address_hint_pop);
        mTransparent = mView.findViewById(R.id.view_transparent);
        // The cast requires the transparent view's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTransparent.getLayoutParams();
        int topMargin = params.topMargin;
        // Below API 21 the status bar height is added to the existing margin, so a 40px margin
        // with a 24px bar becomes 64px.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            topMargin+= DeviceUtils.getStatusBarHeight(context);
            params.topMargin = topMargin;
            mTransparent.setLayoutParams(params);
        }
        iv_know_complete.setOnClickListener(listener);
        setHintData();
        setContentView(mView);
        init();

    }

    private void setHintData(){
        // The avatar URL and nickname text come from the stored user info, while whether each item
        // counts as set comes only from mResponse.
        UserInfoModel userInfo = UserResource.getUserInfo();
        String imgUrl = userInfo.getAvatar();
        if (mResponse.isAvast()){
            PicassoUtilDelegate.loadImageWithNoFade(mContext, imgUrl, null, R.drawable.icon_avatar_default,
                    mHeadIma);
            mAvatarHint.setVisibility(View.GONE);
        }else {
            // An unset avatar shows the default drawable with a visible hint icon, and no image is
            // loaded.
            mHeadIma.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_avatar_default));
            mAvatarHint.setVisibility(View.VISIBLE);
        }
        //是否已设置昵称
        if (mResponse.isNickName()){
            mNickNameHint.setVisibility(View.GONE);
            mNickName.setText(userInfo.getNickName());
        }else {
            mNickName.setText("设置昵称");
            mNickNameHint.setVisibility(View.VISIBLE);

        }
        if(mResponse.isUserAddress()){
            mAddressHint.setVisibility(View.GONE);
            // A set address is shown as empty text rather than the address itself.
            mAddress.setText("");
        }else{
            mAddress.setText("尚未填写");
            mAddressHint.setVisibility(View.VISIBLE);
        }
    }


    private void init() {
        //设置弹窗体的宽和高
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        //设置半透明背景
        ColorDrawable backColorDrawable = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(backColorDrawable);
        //设置可触
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        //点击透明区域时，popWindow消失
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Height and top are read on every touch because they are only valid after layout.
                int mHeight = mTransparent.getHeight();
                int mTop = mTransparent.getTop();
                //判断抬起的位置是否在透明的区域内
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // The check is exclusive at both edges: with top 100 and height 300, a release
                    // at y 250 dismisses, but one at 100 or 400 does not.
                    if(mTop<y&&y<mTop+mHeight){
                        dismiss();
                    }
                }
                // Returning true consumes every event, including ACTION_DOWN, so the later
                // ACTION_UP still reaches this listener.
                return true;
            }
        });
    }

}
