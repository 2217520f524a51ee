/*
 * Numeric limits: a page size of 10, Integer.MAX_VALUE to mean no limit, and a maximum length of
 * 15.
 */
package com.baidu.baiduwalknavi.routebook.config;

public final class RouteBookLimits {
    public static final int PAGE_SIZE = 10;
    public static final int NO_LIMIT = Integer.MAX_VALUE;
    public static final int MAX_LENGTH = 15;

}
