// Stand-in for PageIndicatorView (com.rd), which no registry serves; written from the app's calls.
package com.rd.animation.type;

/**
 * Stand-in for PageIndicatorView (com.rd), which no registry serves: how the selection moves
 * between dots (the stand-in moves it without animation).
 */
public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
