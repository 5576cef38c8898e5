/*
 * Builds one zoomable page per image item for a pager. Each page shows a loading animation, loads
 * the item's big image (or its regular image) scaled to screen width, and flips a show/hide flag
 * shared by all pages on each tap, then reports the flag to the registered listener.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.R;
import com.melrador.model.home.HttpHomeDnaDetailResponse;
import com.melrador.sdk.android.core.utils.ScreenUtils;
import com.melrador.ui.view.imageViewPager.MyPhotoView;
import com.melrador.ui.widget.GifView;
import com.melrador.util.MyPagerAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

public class PageAdapter extends MyPagerAdapter<HttpHomeDnaDetailResponse.ImgListBean> {

    /**
     * Holds the loading view of the most recently instantiated page only; earlier pages' views are
     * not kept here.
     */
    private GifView mGif;
    private OnClickListener mOnClickListener;
    /**
     * Starts true and is shared by every page, so taps on two different pages flip it back to
     * true.
     */
    private boolean isShow = true;
    private MyPhotoView photoView;

    public PageAdapter(Context context) {
        super(context);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final HttpHomeDnaDetailResponse.ImgListBean item = getItem(position);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_ima, null);
        mGif = view.findViewById(R.id.gif);
        mGif.setGifResource(R.drawable.loading_bar_transparent);

        photoView = view.findViewById(R.id.iv_picture);
        photoView.setOnPhotoTapListener((view1, x, y) -> {
            isShow = !isShow;
            if(mOnClickListener != null){
                mOnClickListener.show(isShow);
            }
        });

        // A null or empty big image URL falls back to the regular URL.
        PicassoUtilDelegate.loadImageWithRatio(mContext, TextUtils.isEmpty(item.getBigImgUrl()) ? item.getImgUrl() : item.getBigImgUrl(),
                photoView, ScreenUtils.getScreenWidth());
        container.addView(view);
        return view;
    }

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Receives the new value of the shared flag after each photo tap.
     */
    public interface OnClickListener{
        void show(boolean isShow);
    }

}
