package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide event bus. A subscriber registers for event classes; an event is delivered to
 * every subscriber registered for its class (or a supertype) on the main thread. Sticky events
 * are kept by class and handed to subscribers that register sticky for that class.
 */
public class BMEventBus {

    public interface OnEvent {
        void onEvent(Object event);
    }

    private static final BMEventBus INSTANCE = new BMEventBus();

    private final Map<Class<?>, CopyOnWriteArrayList<OnEvent>> subscribers =
            new ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<OnEvent>>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BMEventBus getInstance() {
        return INSTANCE;
    }

    public void regist(OnEvent subscriber, Class<?>... eventTypes) {
        if (subscriber == null || eventTypes == null) {
            return;
        }
        for (Class<?> type : eventTypes) {
            CopyOnWriteArrayList<OnEvent> list = subscribers.get(type);
            if (list == null) {
                synchronized (subscribers) {
                    list = subscribers.get(type);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<OnEvent>();
                        subscribers.put(type, list);
                    }
                }
            }
            list.addIfAbsent(subscriber);
        }
    }

    /** Registers like {@link #regist} and hands over the sticky event held for each class. */
    public void registSticky(OnEvent subscriber, Class<?>... eventTypes) {
        regist(subscriber, eventTypes);
        if (subscriber == null || eventTypes == null) {
            return;
        }
        for (Class<?> type : eventTypes) {
            Object sticky = stickyEvents.get(type);
            if (sticky != null) {
                deliver(subscriber, sticky);
            }
        }
    }

    public void unregist(OnEvent subscriber) {
        for (CopyOnWriteArrayList<OnEvent> list : subscribers.values()) {
            list.remove(subscriber);
        }
    }

    public void unregist(Class<?> eventType, OnEvent subscriber) {
        CopyOnWriteArrayList<OnEvent> list = subscribers.get(eventType);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<OnEvent> targets = new ArrayList<OnEvent>();
        for (Map.Entry<Class<?>, CopyOnWriteArrayList<OnEvent>> entry : subscribers.entrySet()) {
            if (entry.getKey().isInstance(event)) {
                for (OnEvent s : entry.getValue()) {
                    if (!targets.contains(s)) {
                        targets.add(s);
                    }
                }
            }
        }
        for (OnEvent s : targets) {
            deliver(s, event);
        }
    }

    public void postDelay(final Object event, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        }, delayMillis);
    }

    public void postSticky(Object event) {
        if (event == null) {
            return;
        }
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public void postStickyDelay(final Object event, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postSticky(event);
            }
        }, delayMillis);
    }

    public Object getStickyEvent(Class<?> eventType) {
        return stickyEvents.get(eventType);
    }

    public Object removeStickyEvent(Class<?> eventType) {
        return stickyEvents.remove(eventType);
    }

    public boolean removeStickyEvent(Object event) {
        if (event == null) {
            return false;
        }
        Class<?> type = event.getClass();
        synchronized (stickyEvents) {
            if (stickyEvents.get(type) == event) {
                stickyEvents.remove(type);
                return true;
            }
        }
        return false;
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    private void deliver(final OnEvent subscriber, final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subscriber.onEvent(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onEvent(event);
                }
            });
        }
    }
}
