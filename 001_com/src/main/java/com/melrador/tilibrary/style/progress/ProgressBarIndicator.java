/*
 * Keeps one centred spinner per page position in a SparseArray, added on attach and hidden on
 * finish; a position never attached is ignored on finish.
 */
package com.melrador.tilibrary.style.progress;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melrador.tilibrary.style.IProgressIndicator;

/**
 * 加载进度：原图加载中在页面中央显示转圈，加载结束后隐藏
 */
public class ProgressBarIndicator implements IProgressIndicator {
    private final SparseArray<ProgressBar> progressBars = new SparseArray<>();

    @Override
    public void attach(int position, FrameLayout parent) {
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        parent.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Attaching the same position again replaces the stored bar, so onFinish then hides only
        // the newest one.
        progressBars.put(position, progressBar);
    }

    @Override
    public void onFinish(int position) {
        ProgressBar progressBar = progressBars.get(position);
        if (progressBar != null) {
            // GONE hides the bar without removing it from its page.
            progressBar.setVisibility(View.GONE);
        }
    }
}
