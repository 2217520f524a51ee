package com.baidu.baidumaps.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup for a submenu that belongs to one anchor view (e.g. a travel map category button). It
 * closes on an outside touch, unless the touch falls on the anchor itself, so that a tap on the
 * anchor can toggle the submenu instead of reopening it.
 */
public class CustomHolder extends PopupWindow {

    private View anchorView;

    public CustomHolder() {
        setOutsideTouchable(true);
        // A background is needed for outside touches to reach the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE
                        && isOnAnchor(event.getRawX(), event.getRawY())) {
                    // Let the anchor's own click decide whether the submenu closes.
                    return true;
                }
                return false;
            }
        });
    }

    /** The view the popup was opened for; null until set. */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public View getAnchorView() {
        return anchorView;
    }

    private boolean isOnAnchor(float rawX, float rawY) {
        if (anchorView == null) {
            return false;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + anchorView.getWidth()
                && rawY >= location[1] && rawY < location[1] + anchorView.getHeight();
    }
}
