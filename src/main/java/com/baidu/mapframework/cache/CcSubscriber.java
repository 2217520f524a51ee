package com.baidu.mapframework.cache;

/**
 * Subscribes to the cloud answers of one event type (see CcEventListener).
 */
public abstract class CcSubscriber<E extends BaseEvent> extends CcEventListener<E> {

    public CcSubscriber(Class<E> eventType) {
        super(eventType);
    }
}
