/*
 * Builds pager pages that each show a single image from a URL list. Each page starts a loading
 * animation, loads its image into a zoomable PhotoView scaled to the display width, and closes the
 * hosting activity when the photo is tapped. The page is added to the container here and then
 * returned to the pager.
 */
package com.melrador.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.melrador.R;
import com.melrador.ui.widget.GifView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.MyPagerAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class ImgDisplayAdapter extends MyPagerAdapter<String> {
    private Activity activity;

    /**
     * The Activity is kept separately so a photo tap can finish it.
     */
    public ImgDisplayAdapter(Activity context) {
        super(context);
        activity = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melrador.util.MyPagerAdapter#instantiateItem(android.view.ViewGroup
     * , int)
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final String data = getItem(position);
        // A null URL returns null before anything is added to the container.
        if (data == null) {
            return null;
        }

        View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_img_browser, null);
        GifView gifView = (GifView)imageLayout.findViewById(R.id.gif);
        //下载大图时有个loading动画效果；
        // 设置了gif资源
        gifView.setGifResource(R.drawable.loading_bar_transparent);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_pager_img);
        // The display width is passed so the image is loaded at screen width.
        PicassoUtilDelegate.loadImageBrowser(mContext, data, imageView, DeviceUtils.getDisplayWidth(mContext));
        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                activity.finish();
            }
        });
        // The page must be attached to the container here because the pager only receives the
        // returned view.
        container.addView(imageLayout);

        return imageLayout;
    }
}
