// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves; written from the app's calls.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: something the map
 * keeps and draws.
 */
public class Overlay {
}
