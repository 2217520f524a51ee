package com.baidu.platform.comapi.map;

import android.view.GestureDetector;

import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A gesture listener that hands every gesture on to the listeners added to it. */
public class SimpleGestureAdapter extends GestureDetector.SimpleOnGestureListener {
    private final List<GestureDetector.SimpleOnGestureListener> listeners =
            new CopyOnWriteArrayList<GestureDetector.SimpleOnGestureListener>();

    public SimpleGestureAdapter() {
    }

    public void addSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
        listeners.remove(l);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = false;
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            handled |= l.onSingleTapUp(e);
        }
        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = false;
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            handled |= l.onSingleTapConfirmed(e);
        }
        return handled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean handled = false;
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            handled |= l.onDoubleTap(e);
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            l.onLongPress(e);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean handled = false;
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            handled |= l.onDown(e);
        }
        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        boolean handled = false;
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            handled |= l.onScroll(e1, e2, dx, dy);
        }
        return handled;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        boolean handled = false;
        for (GestureDetector.SimpleOnGestureListener l : listeners) {
            handled |= l.onFling(e1, e2, vx, vy);
        }
        return handled;
    }
}
