package com.baidu.mapframework.cache;

import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearcherCreator;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cloud requests by type: a registered request is sent through the searcher, and its answer is
 * delivered, as an event of the request's event type, to every listener of that type on the main
 * thread. The last answer of each type is kept, so a listener registered later still gets it.
 */
public final class CcEventCenter {
    private static final String TAG = "CcEventCenter";

    private static final RequestManager REQUEST_MANAGER = new RequestManager();
    private static final ListenerManager LISTENER_MANAGER = new ListenerManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final List<CcEventListener<?>> listeners = new CopyOnWriteArrayList<CcEventListener<?>>();
    private static final Map<SearchRequest, BaseCcEvent<?>> pending = new ConcurrentHashMap<SearchRequest, BaseCcEvent<?>>();
    private static final Map<Class<?>, BaseEvent> lastEvents = new ConcurrentHashMap<Class<?>, BaseEvent>();
    private static boolean searcherHooked;

    private CcEventCenter() {
    }

    public static RequestManager getRequestManager() {
        return REQUEST_MANAGER;
    }

    public static ListenerManager getListenerManager() {
        return LISTENER_MANAGER;
    }

    public static class RequestManager {
        /**
         * Sends the request of ccType now; one that forces a secondary request is sent again each
         * time the city becomes known (its owner updates its city on the same event).
         */
        public void register(String ccType, BaseCcEvent<?> request) {
            if (request != null && request.forceSecondaryReq) {
                secondaryRequests.add(request);
                BMEventBus.getInstance().regist(CITY_LISTENER, CityEvent.class);
            }
            send(request);
        }
    }

    private static final List<BaseCcEvent<?>> secondaryRequests = new CopyOnWriteArrayList<BaseCcEvent<?>>();

    private static final BMEventBus.OnEvent CITY_LISTENER = new BMEventBus.OnEvent() {
        @Override
        public void onEvent(Object event) {
            // Sent after every listener of the event has run, so the requests carry the new city.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (BaseCcEvent<?> request : secondaryRequests) {
                        send(request);
                    }
                }
            });
        }
    };

    public static class ListenerManager {
        public void register(CcEventListener<?> listener) {
            if (listener == null) {
                return;
            }
            listeners.add(listener);
            BaseEvent last = lastEvents.get(listener.eventType);
            if (last != null) {
                deliver(listener, last);
            }
        }

        public void unregister(CcEventListener<?> listener) {
            listeners.remove(listener);
        }
    }

    private static synchronized void hookSearcher() {
        if (searcherHooked) {
            return;
        }
        searcherHooked = true;
        SearcherCreator.getSearcher().addSearchListener(new SearchListener() {
            @Override
            public void onGetResult(AbstractSearchResult result) {
                onAnswer(result);
            }
        });
    }

    static void send(BaseCcEvent<?> request) {
        if (request == null || request.searchParam == null) {
            return;
        }
        hookSearcher();
        SearchRequest searchRequest = new SearchRequest(request.searchParam);
        pending.put(searchRequest, request);
        SearcherCreator.getSearcher().sendRequest(searchRequest);
    }

    private static void onAnswer(AbstractSearchResult result) {
        if (result == null) {
            return;
        }
        for (Map.Entry<SearchRequest, BaseCcEvent<?>> e : pending.entrySet()) {
            if (e.getKey().getRequestId() == result.getRequestId()) {
                pending.remove(e.getKey());
                publish(e.getValue(), result);
                return;
            }
        }
    }

    private static void publish(BaseCcEvent<?> request, Object data) {
        BaseEvent event;
        try {
            event = request.baseEventType.newInstance();
        } catch (Exception e) {
            LogUtil2.e(TAG, "cannot create " + request.baseEventType, e);
            return;
        }
        if (event instanceof CcResultEvent) {
            ((CcResultEvent<?>) event).setData(data);
            // An answer that is not the awaited result (an error) is not passed on.
            if (((CcResultEvent<?>) event).getResult() == null) {
                return;
            }
        }
        lastEvents.put(request.baseEventType, event);
        for (CcEventListener<?> listener : listeners) {
            if (listener.eventType == request.baseEventType) {
                deliver(listener, event);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final CcEventListener<?> listener, final BaseEvent event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ((CcEventListener<BaseEvent>) listener).onEvent(event);
            }
        });
    }
}
