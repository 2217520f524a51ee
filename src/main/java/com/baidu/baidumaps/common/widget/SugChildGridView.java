package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of child places inside a list row: it never scrolls and is as tall as all its rows.
 */
public class SugChildGridView extends GridView {

    public SugChildGridView(Context context) {
        super(context);
    }

    public SugChildGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SugChildGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
