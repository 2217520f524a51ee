package com.baidu.baidumaps;

/**
 * Lifecycle state of a task activity.
 */
public class ActivityState {

    /**
     * Per-activity holder of its state; MapsActivity keeps one for its lifetime.
     */
    public static class Holder {
    }
}
