package com.baidu.platform.comapi.util;

/** Byte helpers. */
public class BytesUtil {}
