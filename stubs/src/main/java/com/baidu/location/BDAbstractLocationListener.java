// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; written from the app's calls.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a location
 * listener to extend.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {
}
