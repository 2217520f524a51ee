package com.baidu.baidumaps.common.event;

/**
 * The app went to the foreground or background.
 */
public class LifecycleEvent extends AppEvent {
    public boolean foreground;

    public LifecycleEvent() {
    }

    public LifecycleEvent(boolean foreground) {
        this.foreground = foreground;
    }
}
