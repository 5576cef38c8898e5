/*
 * Shared timings for drawable animations; 1000 / 60 truncates to 16 ms per frame.
 */
package com.melrador.ui.drawable;

public interface Animatable extends android.graphics.drawable.Animatable {

    int FRAME_DURATION = 1000 / 60;  // ms

    int ANIMATION_DURATION = 250;  // ms

}
