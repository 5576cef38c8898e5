/*
 * A VideoView whose measuring ignores the video's size and aspect ratio and uses the size the
 * parent's measure specs give.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AiVideoView extends VideoView {

    public AiVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AiVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AiVideoView(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //重写   对于高度的测量！
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST specs, and the view's
        // current size only for UNSPECIFIED.
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
