package com.baidu.platform.comapi.newsearch.params;

/** A plain URL request sent through the search engine. */
public class CommonSearchParam {}
