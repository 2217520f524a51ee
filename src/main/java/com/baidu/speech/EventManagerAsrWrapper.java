/*
 * Wraps a lazily created EventManagerAsr so callers can register listeners and send events before
 * any recognition session exists. The proxy is built on "asr.start", and every listener held so
 * far is attached to it through a ClosableEventListener. The proxy is dropped again on "asr.exit".
 * Sends go through EventManagerMessagePool, and the three public methods throw unless called on
 * the main thread.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Looper;
import android.util.AndroidRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EventManagerAsrWrapper implements EventManager {
    /**
     * Listeners live here independently of the proxy, so each new proxy created on a later start
     * gets all of them attached again.
     */
    private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

    private Context context;

    public EventManagerAsrWrapper(Context context) {
        this.context = context;
    }

    /**
     * Null until an "asr.start" send and reset to null when that proxy emits "asr.exit".
     */
    private EventManager proxy;
    /**
     * Holds the wrapper attached to the current proxy for each listener; a new proxy overwrites
     * the entries.
     */
    private final HashMap<EventListener, ClosableEventListener> proxyListeners =
            new HashMap<EventListener, ClosableEventListener>();

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new AndroidRuntimeException("bad thread, need main thread, " + name + ", " + params);
        }

        // Only "asr.start" creates a proxy, so another event sent while none exists, such as a
        // stop before any start, is silently dropped.
        if ("asr.start".equals(name) && proxy == null) {
            proxy = new EventManagerAsr(context);
            for (EventListener listener : listeners) {
                ClosableEventListener closableEventListener = new ClosableEventListener(listener);
                proxyListeners.put(listener, closableEventListener);
                proxy.registerListener(closableEventListener);
            }
            // Drop the proxy once the session has exited so the next start creates a fresh one
            proxy.registerListener(new EventListener() {
                @Override
                public void onEvent(String name, String params, byte[] data, int offset, int length) {
                    if ("asr.exit".equals(name)) {
                        proxy = null;
                    }
                }
            });
        }


        if (proxy != null) {
            EventManagerMessagePool.offer(proxy, name, params, data, offset, length);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        // A null listener is ignored before the thread check.
        if (listener == null) return;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new AndroidRuntimeException("bad thread, need main thread");
        }
        listeners.add(listener);
        // During a running session the listener is attached at once; otherwise it waits for the
        // next start.
        if (proxy != null) {
            ClosableEventListener closableEventListener = new ClosableEventListener(listener);
            proxyListeners.put(listener, closableEventListener);
            proxy.registerListener(closableEventListener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new AndroidRuntimeException("bad thread, need main thread");
        }
        // Only the first equal entry is removed, so a listener added twice is still held once.
        for (Iterator<EventListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            EventListener mListener = iterator.next();
            if (mListener.equals(listener)) {
                iterator.remove();
                break;
            }
        }
        // The wrapper is closed rather than removed from the proxy, so it stays registered but
        // stops delivering.
        ClosableEventListener closableEventListener = proxyListeners.remove(listener);
        if (closableEventListener != null) {
            closableEventListener.close();
        }
    }


    class ClosableEventListener implements EventListener {
        private final EventListener listener;

        public ClosableEventListener(EventListener listener) {
            this.listener = listener;
        }

        /**
         * Volatile so a close made on the main thread is visible to whatever thread delivers
         * events.
         */
        private volatile boolean closed;

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            if (!closed) {
                listener.onEvent(name, params, data, offset, length);
            }
        }

        public void close() {
            closed = true;
        }

        /**
         * Hashes like the wrapped listener, while equality is still identity because equals is not
         * overridden.
         */
        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }
}
