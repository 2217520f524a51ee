package com.baidu.baidumaps.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a {@link com.baidu.baidumaps.widget.wheel.WheelView}.
 */
public interface WheelViewAdapter {

    /** Number of items the wheel can select. */
    int getItemsCount();

    /**
     * Returns the view for the item at the index. The wheel passes null as convertView because it
     * rebuilds its rows on every layout pass.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns the filler shown above the first and below the last item of a non-cyclic wheel, or
     * null to leave the row blank.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
