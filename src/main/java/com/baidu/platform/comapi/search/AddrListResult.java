package com.baidu.platform.comapi.search;

/** Search answer listing candidate places for a route's start and end. */
public class AddrListResult {
    public static class Points {
    }

    public static class Citys {
    }
}
