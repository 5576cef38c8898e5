/*
 * Shows a bottom-anchored sharing sheet whose picture is a bundled asset image with the invite
 * code drawn onto it. show() passes the code in through fragment arguments, and onCreateView binds
 * the views and starts initData, which decodes and annotates the image on an IO thread and hands
 * the result to the main thread. There the result is kept in mShareBitmap, which the save and
 * share buttons act on, while setBitmap builds a separate copy in strips for the preview.
 * onDismiss recycles mShareBitmap, so the click handlers first check that it exists and is not
 * recycled.
 */
package com.melrador.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melrador.R;
import com.melrador.logic.http.sns.SNSShareManager;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.util.BitmapUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenSaleShareDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Bundle key under which show() stores the invite code and initData reads it back.
     */
    private static final String ARG_INVITE_CODE = "ARG_INVITE_CODE";

    private ImageView imgForShare;
    private LinearLayout layoutActions;
    private ImageView imgSaveAlbum;
    private ImageView imgWechatFriend;
    private ImageView imgWechatCircle;
    private Button btnCancel;

    /**
     * Set on the main thread once the background decode finishes and null until then, so early
     * taps on save or share do nothing.
     */
    private Bitmap mShareBitmap = null;
    /**
     * Keeps this empty default when the fragment has no arguments.
     */
    private String mInviteCode = "";

    /**
     * Reused by setBitmap for every strip it decodes; each pass overwrites it before decodeRegion
     * reads it.
     */
    Rect mRect = new Rect();

    /**
     * The context must be a FragmentActivity, because it is cast to one to reach the support
     * fragment manager; the dialog is shown under a fixed tag with a fade transition and returned
     * to the caller.
     */
    public static final ScreenSaleShareDialog show(Context context, String inviteCode){
        ScreenSaleShareDialog dialog = new ScreenSaleShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_INVITE_CODE, inviteCode);
        dialog.setArguments(bundle);
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "ScreenSaleShareDialog");
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so that it applies to the
        // dialog window.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.DialogStyleFullScreenBottom);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_screen_sale_share, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Window attributes are set in onStart, once the dialog window exists: a transparent
        // background, bottom gravity, full width and content height.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.transparent)));
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView(View view){
        imgForShare = view.findViewById(R.id.img_for_share);
        layoutActions = view.findViewById(R.id.layout_actions);
        imgSaveAlbum = view.findViewById(R.id.img_save_album);
        imgSaveAlbum.setOnClickListener(this);
        imgWechatFriend = view.findViewById(R.id.img_wechat_friend);
        imgWechatFriend.setOnClickListener(this);
        imgWechatCircle = view.findViewById(R.id.img_wechat_circle);
        imgWechatCircle.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void initData() {
        if(getArguments() != null){
            mInviteCode = getArguments().getString(ARG_INVITE_CODE);
        }

        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // 打开指定资源对应的输入流
                InputStream stream = getActivity().getApplicationContext().getResources().getAssets().open("images/boe_share.jpg");
                try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so a 1500x2400 asset decodes to
                // 750x1200 and uses a quarter of the memory.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                // One item is emitted and onComplete is never called; the finally block closes the
                // stream whether decoding succeeds or throws.
                e.onNext(setTextToImg(mInviteCode, bitmap));
                } finally {
                // 关闭输入流
                stream.close();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Runs on the main thread; the copy becomes the bitmap kept for saving and
                    // sharing, and the preview is built from it. Errors from opening or decoding
                    // the asset are only printed, which leaves mShareBitmap null.
                    mShareBitmap = Bitmap.createBitmap(bitmap);
                    setBitmap(mShareBitmap);
                }, Throwable::printStackTrace);
    }

    /**
     * Returns a mutable ARGB_8888 copy with the text drawn on it and leaves the input bitmap
     * unchanged.
     */
    private Bitmap setTextToImg(String text, Bitmap bitmap){
        Bitmap icon = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();

        // 加入文字
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);//去除锯齿
            paint.setDither(true);
            paint.setTextSize(40);//字体大小像素
            paint.setColor(Color.parseColor("#ffffff"));
            // The baseline scales with the image: for a 750x1200 bitmap, x = 750/2.75 ≈ 272.7 and
            // y = 1200/6.9 ≈ 173.9 pixels, drawn in a 40-pixel bold white font.
            canvas.drawText(text, icon.getWidth()/2.75f, icon.getHeight()/6.9f, paint);
        return icon;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Cancel dismisses right away. The share branches hand mShareBitmap to the share manager
        // with target 0 or 1 and then dismiss, but do nothing while the bitmap is null or
        // recycled. Every click, handled or not, is then passed to the analytics helper.
        if(v.getId() == R.id.btn_cancel){
            dismissAllowingStateLoss();
        } else if(v.getId() == R.id.img_save_album){
            onImageSaveAlbumAction();
        } else if(v.getId() == R.id.img_wechat_friend){
            if(mShareBitmap != null && !mShareBitmap.isRecycled()){
                SNSShareManager.getInstance(getActivity()).shareWechatBitmap(mShareBitmap, 0);
                dismissAllowingStateLoss();
            }
        } else if(v.getId() == R.id.img_wechat_circle){
            if(mShareBitmap != null && !mShareBitmap.isRecycled()){
                SNSShareManager.getInstance(getActivity()).shareWechatBitmap(mShareBitmap, 1);
                dismissAllowingStateLoss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Writes the bitmap out as lossless PNG bytes so a BitmapRegionDecoder can read it, decodes it
     * in strips up to 3000 pixels high, and draws the strips top to bottom onto a new bitmap of
     * the same size for imgForShare. For a height of 7000, count is 2 and remainder is 1000, which
     * gives strips 0-3000, 3000-6000 and 6000-7000; an image under 3000 pixels tall is drawn
     * whole.
     */
    private void setBitmap(Bitmap bitmap) {
        try {
            //流转换
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(bitmapByte);
            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(bais, true);
            //得到图片的宽高
            int imgWidth = brd.getWidth();
            int imgHeight = brd.getHeight();
            int h = 3000;//分块的高
            int count = imgHeight / h;//完整分块的块数
            BitmapFactory.Options options = new BitmapFactory.Options();
            int remainder = imgHeight % h;//最后一块的高
            List<Bitmap> list = new ArrayList<Bitmap>();//存储分割后的图片的地方
            Bitmap bms = null;
            Bitmap b = null;

            //未分块
            if (count == 0) {
                list.add(bitmap);
            } else {
                for (int i = 0; i < count; i++) {
                    mRect.set(0, h*i, imgWidth, h*(i+1));
                    b = brd.decodeRegion(mRect, options);//分割部分
                    list.add(b);
                }
                if (remainder > 0) {//总高除以分块高有余数
                    mRect.set(0, h*count, imgWidth, imgHeight);
                    b = brd.decodeRegion(mRect, options);//分割部分
                    list.add(b);
                }
            }
            //创建图片
            bms = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bms);
            Paint paint = new Paint();
            int height = 0;
            //绘制图片
            for (int i = 0; i < list.size(); i++) {
                Bitmap bitmapFen = list.get(i);
                canvas.drawBitmap(bitmapFen, 0, height, paint);
                height+=bitmapFen.getHeight();

            }
            imgForShare.setImageBitmap(bms);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void onImageSaveAlbumAction(){
        if(mShareBitmap == null || mShareBitmap.isRecycled()){
            return;
        }
        // The file name is the current time in milliseconds plus .jpg, and the toast reflects the
        // boolean that BitmapUtil returns.
        boolean saved = BitmapUtil.saveBitmapAlbum(getActivity(), mShareBitmap, System.currentTimeMillis() + ".jpg");
        ToastHelper.showToast(saved ? "图片保存成功" : "图片保存失败");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Recycling frees the share bitmap when the dialog closes, and nulling it makes later
        // clicks and saves return early.
        if(mShareBitmap != null){
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        super.onDismiss(dialog);
    }

    /**
     * The lifecycle overrides below call super first and then forward the event to the analytics
     * helper.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
