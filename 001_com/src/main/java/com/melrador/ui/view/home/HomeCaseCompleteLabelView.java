/*
 * Draws four fixed label bitmaps stacked top to bottom in equal rows that fill the middle 80% of
 * the view's height. The bitmaps are decoded once in init(). If their combined height exceeds half
 * the view height, they are replaced in place with scaled copies before drawing. Horizontally, the
 * first sits near the left edge, the second and fourth are centred, and the third sits near the
 * right edge.
 */
package com.melrador.ui.view.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melrador.R;
import com.melrador.util.BitmapUtil;

public class HomeCaseCompleteLabelView extends View {
    public HomeCaseCompleteLabelView(Context context) {
        super(context);
        init();
    }


    public HomeCaseCompleteLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeCaseCompleteLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeCaseCompleteLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    Paint mPaint;
    private void init(){
        mPaint = new Paint();
        
        // The array order is the drawing order from top to bottom, and onDraw uses indices 0 to 3
        // directly.
        mBitmaps = new Bitmap[4];
        mBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_label_repair_surface);
        mBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_label_repair_response);
        mBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_label_repair_furniture);
        mBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_label_repair_hiden);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The scaled copies overwrite these entries, so each later draw starts from the already scaled
     * bitmaps.
     */
    private Bitmap[] mBitmaps;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view that has not been laid out has no space to divide into rows.
        if(getWidth() == 0 || getHeight() == 0){
            return;
        }

        // decodeResource returns null when decoding fails, and in that case the first bitmap stops
        // the draw.
        if(mBitmaps[0] == null){
            return;
        }

        float totalHeight = 0;
        for (Bitmap bitmap : mBitmaps) {
            totalHeight += bitmap.getHeight();
        }

        // For example, with a view height of 800 and bitmaps totalling 500, the limit is 400, so
        // the rate 400/500 = 0.8 is passed to the scaler.
        if(totalHeight > getHeight()/2f){
            compressBitmaps(getHeight()/2f/totalHeight);
        }


        // The 80% band is split evenly among the bitmaps, and 10% of the height is left above it
        // as a margin.
        float columnHeight = getHeight() * 0.8f / mBitmaps.length;
        float margin_top = getHeight() * 0.1f;
        // 第一个按钮
        int button1_left = getWidth() / (6 * 3);



        // Each row top is the margin, plus the row index times the row height, plus half the spare
        // space in the row. For a height of 1000 and a 120 px bitmap, the first row top is 100 +
        // (200 - 120) / 2 = 140. The left edge of the first bitmap is width/18 in integer
        // division, so a width of 720 gives 40.
        int button1_top = (int) (margin_top + (columnHeight - mBitmaps[0].getHeight()) / 2);

        canvas.drawBitmap(mBitmaps[0], button1_left, button1_top, mPaint);

        int button2_left = (getWidth() - mBitmaps[1].getWidth()) / 2;
        int button2_top = (int) (margin_top + columnHeight + (columnHeight - mBitmaps[1].getHeight()) / 2);

        canvas.drawBitmap(mBitmaps[1], button2_left, button2_top, mPaint);

        // The right margin is width/15, so a width of 720 leaves 48 px to the right of the bitmap.
        int button3_left = getWidth() - mBitmaps[2].getWidth() - getWidth() / 15;
        int button3_top = (int) (margin_top + columnHeight * 2 + (columnHeight - mBitmaps[2].getHeight()) / 2);

        canvas.drawBitmap(mBitmaps[2], button3_left, button3_top, mPaint);

        int button4_left = (getWidth() - mBitmaps[3].getWidth()) / 2;
        int button4_top = (int) (margin_top + columnHeight * 3 + (columnHeight - mBitmaps[3].getHeight()) / 2);

        canvas.drawBitmap(mBitmaps[3], button4_left, button4_top, mPaint);


    }

    /**
     * Every slot is replaced with the result of BitmapUtil.scaleImage at the same rate.
     */
    private void compressBitmaps(float compressRate){
        for(int k = 0 ; k < mBitmaps.length ; k++){
            mBitmaps[k] = BitmapUtil.scaleImage(mBitmaps[k],compressRate);
        }
    }
}
