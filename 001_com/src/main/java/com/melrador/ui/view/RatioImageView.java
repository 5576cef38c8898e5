/*
 * Sizes an ImageView from one fixed length and a width:height ratio, ignoring the parent's measure
 * specs. XML attributes set the ratio, which side is fixed, and the length; the setters change the
 * ratio or length later and request a new layout.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrador.R;
import com.melrador.util.DeviceUtils;

/**
 * 按宽高比定尺寸的 ImageView：ratioType 0 时宽为 length、高为 length * ratioHeight / ratioWidth，
 * 1 时高为 length、宽为 length * ratioWidth / ratioHeight
 */
public class RatioImageView extends ImageView {

    private int ratioHeight;
    private int ratioWidth;
    private int ratioType;
    private int length;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratioHeight = typedArray.getInt(R.styleable.RatioImageView_ratioHeight, 3);//默认宽高比2:3
        ratioWidth = typedArray.getInt(R.styleable.RatioImageView_ratioWidth, 2);
        ratioType = typedArray.getInt(R.styleable.RatioImageView_ratioType, 0);
        // Without a length attribute, the fixed side defaults to the screen width in pixels.
        length = typedArray.getInt(R.styleable.RatioImageView_length, DeviceUtils.getDisplayInfo(getContext()).widthPixels);
        typedArray.recycle();
    }

    public void setLength(int length) {
        this.length = length;
        requestLayout();
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
        requestLayout();
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // With the defaults, a length of 1080 and a 2:3 ratio give a width of 1080 and a height of
        // 1080*3/2 = 1620. Any ratioType other than 0 fixes the height instead. Integer division
        // truncates, and the ratio used as the divisor must not be zero.
        if (ratioType == 0) {
            width = length;
            height = (width * ratioHeight) / ratioWidth;
        } else {
            height = length;
            width = (height * ratioWidth) / ratioHeight;
        }
        setMeasuredDimension(width, height);
    }
}
