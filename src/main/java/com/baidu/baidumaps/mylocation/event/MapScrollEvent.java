package com.baidu.baidumaps.mylocation.event;

import android.view.MotionEvent;

/**
 * The map was dragged while the location bar was shown; holds the first event of the gesture.
 */
public class MapScrollEvent {
    public final MotionEvent event;

    public MapScrollEvent(MotionEvent event) {
        this.event = event;
    }
}
