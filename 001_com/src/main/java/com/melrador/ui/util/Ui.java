/*
 * Scales an alpha by a 0..255 factor using shifts; factor 255 becomes 256, so the alpha is
 * returned unchanged.
 */
package com.melrador.ui.util;

/**
 * 界面绘制的小工具
 */
public class Ui {

    /**
     * 用 alphaMod（0..255）调整 alpha：alpha * alphaMod / 255
     */
    public static int modulateAlpha(int alpha, int alphaMod) {
        int scale = alphaMod + (alphaMod >>> 7);
        return alpha * scale >> 8;
    }
}
