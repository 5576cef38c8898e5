/*
 * Shows the page index as a white text label pinned top-centre in the parent; attach must run
 * before onShow, which otherwise does nothing.
 */
package com.melrador.tilibrary.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrador.tilibrary.style.IIndexIndicator;

/**
 * 页码指示：顶部居中显示“当前页/总页数”
 */
public class NumberIndexIndicator implements IIndexIndicator {
    private TextView indexView;

    @Override
    public void attach(FrameLayout parent) {
        indexView = new TextView(parent.getContext());
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        // Converts 24dp to pixels with the screen density, e.g. density 3.0 gives a 72px top
        // margin.
        int top = (int) (24 * parent.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = top;
        parent.addView(indexView, params);
    }

    @Override
    public void onShow(int position, int count) {
        if (indexView != null) {
            // Positions are zero-based, so position 0 of 5 shows as 1/5.
            indexView.setText((position + 1) + "/" + count);
        }
    }
}
