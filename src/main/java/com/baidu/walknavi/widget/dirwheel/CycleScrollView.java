package com.baidu.walknavi.widget.dirwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertical wheel of items; the adapter fills it, and the item nearest the middle is the
 * chosen one.
 */
public class CycleScrollView<T> extends ScrollView {
    private final LinearLayout mContainer;
    private CycleScrollAdapter<T> mAdapter;

    public CycleScrollView(Context context) {
        this(context, null);
    }

    public CycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    public void setAdapter(CycleScrollAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public CycleScrollAdapter<T> getAdapter() {
        return mAdapter;
    }

    void removeItems() {
        mContainer.removeAllViews();
    }

    void addItem(View view) {
        mContainer.addView(view);
    }

    /** Index of the item at the middle of the wheel. */
    public int getSelectedIndex() {
        int count = mContainer.getChildCount();
        if (count == 0) {
            return -1;
        }
        int middle = getScrollY() + getHeight() / 2;
        for (int i = 0; i < count; i++) {
            View child = mContainer.getChildAt(i);
            if (middle >= child.getTop() && middle < child.getBottom()) {
                return i;
            }
        }
        return count - 1;
    }
}
