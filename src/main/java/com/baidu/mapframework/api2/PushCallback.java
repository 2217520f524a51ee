package com.baidu.mapframework.api2;

/**
 * Result of a push subscription.
 */
public interface PushCallback {
    void onResult(int code, String message);
}
