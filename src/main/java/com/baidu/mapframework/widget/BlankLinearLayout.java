package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The blank space above a sliding card; its height is set by the scroll view.
 */
public class BlankLinearLayout extends LinearLayout {
    private int measuredHeightOverride = -1;

    public BlankLinearLayout(Context context) {
        super(context);
    }

    public BlankLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinHeight(int height) {
        setMinimumHeight(height);
    }

    /**
     * Makes the layout measure height pixels high (negative returns to normal measuring).
     */
    public void setMeasure(int height) {
        measuredHeightOverride = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measuredHeightOverride >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeightOverride, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
