/*
 * Wraps a single success flag set at construction.
 */
package com.baidu.baidumaps.track.model;

public class SimpleResult {
    public boolean success = false;

    public SimpleResult(boolean success) {
        this.success = success;
    }
}
