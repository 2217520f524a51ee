// Stand-in for the outside wallet SDK's event bus: subscribers register for an event key and get
// each posted Event in their onModuleEvent(Event) method, on the main thread for MainThread.
package com.baidu.wallet.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public enum ThreadMode {
        PostThread,
        MainThread
    }

    public class Event {
        public final String mEventKey;
        public final Object mEventObj;

        public Event(String eventKey, Object eventObj) {
            mEventKey = eventKey;
            mEventObj = eventObj;
        }
    }

    private static class Subscription {
        final Object subscriber;
        final ThreadMode threadMode;

        Subscription(Object subscriber, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.threadMode = threadMode;
        }
    }

    private final Map<String, List<Subscription>> subscriptions = new HashMap<String, List<Subscription>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Registers once per subscriber and key; the priority is not used. */
    public synchronized void register(Object subscriber, String eventKey, int priority, ThreadMode threadMode) {
        List<Subscription> list = subscriptions.get(eventKey);
        if (list == null) {
            list = new ArrayList<Subscription>();
            subscriptions.put(eventKey, list);
        }
        for (Subscription s : list) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        list.add(new Subscription(subscriber, threadMode));
    }

    /** Removes the subscriber from every key. */
    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> list : subscriptions.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).subscriber == subscriber) {
                    list.remove(i);
                }
            }
        }
    }

    public void post(final Event event) {
        List<Subscription> list;
        synchronized (this) {
            List<Subscription> registered = subscriptions.get(event.mEventKey);
            list = registered == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(registered);
        }
        for (final Subscription s : list) {
            if (s.threadMode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(s.subscriber, event);
                    }
                });
            } else {
                deliver(s.subscriber, event);
            }
        }
    }

    private static void deliver(Object subscriber, Event event) {
        try {
            Method method = subscriber.getClass().getMethod("onModuleEvent", Event.class);
            method.invoke(subscriber, event);
        } catch (Exception e) {
            // the subscriber has no onModuleEvent(Event)
        }
    }
}
