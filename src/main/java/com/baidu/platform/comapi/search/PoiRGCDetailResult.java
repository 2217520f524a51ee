package com.baidu.platform.comapi.search;

/** Reverse-geocode detail answer for a shared point. */
public class PoiRGCDetailResult {}
