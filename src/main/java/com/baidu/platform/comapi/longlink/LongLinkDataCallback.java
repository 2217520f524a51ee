package com.baidu.platform.comapi.longlink;

/** Receives data that arrives on the long link. */
public interface LongLinkDataCallback {
}
