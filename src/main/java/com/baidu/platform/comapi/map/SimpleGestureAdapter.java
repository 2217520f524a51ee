package com.baidu.platform.comapi.map;

import android.view.GestureDetector;

/** A gesture listener that does nothing unless a method is overridden. */
public class SimpleGestureAdapter extends GestureDetector.SimpleOnGestureListener {
    public SimpleGestureAdapter() {
    }
}
