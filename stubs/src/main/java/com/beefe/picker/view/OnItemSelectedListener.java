package com.beefe.picker.view;

/**
 * Stand-in for react-native-picker's wheel listener (com.beefe.picker.view): the npm package ships
 * Java sources, not a library. Told the item and index a LoopView stops on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(String item, int index);
}
