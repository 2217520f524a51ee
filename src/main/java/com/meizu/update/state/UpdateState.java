/*
 * Holds the process-wide update state code and download percentage as static fields and tells
 * registered listeners when either one changes. Each notify method compares the new value with the
 * stored one, calls every live listener in a registry snapshot, and only then stores the value.
 * The listeners run on the caller's thread outside this class's lock. The plain setters store a
 * value without telling anyone.
 */
package com.meizu.update.state;

import com.meizu.update.component.StateListener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class UpdateState {
    /**
     * Starts at 0; the state codes are not defined in this class.
     */
    private static int state = 0;
    private static int progress = 0;

    public static synchronized void setState(int state) {
        if (UpdateState.state != state) {
            UpdateState.state = state;
        }
    }
    
    public static synchronized int getState() {
        return state;
    }
    
    /**
     * Clamps to 0..100, e.g. -5 stores 0 and 130 stores 100.
     */
    public static synchronized void setProgress(int progress) {
        if (progress < 0) {
            UpdateState.progress = 0;
        } else if (progress > 100) {
            UpdateState.progress = 100;
        } else {
            if (progress != UpdateState.progress) {
                UpdateState.progress = progress;
            }
        }
    }
    
    public static synchronized int getProgress() {
        return progress;
    }
    
    /**
     * Listeners are called before the new state is stored, so getState() inside a callback still
     * returns the old value.
     */
    public static void notifyStateChanged(int newState) {
        int state = UpdateState.getState();
        if (newState != state) {
            LinkedList<WeakReference<StateListener>> listeners = 
                    StateListenerRegistry.getListeners();
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); ++i) {
                    WeakReference<StateListener> ref = listeners.get(i);
                    StateListener l = ref.get();
                    // This method always passes false as the second argument.
                    if (l != null) l.onStateChanged(newState, false);
                }
            }
            UpdateState.setState(newState);
        }
    }
    
    public static void notifyProgressChanged(int newProgress) {
        int progress = UpdateState.getProgress();
        newProgress = Math.max(0, Math.min(100, newProgress));
        // Compares the clamped value, e.g. with 100 stored, 150 becomes 100 and listeners are not
        // called again.
        if (progress != newProgress) {
            LinkedList<WeakReference<StateListener>> listeners = 
                    StateListenerRegistry.getListeners();
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); ++i) {
                    WeakReference<StateListener> ref = listeners.get(i);
                    StateListener l = ref.get();
                    if (l != null) l.onProgressChanged(newProgress);
                }
            }
            // Stored only after every listener has run, so getProgress() inside a callback still
            // returns the previous percentage.
            UpdateState.setProgress(newProgress);
        }
    }
}
