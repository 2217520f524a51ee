package com.baidu.baidumaps.widget.wheel.adapter;

import android.content.Context;

/**
 * Wheel adapter over the integers from minValue to maxValue inclusive. Index 0 is minValue, and
 * the text is the value put through the format when one is given (for example "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
