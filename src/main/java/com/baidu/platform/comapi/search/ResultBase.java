package com.baidu.platform.comapi.search;

/** Common base of old-style search results. */
public class ResultBase {}
