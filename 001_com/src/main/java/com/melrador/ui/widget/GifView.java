/*
 * Decodes a raw resource as an animated Movie where it can, or else loads it as a Drawable; onDraw
 * plays the Movie scaled to fit and centred, re-posting itself while unpaused and visible, or
 * draws the Drawable in a centred square.
 */
package com.melrador.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的 View：资源能按 GIF 解码时逐帧播放，否则按普通图片居中绘制。
 * 继承 com.ant.liao.GifView，同一布局里的它也能按旧页面的 setGifImage 用法显示
 */
public class GifView extends com.ant.liao.GifView {
    private Movie mMovie;
    private Drawable mDrawable;
    private long mMovieStart;
    private boolean mPaused;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // The && binds first, so only a decode with no duration and no width falls back to the
        // Drawable; one with zero duration but a width plays on a 1000 ms loop.
        if (mMovie == null || mMovie.duration() <= 0 && mMovie.width() <= 0) {
            mMovie = null;
            mDrawable = getResources().getDrawable(resId);
        } else {
            mDrawable = null;
        }
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    public void play() {
        mPaused = false;
        // The invalidate is needed because onDraw stops scheduling frames while paused; the clock
        // isn't reset, so playback skips over the paused time.
        invalidate();
    }

    public void pause() {
        mPaused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            // At 2500 ms elapsed on a 1000 ms GIF, the frame at time 500 is shown.
            mMovie.setTime((int) ((now - mMovieStart) % duration));
            // A 100x50 movie in a 300x300 view scales by min(3, 6) = 3, then is offset 0 from the
            // left and 75 down.
            float scale = Math.min(getWidth() / (float) Math.max(1, mMovie.width()), getHeight() / (float) Math.max(1, mMovie.height()));
            canvas.save();
            canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
            if (!mPaused && getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (mDrawable != null) {
            int size = Math.min(getWidth(), getHeight());
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            mDrawable.setBounds(left, top, left + size, top + size);
            mDrawable.draw(canvas);
        }
    }
}
