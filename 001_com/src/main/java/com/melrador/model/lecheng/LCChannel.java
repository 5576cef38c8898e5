package com.melrador.model.lecheng;

/**
 * 乐橙设备的一个通道
 */
public class LCChannel {
}
