package com.baidu.mapframework.api2;

/**
 * State of the long-lived push connection when data arrives.
 */
public enum EComLongLinkStatus {
    OK, TIMEOUT, ERROR, DISCONNECTED
}
