package com.baidu.platform.comapi.util;

/** Map level helpers. */
public class MapLevelUtil {}
