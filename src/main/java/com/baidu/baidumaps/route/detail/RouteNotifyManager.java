package com.baidu.baidumaps.route.detail;

import android.content.Context;

import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice shown over a car route: which long-distance layer (1 cities, 2 highways, 3 service
 * areas) is shown, which route or map item its notice belongs to, and who wants to hear about it.
 * Long-distance results are handed to the LongDisCallbacks; shown notices to the NotifyListener.
 */
public class RouteNotifyManager {
    private static final RouteNotifyManager INSTANCE = new RouteNotifyManager();

    /** A long-distance result of the given layer type arrived. */
    public interface LongDisCallback {
        void onLongDisResult(int type);

        /** The long-distance notice was hidden. */
        void onLongDisHide();
    }

    /** A notice was shown (type) or hidden (0). */
    public interface NotifyListener {
        void onNotifyChanged(int type);
    }

    private final List<LongDisCallback> callbacks = new ArrayList<LongDisCallback>();
    private NotifyListener listener;
    private int notifyType;
    private int routeIndex = -1;
    private OverlayItem notifyItem;
    private boolean shown;

    public static RouteNotifyManager getInstance() {
        return INSTANCE;
    }

    private RouteNotifyManager() {
    }

    public synchronized void addListener(LongDisCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void setListener(NotifyListener notifyListener) {
        listener = notifyListener;
    }

    /** Hands a long-distance result to every callback. */
    public void onLongDisResult(int type) {
        List<LongDisCallback> copy;
        synchronized (this) {
            copy = new ArrayList<LongDisCallback>(callbacks);
        }
        for (LongDisCallback callback : copy) {
            callback.onLongDisResult(type);
        }
    }

    /** Shows the notice of the given long-distance layer. */
    public void notify(int type, Context context) {
        synchronized (this) {
            notifyType = type;
            shown = true;
        }
        tellListener(type);
    }

    /** Refreshes the notice that is shown (new data for the same layer). */
    public void notify(Context context, Object data) {
        int type;
        synchronized (this) {
            type = notifyType;
        }
        if (type != 0) {
            tellListener(type);
        }
    }

    /** Shows the notice of the route at the given index. */
    public void showRouteNotify(Context context, int index) {
        synchronized (this) {
            routeIndex = index;
            notifyItem = null;
            shown = true;
        }
        tellListener(notifyType);
    }

    /** Shows the notice of a tapped map item. */
    public void showRouteNotify(OverlayItem item) {
        synchronized (this) {
            notifyItem = item;
            shown = item != null;
        }
        tellListener(notifyType);
    }

    public synchronized OverlayItem getNotifyItem() {
        return notifyItem;
    }

    public synchronized int getRouteIndex() {
        return routeIndex;
    }

    public synchronized boolean isShown() {
        return shown;
    }

    public void hide() {
        List<LongDisCallback> copy;
        synchronized (this) {
            shown = false;
            copy = new ArrayList<LongDisCallback>(callbacks);
        }
        tellListener(0);
        for (LongDisCallback callback : copy) {
            callback.onLongDisHide();
        }
    }

    /** The map zoomed: a shown notice is laid out again for the new level. */
    public void onMapZoomChanged() {
        boolean isShown;
        int type;
        synchronized (this) {
            isShown = shown;
            type = notifyType;
        }
        if (isShown) {
            tellListener(type);
        }
    }

    /** Forgets the notice shown (the route changed). */
    public synchronized void reset() {
        notifyType = 0;
        routeIndex = -1;
        notifyItem = null;
        shown = false;
    }

    /** Forgets everything, callbacks included (the result page closed). */
    public synchronized void clear() {
        reset();
        callbacks.clear();
    }

    private void tellListener(int type) {
        NotifyListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onNotifyChanged(type);
        }
    }
}
