package com.baidu.platform.comapi.longlink;

/** A client of the long link. */
public class LongLinkClient {}
