package com.baidu.platform.comapi.util;

/** String codec. */
public class StringCodec {}
