/*
 * Shows one image from a URL in a full-screen, dimmed popup with a zoom animation. A GifView is
 * given the loading animation, and the image is loaded into a MyPhotoView through
 * PicassoUtilDelegate. A tap on the photo or outside the content dismisses it.
 */
package com.melrador.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.melrador.R;
import com.melrador.ui.view.imageViewPager.MyPhotoView;
import com.melrador.ui.widget.GifView;
import com.squareup.picasso.PicassoUtilDelegate;

public class ImageDisplayPopupWindow extends PopupWindow {

    private GifView mGif;
    private MyPhotoView photoView;
    private ImageView mShutDown;

    public ImageDisplayPopupWindow(Context context, String url){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.picture_display, null);
        mGif = contentView.findViewById(R.id.gif);
        mGif.setGifResource(R.drawable.loading_bar_transparent);

        photoView = contentView.findViewById(R.id.iv_picture);
        // OnPhotoTapListener fires for taps on the photo, so a single tap closes the viewer.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismiss();
            }
        });
        PicassoUtilDelegate.loadImage(context, url, photoView);
        setContentView(contentView);
        // FILL_PARENT is the older alias of MATCH_PARENT, so the window covers its parent.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimZoom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(true);
    }
}
