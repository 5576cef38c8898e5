// Stand-in for PageIndicatorView (com.rd), which no registry serves; written from the app's calls.
package com.rd.draw.data;

/**
 * Stand-in for PageIndicatorView (com.rd), which no registry serves: right-to-left handling.
 */
public enum RtlMode {
    On, Off, Auto
}
