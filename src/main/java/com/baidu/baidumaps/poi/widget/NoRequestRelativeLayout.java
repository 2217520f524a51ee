package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the POI detail page. Children that change while this layout is laying them out (the
 * pager, the title bars and the bottom bar are filled in during layout) would each ask for another
 * layout pass; those requests are dropped, since the running pass already places them.
 */
public class NoRequestRelativeLayout extends RelativeLayout {
    private boolean inLayout = false;

    public NoRequestRelativeLayout(Context context) {
        super(context);
    }

    public NoRequestRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRequestRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        try {
            super.onLayout(changed, l, t, r, b);
        } finally {
            inLayout = false;
        }
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }
}
