/*
 * A vertical wheel picker: strings are drawn in fixed-height rows around the centre row, which
 * shows the selected item in black between two lines. Dragging builds up a pixel offset. Whenever
 * that offset reaches half a row, it is converted into a change of the selected index and
 * selecting fires. On release the offset is dropped, so the wheel snaps to the selected row and
 * endSelect fires. setData resets the selection to the first item.
 */
package com.melrador.ui.view.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，中间一行为选中项，松手后停在最近的一行并回调 endSelect
 */
public class ScrollerNumberPicker extends View {
    private static final int SHOW_COUNT = 5;

    private final List<String> dataList = new ArrayList<>();
    /**
     * Index of the row drawn at the centre; kept within 0..size-1 whenever the list is non-empty.
     */
    private int selected;
    /**
     * Pixel drag not yet converted into a selection change; it shifts every row while drawing.
     */
    private float offsetY;
    private float lastY;
    private OnSelectListener onSelectListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are 36dp high, and five rows make up the default height.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setTextSize(textSize);
        selectPaint.setColor(Color.BLACK);
        selectPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setData(List<String> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        selected = 0;
        offsetY = 0;
        invalidate();
    }

    public void setDefault(int index) {
        if (dataList.isEmpty()) {
            return;
        }
        selected = Math.max(0, Math.min(index, dataList.size() - 1));
        offsetY = 0;
        invalidate();
    }

    public String getSelectedText() {
        if (selected < 0 || selected >= dataList.size()) {
            return "";
        }
        return dataList.get(selected);
    }

    public int getListSize() {
        return dataList.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize honours an exact or at-most height from the parent; otherwise the view is
        // five rows high.
        int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < dataList.size(); i++) {
            // Row i sits (i - selected) rows from the centre, plus the drag offset.
            float y = centerY + (i - selected) * itemHeight + offsetY;
            // Rows more than one row beyond the top or bottom edge are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Whichever row lies within half a row of the centre is drawn highlighted; while
            // dragging, this can briefly be a neighbouring row.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? selectPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(dataList.get(i), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list still consumes touches but never changes state.
        if (dataList.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents such as scroll views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // Dragging up makes the offset negative and selects later items. With 100px rows,
                // an offset of -160 rounds to 2 rows, so selected rises by 2 and the offset
                // becomes +40, keeping the text under the finger. At either end the target is
                // clamped and only the real change is subtracted, so any extra drag stays in the
                // offset.
                int moved = Math.round(-offsetY / itemHeight);
                if (moved != 0) {
                    int target = Math.max(0, Math.min(selected + moved, dataList.size() - 1));
                    offsetY += (target - selected) * itemHeight;
                    selected = target;
                    if (onSelectListener != null) {
                        onSelectListener.selecting(selected, getSelectedText());
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel drops the leftover offset, snapping the selected row to the
                // centre without animation.
                offsetY = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                break;
        }
        return true;
    }

    /**
     * 选择监听：selecting 在滚动中，endSelect 在松手停下后
     */
    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
