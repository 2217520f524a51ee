package com.baidu.mapframework.cache;

/**
 * Receives the cloud answers of one event type.
 */
public abstract class CcEventListener<E extends BaseEvent> {
    final Class<E> eventType;

    public CcEventListener(Class<E> eventType) {
        this.eventType = eventType;
    }

    public abstract void onEvent(E event);
}
