package com.baidu.mapframework.cache;

/**
 * The cloud requests and their subscribers (CcEventCenter).
 */
public final class CcManager {
    private static final SubscriberCenter SUBSCRIBER_CENTER = new SubscriberCenter();
    private static final RequestCenter REQUEST_CENTER = new RequestCenter();

    private CcManager() {
    }

    public static SubscriberCenter getSubscriberCenter() {
        return SUBSCRIBER_CENTER;
    }

    public static RequestCenter getRequestCenter() {
        return REQUEST_CENTER;
    }

    public static class SubscriberCenter {
        public void subscribe(CcSubscriber<?> subscriber) {
            CcEventCenter.getListenerManager().register(subscriber);
        }
    }

    public static class RequestCenter {
        public void request(String ccType, BaseCcEvent<?> request) {
            CcEventCenter.getRequestManager().register(ccType, request);
        }
    }
}
