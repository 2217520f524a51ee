package com.baidu.baidumaps.route.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the route pages that the car route on the map changed (another route chosen, or the
 * route recalculated), so they refresh what they show about it.
 */
public class RouteChangeManager {
    private static final RouteChangeManager INSTANCE = new RouteChangeManager();

    public interface RouteChangeListener {
        void onRouteChanged(int routeIndex);
    }

    private final CopyOnWriteArrayList<RouteChangeListener> listeners =
            new CopyOnWriteArrayList<RouteChangeListener>();

    public static RouteChangeManager getInstance() {
        return INSTANCE;
    }

    private RouteChangeManager() {
    }

    public void addListener(RouteChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(RouteChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyRouteChanged(int routeIndex) {
        for (RouteChangeListener listener : listeners) {
            listener.onRouteChanged(routeIndex);
        }
    }
}
