package com.baidu.platform.comapi.longlink;

/** Receives long-link data. */
public interface LongLinkDataCallback {}
