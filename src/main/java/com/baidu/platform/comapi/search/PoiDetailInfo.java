package com.baidu.platform.comapi.search;

/** Details of one POI. */
public class PoiDetailInfo {
    public static class BusLine {
    }

    public static class Lines {
    }

    public static class DeepDetail {
    }
}
