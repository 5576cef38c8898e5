/*
 * Formats with US number rules: comma grouping and up to three fraction digits, so 1234.5 gives
 * 1,234.5.
 */
package com.melrador.ui.view.formatters;

import java.text.NumberFormat;
import java.util.Locale;

public class IntegerFormatter implements Formatter {
    @Override
    public String format(String prefix, String suffix, float mCurrentValue) {
        return prefix + NumberFormat.getNumberInstance(Locale.US).format(mCurrentValue) + suffix;
    }
}
