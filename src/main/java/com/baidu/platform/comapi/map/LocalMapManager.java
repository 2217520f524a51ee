package com.baidu.platform.comapi.map;

/** Offline map data. */
public class LocalMapManager {}
