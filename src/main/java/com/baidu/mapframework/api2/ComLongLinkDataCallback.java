package com.baidu.mapframework.api2;

/**
 * Receives data pushed over the long-lived connection for one module; returns true when it used
 * the data.
 */
public interface ComLongLinkDataCallback {
    boolean onReceiveData(EComLongLinkStatus status, int methodId, byte[] data, boolean isSucc);
}
