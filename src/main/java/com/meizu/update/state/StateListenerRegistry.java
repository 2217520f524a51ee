/*
 * Keeps a process-wide registry of state listeners held through weak references, so registering
 * does not keep a listener alive. All public methods lock on the class. Readers get a snapshot
 * copy, which lets UpdateState walk it without holding the lock. Listeners are matched by
 * identity, and a second add of the same object is only logged.
 */
package com.meizu.update.state;

import com.meizu.update.component.StateListener;
import com.meizu.update.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class StateListenerRegistry {
    /**
     * Null until the first add. A reference whose listener has been collected stays in the list,
     * and readers skip it.
     */
    private static LinkedList<WeakReference<StateListener>> listeners;
    
    public static final synchronized void addListener(StateListener l) {
        initListeners();
        // Matching uses ==, so two distinct but equal listeners are both added.
        int index = indexOfListener(l);
        if (index == -1) {
            listeners.add(new WeakReference<StateListener>(l));
            Logger2.log("add StateListener : " + l);
        } else {
            Logger2.log("duplicate StateListener : " + l);
        }
    }
    
    /**
     * Safe before any add, because indexOfListener treats a null list as empty and returns -1,
     * which only logs.
     */
    public static final synchronized void removeListener(StateListener l) {
        int index = indexOfListener(l);
        if (index != -1) {
            listeners.remove(index);
            Logger2.log("rm StateListener" + l);
        } else {
            Logger2.log("cant find StateListener :" + l);
        }
    }
    
    private static void initListeners() {
        if (listeners == null) {
            Logger2.log("init StateListener list");
            listeners = new LinkedList<WeakReference<StateListener>>();
        }
    }
    
    /**
     * Scans from the newest entry, and a null argument matches a reference whose listener was
     * collected, since its get() returns null.
     */
    private static int indexOfListener(StateListener l) {
        if (listeners != null && listeners.size() > 0) {
            int size = listeners.size();
            for (int i = size - 1; i >= 0; --i) {
                WeakReference<StateListener> ref = listeners.get(i);
                StateListener listener = ref.get();
                if (listener == l) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns a copy of the list taken under the lock, or null if nothing was ever added, so a
     * listener added or removed while the copy is walked does not change it.
     */
    public static synchronized LinkedList<WeakReference<StateListener>> getListeners() {
        return listeners == null ? null : new LinkedList<WeakReference<StateListener>>(listeners);
    }
}
