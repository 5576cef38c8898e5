package com.beefe.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Stand-in for react-native-picker's wheel (com.beefe.picker.view.LoopView): the npm package ships
 * Java sources, not a library. The platform's NumberPicker shows the items as a wheel, looping
 * unless setNotLoop; each item it stops on is told to the listener.
 */
public class LoopView extends NumberPicker {

    private List<String> mItems;
    private boolean mLoop = true;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<String> items) {
        mItems = items;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setWrapSelectorWheel(mLoop);
    }

    public void setNotLoop() {
        mLoop = false;
        setWrapSelectorWheel(false);
    }

    public void setSelectedPosition(int position) {
        setValue(position);
    }

    public void setListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(mItems.get(newVal), newVal));
    }
}
