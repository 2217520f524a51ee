package com.baidu.platform.comapi.io;

/** Stream helpers. */
public class StreamUtils {}
