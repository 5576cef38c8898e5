/*
 * A PhotoView subclass that only passes through the two standard constructors.
 */
package com.melrador.ui.view.imageViewPager;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * 可缩放的图片（PhotoView），用于图片浏览页和弹窗
 */
public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
