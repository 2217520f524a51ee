/*
 * A row container that lets default LinearLayout handling see a touch only while it is inside the
 * row, as judged by NearbyUtils.isTouchInside.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.baidu.baidumaps.nearby.action.NearbyUtils;

public class NearbyMoreDiamondView extends LinearLayout {

    public NearbyMoreDiamondView(Context context) {
        super(context);
    }

    public NearbyMoreDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyMoreDiamondView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NearbyMoreDiamondView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the row returns false unhandled, so it is not consumed here and the view
        // above may handle it.
        if (NearbyUtils.isTouchInside(this, event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
