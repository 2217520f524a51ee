package com.baidu.platform.comapi.favorite;

/** One bus arrival reminder. */
public class BusLineRemindHistoryInfo {
    public static class WorkTime {
    }

    public static class Line {
    }

    public static class Station {
    }
}
