/*
 * Shows a picture filling the layout, cropped to fill, under a white square outline, and cuts that
 * square out on request. The square's side is the width less the padding on each side, centred
 * vertically. dispatchDraw and clip both work out the square from the current width and height, so
 * the outline and the cut-out area match. clip needs the layout to have been measured first.
 */
package com.melrador.util.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪: shows the picture filling the layout under a centred square frame; clip() gives
 * the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /** the frame's distance from the left and right edges, in pixels */
    private final int mHorizontalPadding;
    private final ImageView mZoomImageView;
    private final Paint mBorderPaint = new Paint();

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels, e.g. 60 px at density 3; on a 1080 px wide layout that leaves a 960 px
        // square.
        mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        mZoomImageView = new ImageView(context);
        // CENTER_CROP fills the whole layout, so the picture also covers the area under the
        // square.
        mZoomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public ImageView getZoomImageView() {
        return mZoomImageView;
    }

    private int frameSide() {
        return getWidth() - 2 * mHorizontalPadding;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the outline lands on top of the picture.
        super.dispatchDraw(canvas);
        // With a height of 1920 and a side of 960, the top is (1920 - 960) / 2 = 480, the same
        // value clip uses.
        int top = (getHeight() - frameSide()) / 2;
        canvas.drawRect(mHorizontalPadding, top, mHorizontalPadding + frameSide(), top + frameSide(), mBorderPaint);
    }

    /**
     * @return the picture inside the frame, as shown
     */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only the image view is drawn, into a bitmap the size of the layout; since it fills the
        // layout, its pixels line up with the frame's coordinates.
        mZoomImageView.draw(new Canvas(bitmap));
        int side = frameSide();
        return Bitmap.createBitmap(bitmap, mHorizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
