package com.baidu.baidumaps.common.view.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives registered views a press effect: a view is drawn half transparent while a finger is on
 * it. Clicks still reach the view's own listener.
 */
public class TouchEffectRegistrar {
    private static final float PRESSED_ALPHA = 0.5f;

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /** A null view is ignored. */
    public void register(View view) {
        if (view != null) {
            view.setOnTouchListener(touchListener);
        }
    }
}
