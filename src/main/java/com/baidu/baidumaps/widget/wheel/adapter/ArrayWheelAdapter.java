package com.baidu.baidumaps.widget.wheel.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows the toString of its element.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item == null ? null : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
