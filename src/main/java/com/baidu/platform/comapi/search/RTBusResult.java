package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/** Real-time bus answer: per station the line and when the next bus comes. */
public class RTBusResult extends ResultBase {
    /** Status of the answer; error 0 is success. */
    public static class Result {
        public int error;
    }

    public static class Line {
        public String uid = "";
        public String name = "";
    }

    /** The next bus: stops and seconds until it arrives. */
    public static class NextBusInfo {
        public int remain_stops;
        public int remain_time;
    }

    public static class Station {
        public String uid = "";
        public String name = "";
        public Line line = new Line();
        public NextBusInfo nextBusInfo;
    }

    public static class Content {
        public int rtbusVersion;
        public ArrayList<Station> stations = new ArrayList<Station>();
    }

    public Result result = new Result();
    public Content content = new Content();

    public RTBusResult() {
    }
}
