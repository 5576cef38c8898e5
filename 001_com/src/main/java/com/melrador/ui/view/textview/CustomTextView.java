/*
 * A TextView that adds no behaviour: both constructors only pass their arguments on, so it acts as
 * a plain TextView.
 */
package com.melrador.ui.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 详情页文字用的 TextView
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
