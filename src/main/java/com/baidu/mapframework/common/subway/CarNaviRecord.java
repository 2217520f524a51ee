package com.baidu.mapframework.common.subway;

import java.util.ArrayList;
import java.util.List;

/**
 * A subway line of a city with its stations, offered in the place filter ("near a station").
 */
public class CarNaviRecord {
    /**
     * A station: its name, position (map coordinates) and the search radius around it.
     */
    public static class Station {
        /** The station name. */
        public String hasViaPoint;
        public int geoX;
        public int geoY;
        public int radius;

        public Station(String name, int geoX, int geoY, int radius) {
            this.hasViaPoint = name;
            this.geoX = geoX;
            this.geoY = geoY;
            this.radius = radius;
        }
    }

    private final String lineName;
    private final List<Station> stations;

    public CarNaviRecord(String lineName, List<Station> stations) {
        this.lineName = lineName;
        this.stations = stations == null ? new ArrayList<Station>() : stations;
    }

    public String getLineName() {
        return lineName;
    }

    public List<Station> getStations() {
        return stations;
    }

    public List<String> getStationNames() {
        List<String> names = new ArrayList<String>();
        for (Station s : stations) {
            names.add(s.hasViaPoint);
        }
        return names;
    }
}
