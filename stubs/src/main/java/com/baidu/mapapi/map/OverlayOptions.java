// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves; written from the app's calls.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the description
 * from which the map makes an Overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay create();
}
