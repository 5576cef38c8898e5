/*
 * Draws a ring progress indicator: a light grey full circle, an orange arc for progress / max
 * starting at the top, and centred text. The setters clamp their values and post an invalidate.
 * They are synchronized so they can be called off the UI thread; onDraw then reads the fields.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色底环上按 progress / max 画橙色圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private String mText;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
    }

    public synchronized void setMax(int max) {
        // Max is kept at least 1 so onDraw never divides by zero, and progress is pulled down if
        // it now exceeds the new max.
        mMax = Math.max(1, max);
        mProgress = Math.min(mProgress, mMax);
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Progress is clamped to 0..max; for example, 150 with a max of 100 stores 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    /**
     * Progress with the text shown in the ring; an empty text hides the percentage.
     */
    public synchronized void setProgress(int progress, String text) {
        mText = text;
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is drawn centred on the oval,
        // inside the view.
        float inset = mRingPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mRingPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(0xFFED7100);
        // An angle of -90 starts at twelve o'clock; progress 25 of 100 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mRingPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Without custom text, the percentage uses integer math, so 1 of 3 shows 33%. Subtracting
        // half of ascent plus descent centres the glyphs vertically on the middle.
        canvas.drawText(mText != null ? mText : mProgress * 100 / mMax + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
