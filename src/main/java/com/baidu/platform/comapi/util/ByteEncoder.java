package com.baidu.platform.comapi.util;

/** Encodes bytes as text. */
public class ByteEncoder {}
