/*
 * Joins the prefix, Java's default float text and the suffix, so 5 becomes 5.0.
 */
package com.melrador.ui.view.formatters;

/**
 * 不做格式化，直接拼接数值
 */
public class NoFormatter implements Formatter {
    @Override
    public String format(String prefix, String suffix, float mCurrentValue) {
        return prefix + mCurrentValue + suffix;
    }
}
