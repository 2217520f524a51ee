package com.baidu.platform.comapi.search;

/** Real-time bus answer. */
public class RTBusResult {
    public static class Station {
    }
}
