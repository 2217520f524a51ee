package com.baidu.speech;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage of recognition (microphone, voice detection, decoder). It reports its events to its
 * owner by the owner's send().
 */
public abstract class EventManagerSubModule implements EventManager {
    protected final String mName;
    private EventManager mOwner;
    private final List<EventListener> mListeners = new ArrayList<EventListener>();

    protected EventManagerSubModule(String name) {
        mName = name;
    }

    public void setOwner(EventManager owner) {
        mOwner = owner;
    }

    public EventManager getOwner() {
        return mOwner;
    }

    /** Reports name (prefixed with the module name) to the owner. */
    protected void report(String event, String params, byte[] data, int offset, int length) {
        EventManager owner = mOwner;
        if (owner != null) {
            owner.send(mName + "." + event, params, data, offset, length);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        mListeners.remove(listener);
    }
}
