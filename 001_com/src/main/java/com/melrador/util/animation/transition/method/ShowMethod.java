package com.melrador.util.animation.transition.method;

import android.view.View;
import android.widget.ImageView;

import com.melrador.util.animation.transition.bean.InfoBean;

/**
 * How a screen enters: animates a copy view laid over the screen and the target view, and
 * changes the screen's background.
 */
public abstract class ShowMethod {

    /** 动画时长 (ms) */
    protected int duration = 300;

    public abstract void loadCopyView(InfoBean bean, ImageView copyView);

    public abstract void loadTargetView(InfoBean bean, ImageView targetView);

    public void translate(InfoBean bean, View background) {
    }
}
