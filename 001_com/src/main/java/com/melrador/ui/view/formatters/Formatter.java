/*
 * Contract for rendering a counter value as prefix, formatted number, suffix.
 */
package com.melrador.ui.view.formatters;

/**
 * 将数值格式化为带前缀和后缀的文本
 */
public interface Formatter {
    String format(String prefix, String suffix, float mCurrentValue);
}
