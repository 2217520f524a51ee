package com.baidu.platform.comapi.longlink;

/** Long-link send status. */
public enum ELongLinkStatus {}
