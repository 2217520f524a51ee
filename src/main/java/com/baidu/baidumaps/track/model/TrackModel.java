package com.baidu.baidumaps.track.model;

/**
 * Common contract of the single-point track records; holds the kinds of action that record a
 * point.
 */
public interface TrackModel {

    /**
     * What recorded a location point: the locate button, the user adding it by hand, the end of
     * a navigation, or the first fix after the map starts.
     */
    enum RecordSource {
        LOCBTN("locbtn"),
        USERADD("useradd"),
        NAVIDEST("navidest"),
        MAPINIT("mapinit");

        private final String value;

        RecordSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
