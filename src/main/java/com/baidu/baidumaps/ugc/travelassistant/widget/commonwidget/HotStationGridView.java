package com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of popular stations that takes the full height of its cells, for use inside a scroll
 * view.
 */
public class HotStationGridView extends GridView {

    public HotStationGridView(Context context) {
        super(context);
    }

    public HotStationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotStationGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
