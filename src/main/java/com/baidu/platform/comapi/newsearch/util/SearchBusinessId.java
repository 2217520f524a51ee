package com.baidu.platform.comapi.newsearch.util;

/** Business ids the engine counts requests under. */
public class SearchBusinessId {
    public static final int INF = 1;
    public static final int RGCID = 2;
    public static final int MULTINAVI = 3;
}
