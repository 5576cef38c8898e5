/*
 * Kinds of counter values: integers, decimals, or either one.
 */
package com.melrador.ui.view.formatters;

public enum CounterType {
    /**
     * 用于整数计数器
     */
    NUMBER,

    /**
     * 用于小数计数器
     */
    DECIMAL,

    /**
     * 用于整数或小数计数器
     */
    BOTH
}
