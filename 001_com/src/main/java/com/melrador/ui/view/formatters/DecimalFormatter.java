/*
 * Formats a value to exactly two decimal places, placed between a prefix and a suffix; for
 * example, 3.14159 gives 3.14.
 */
package com.melrador.ui.view.formatters;

import java.text.DecimalFormat;

public class DecimalFormatter implements Formatter {

    private final DecimalFormat format;

    public DecimalFormatter() {
        // The integer part of the pattern is optional, so 0.5 gives .50 with no leading zero.
        this.format = new DecimalFormat("#.00");
    }

    @Override
    public String format(String prefix, String suffix, float mCurrentValue) {
        return prefix + format.format(mCurrentValue) + suffix;
    }
}
