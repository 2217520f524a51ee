package com.baidu.platform.comapi.favorite;

import java.util.ArrayList;
import java.util.List;

/** A bus arrival reminder: the line, the station, when it reminds and whether it is on. */
public class BusLineRemindHistoryInfo {
    /** A time span ("HH:mm") the line runs in. */
    public static class WorkTime {
        public String startTime = "";
        public String endTime = "";
    }

    public static class Line {
        public String name = "";
        public String uId = "";
        public int cityId;
    }

    public static class Station {
        public String name = "";
        public String uId = "";
    }

    public String key = "";
    public String type = "";
    public Line line;
    public Station station;
    public List<WorkTime> workTimeList = new ArrayList<WorkTime>();
    public String remindTime = "";
    public String remindCycle = "";
    public boolean switchState;
    public String addTimesec = "";

    public BusLineRemindHistoryInfo() {
    }

    /** The reminder key: type, line uid and station uid. */
    public String generateKey() {
        return type + "|" + (line == null ? "" : line.uId) + "|" + (station == null ? "" : station.uId);
    }
}
