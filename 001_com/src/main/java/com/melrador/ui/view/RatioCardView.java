/*
 * A deprecated CardView that ignores the parent's measure specs and sizes itself from a fixed
 * length and a ratio. Attributes come from the RatioImageView styleable. The setters only store
 * values, which are read on the next onMeasure.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.cardview.widget.CardView;

import com.melrador.R;
import com.melrador.util.DeviceUtils;

@Deprecated
public class RatioCardView extends CardView {

    private int ratioHeight;
    private int ratioWidth;
    private int ratioType;//0是正的:length * ratioHeight / ratioWidth   1是反的:length * ratioWidth / ratioHeight
    private int length;

    public RatioCardView(Context context) {
        this(context, null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayInfo(getContext());
        ratioHeight = typedArray.getInt(R.styleable.RatioImageView_ratioHeight,3);//默认宽高比2:3
        ratioWidth = typedArray.getInt(R.styleable.RatioImageView_ratioWidth,2);
        ratioType = typedArray.getInt(R.styleable.RatioImageView_ratioType, 0);
        // Read with getInt, so length is a raw pixel count; when the attribute is absent it falls
        // back to widthPixels of the DisplayMetrics from DeviceUtils.getDisplayInfo.
        length = typedArray.getInt(R.styleable.RatioImageView_length,displayMetrics.widthPixels);

        typedArray.recycle();
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but setMeasuredDimension below overwrites its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DeviceUtils.getDisplayInfo(getContext());

        int width ;
        int height ;
        // With the defaults 3 and 2, type 0 and length 1080 give a height of 1080*3/2 = 1620, and
        // type 1 and length 600 give a width of 600*2/3 = 400. Integer division truncates, so
        // length 1081 gives 1621. The divisor in use must be nonzero, or an ArithmeticException is
        // thrown.
        if (ratioType == 0){
            width = length;
            height = (width * ratioHeight) / ratioWidth;
        }else{
            height = length;
            width = (height * ratioWidth) / ratioHeight;
        }
        setMeasuredDimension(width, height);
    }
}
