// Stand-in for GifView (com.ant.liao), which no registry serves; written from the app's calls.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GifView library (com.ant.liao), which no registry serves. It plays a GIF
 * resource with android.graphics.Movie (a resource that is not a GIF is drawn as a still image),
 * at the shown size set by setShowDimension; COVER shows only the first frame.
 */
public class GifView extends View {

    public enum GifImageType {
        WAIT_FINISH, SYNC_DECODER, COVER
    }

    private GifImageType type = GifImageType.SYNC_DECODER;
    private Movie movie;
    private Drawable still;
    private int showWidth = -1;
    private int showHeight = -1;
    private long start;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Here WAIT_FINISH and SYNC_DECODER play alike; in the library they differ in when frames show
     * while decoding, and COVER shows the first frame only until decoding ends.
     */
    public void setGifImageType(GifImageType type) {
        this.type = type;
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    /**
     * Only the resource form; the library also takes a byte array or an InputStream.
     */
    public void setGifImage(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        if (movie == null || movie.width() <= 0) {
            movie = null;
            still = getResources().getDrawable(resId);
        }
        start = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth <= 0 && movie == null && still == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = showWidth > 0 ? showWidth : movie != null ? movie.width() : still != null ? still.getIntrinsicWidth() : 0;
        int h = showHeight > 0 ? showHeight : movie != null ? movie.height() : still != null ? still.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime(type == GifImageType.COVER ? 0 : (int) ((now - start) % duration));
            canvas.save();
            canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) Math.max(1, movie.height()));
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (type != GifImageType.COVER) {
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
