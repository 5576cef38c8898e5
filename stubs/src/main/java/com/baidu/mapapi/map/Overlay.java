// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves; written from the app's calls.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: something the map
 * keeps and draws.
 */
public class Overlay {
    BaiduMap map;

    /** Takes this overlay off the map it was added to. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
