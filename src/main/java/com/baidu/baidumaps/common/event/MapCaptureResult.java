package com.baidu.baidumaps.common.event;

/**
 * Result of saving a screenshot of the map.
 */
public class MapCaptureResult {
    private final boolean success;

    public MapCaptureResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
