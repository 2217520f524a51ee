package com.baidu.platform.comapi.longlink;

/** A file sent over the long link. */
public class LongLinkFileData {}
