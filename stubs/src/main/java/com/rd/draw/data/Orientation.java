// Stand-in for PageIndicatorView (com.rd), which no registry serves; written from the app's calls.
package com.rd.draw.data;

/**
 * Stand-in for PageIndicatorView (com.rd), which no registry serves: the direction the dots run.
 */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
