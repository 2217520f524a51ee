package com.baidu.platform.comapi.favorite;

/** One entry of the route search history. */
public class RouteHistoryInfo {}
