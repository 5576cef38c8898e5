package com.melrador.util.animation.transition.bean;

import android.graphics.Rect;

/**
 * Where a transition plays: the window's size, the status bar and the target view's place on
 * the screen (empty without a target).
 */
public class InfoBean {
    public int windowWidth;
    public int windowHeight;
    public int statusBarHeight;
    public final Rect targetRect = new Rect();
}
