/*
 * Counts a TextView's number from startValue to endValue by re-posting itself as a Runnable every
 * timeInterval ms. start resets the count and begins; recycle and detaching from the window stop
 * it. By default, counting begins when the view is attached to a window.
 */
package com.melrador.ui.view.formatters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动显示：从 startValue 起每隔 timeInterval 毫秒加 increment，直到 endValue；
 * 每一步的文字由 Formatter 生成（autoFormat 时用 IntegerFormatter）
 */
public class CounterView extends TextView implements Runnable {
    private String prefix = "";
    private String suffix = "";
    private float startValue;
    private float endValue;
    private float increment = 1;
    private long timeInterval = 5;
    private float currentValue;
    private boolean autoStart = true;
    private boolean autoFormat = true;
    private Formatter formatter = new NoFormatter();

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void start() {
        // Removing pending callbacks first keeps a restart from running two counting chains at
        // once.
        removeCallbacks(this);
        currentValue = startValue;
        show();
        post(this);
    }

    /**
     * 停止滚动
     */
    public void recycle() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // The direction comes from start and end, so the sign of increment is ignored; an
        // increment of 0 jumps straight to the end value.
        boolean up = endValue >= startValue;
        if (increment == 0 || (up ? currentValue >= endValue : currentValue <= endValue)) {
            currentValue = endValue;
            show();
            return;
        }
        currentValue += up ? Math.abs(increment) : -Math.abs(increment);
        // The last step is clamped to the end value. With start 0, end 10 and increment 3, the
        // view shows 3, 6, 9 and 10; one more run then sees the end and stops posting.
        if (up ? currentValue > endValue : currentValue < endValue) {
            currentValue = endValue;
        }
        show();
        postDelayed(this, timeInterval);
    }

    private void show() {
        // autoFormat, true by default, takes precedence over any formatter given to setFormatter.
        Formatter f = autoFormat ? new IntegerFormatter() : formatter;
        setText(f.format(prefix, suffix, currentValue));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
