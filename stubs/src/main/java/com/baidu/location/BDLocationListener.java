// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; written from the app's calls.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: told each
 * location fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
