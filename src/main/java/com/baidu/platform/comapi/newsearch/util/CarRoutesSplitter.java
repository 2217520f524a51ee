package com.baidu.platform.comapi.newsearch.util;

/** Splits a multi-route car answer into routes. */
public class CarRoutesSplitter {}
