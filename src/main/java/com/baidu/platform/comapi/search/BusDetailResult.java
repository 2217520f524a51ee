package com.baidu.platform.comapi.search;

import com.baidu.entity.pb.Bsl;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/** Bus line detail answer: the line(s), their stations and geometry, and the drawing data. */
public class BusDetailResult extends ResultBase {

    /** One bus line: its stations, path, ticket data, paired line and user reports. */
    public static class OneLineInfo {
        /** A station of the line, its subway transfers and real-time bus data. */
        public static class Station {
            /** A subway line one can change to at the station. */
            public static class SubwayInfo {
                public String name = "";
                public String backgroundColor = "";
            }

            /** The next vehicle: has_next_vehicle is 1 when one is coming. */
            public static class NextVehicle {
                public int has_next_vehicle;
            }

            public static class RealTimeInfo {
                public NextVehicle nextVehicle = new NextVehicle();
            }

            /** One coming vehicle and its remaining-time text. */
            public static class VehicleInfo {
                public String remainTip = "";
            }

            /** The next vehicles (up to three) coming to the station. */
            public static class TriRtInf {
                public List<VehicleInfo> vehicleInfos = new ArrayList<VehicleInfo>();
            }

            public String uid = "";
            public String name = "";
            public Point pt;
            public List<SubwayInfo> subwaysInfo = new ArrayList<SubwayInfo>();
            public RealTimeInfo realTimeInfo;
            public TriRtInf triRtInf = new TriRtInf();

            public boolean hasValidRealTimeInfo() {
                return realTimeInfo != null && realTimeInfo.nextVehicle != null;
            }
        }

        /** The line running the other way. */
        public static class PairLine {
            public String uid = "";
            public String name = "";
            public String direction = "";
            public String startTime = "";
            public String endTime = "";
            public int kindType;
        }

        /** A user report about the line: type 1 added it, 2 contributed; the user's name. */
        public static class UgcInfo {
            public int type;
            public String user = "";
            public String content = "";
            public String time = "";
        }

        public String uid = "";
        public String name = "";
        public ComplexPt pathGeo;
        public boolean ismonticket;
        public int maxprice;
        public int isDisplay;
        public int kindtype;
        /** Index of the station nearest to the user. */
        public int nearestStationIdx;
        /** Number of buses with real-time data, and the refresh interval in seconds. */
        public int rtbusNu;
        public int rtbusUpdateTime;
        /** Refresh interval (s) of the real-time data, and the tip of the next three buses. */
        public int rtbusUpdateInterval;
        public String triRtbusTip = "";
        public String lineDirection = "";
        public String starttime = "";
        public String endtime = "";
        public List<String> workingTimeDesc = new ArrayList<String>();
        private PairLine pairLine;
        private final List<Station> stations = new ArrayList<Station>();
        private final List<UgcInfo> ugcInfoList = new ArrayList<UgcInfo>();

        public List<Station> getStations() {
            return stations;
        }

        public Station getStations(int index) {
            return index >= 0 && index < stations.size() ? stations.get(index) : null;
        }

        public List<UgcInfo> getUgcInfoList() {
            return ugcInfoList;
        }

        public int getIsDisplay() {
            return isDisplay;
        }

        public PairLine getPairLine() {
            return pairLine;
        }

        public void setPairLine(PairLine pairLine) {
            this.pairLine = pairLine;
        }
    }

    public int currentCity;
    public String drawJsonStr;
    public boolean hasRtBus;
    /** The line's departure interval text, e.g. "every 10 min". */
    public String headway = "";
    private final List<OneLineInfo> details = new ArrayList<OneLineInfo>();

    public BusDetailResult() {
    }

    /** Reads a bus line answer; the message carries the drawing data and the lines it has. */
    public static BusDetailResult fromPB(Bsl bsl) {
        BusDetailResult result = new BusDetailResult();
        if (bsl == null) {
            return result;
        }
        result.currentCity = bsl.getCurrentCity();
        result.hasRtBus = bsl.getHasRtbus();
        result.headway = bsl.getHeadway();
        result.drawJsonStr = bsl.hasJson() ? bsl.getJson() : null;
        for (Bsl.Details d : bsl.getDetailsList()) {
            OneLineInfo line = new OneLineInfo();
            line.uid = d.getUid();
            line.name = d.getName();
            line.lineDirection = d.getLineDirection();
            line.starttime = d.getStarttime();
            line.endtime = d.getEndtime();
            line.kindtype = d.getKindtype();
            line.maxprice = d.getMaxprice();
            line.nearestStationIdx = d.getNearestStationIdx();
            line.rtbusUpdateInterval = d.getRtbusUpdateInterval();
            line.triRtbusTip = d.getTriRtbusTip();
            line.pathGeo = ComplexPt.createComplexPt(d.getGeoList());
            for (Bsl.Details.Stations s : d.getStationsList()) {
                OneLineInfo.Station station = new OneLineInfo.Station();
                station.uid = s.getUid();
                station.name = s.getName();
                station.pt = new Point(s.getX(), s.getY());
                if (s.hasHasNextVehicle()) {
                    station.realTimeInfo = new OneLineInfo.Station.RealTimeInfo();
                    station.realTimeInfo.nextVehicle.has_next_vehicle = s.getHasNextVehicle();
                }
                for (String tip : s.getRemainTipList()) {
                    OneLineInfo.Station.VehicleInfo vehicle = new OneLineInfo.Station.VehicleInfo();
                    vehicle.remainTip = tip;
                    station.triRtInf.vehicleInfos.add(vehicle);
                }
                line.stations.add(station);
            }
            if (d.hasPairLine()) {
                OneLineInfo.PairLine pair = new OneLineInfo.PairLine();
                pair.uid = d.getPairLine().getUid();
                pair.name = d.getPairLine().getName();
                pair.direction = d.getPairLine().getDirection();
                pair.startTime = d.getPairLine().getStartTime();
                pair.endTime = d.getPairLine().getEndTime();
                pair.kindType = d.getPairLine().getKindType();
                line.setPairLine(pair);
            }
            result.details.add(line);
        }
        return result;
    }

    public List<OneLineInfo> getDetails() {
        return details;
    }

    public OneLineInfo getDetails(int index) {
        return index >= 0 && index < details.size() ? details.get(index) : null;
    }

    public boolean hasDetails() {
        return !details.isEmpty();
    }
}
