/*
 * Abstract RelativeLayout base for views that play a circular transition animation described by an
 * InfoBean, which subclasses start through startCircleAnim. It keeps a colour value together with
 * a Paint that setPaintColor updates in step.
 */
package com.melrador.util.animation.transition.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melrador.util.animation.transition.bean.InfoBean;

/**
 * 自定义绘制View
 */
public abstract class RenderView extends RelativeLayout {

    protected int paintColor;
    protected Paint mPaint;

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始动画
     */
    public abstract void startCircleAnim(InfoBean infoBean);

    /**
     * This class never assigns mPaint, so a subclass must create it before this is called, or the
     * setColor call throws NullPointerException.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        mPaint.setColor(paintColor);
    }
}
