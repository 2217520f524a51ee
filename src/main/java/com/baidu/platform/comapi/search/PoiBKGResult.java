package com.baidu.platform.comapi.search;

/** Background (area) answer for a POI. */
public class PoiBKGResult {}
