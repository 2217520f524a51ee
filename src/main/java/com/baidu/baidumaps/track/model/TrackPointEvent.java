package com.baidu.baidumaps.track.model;

/**
 * Result of saving the current location as a footprint. retStatus 100: saved; other codes (e.g.
 * 103: address lookup failed) are failures. trackPoint carries the POI tag of the point (null
 * when nothing was found).
 */
public class TrackPointEvent {

    /** The saved point as the web page needs it. */
    public static class TrackPoint {
        public String poiTag;

        TrackPoint(String poiTag) {
            this.poiTag = poiTag;
        }
    }

    public int retStatus;
    public TrackPoint trackPoint;

    public TrackPointEvent(int retStatus, LocationBean bean) {
        this.retStatus = retStatus;
        this.trackPoint = new TrackPoint(bean == null ? null : bean.nearPoiTag);
    }

    @Override
    public String toString() {
        return "TrackPointEvent [retStatus=" + retStatus + ", poiTag="
                + (trackPoint == null ? null : trackPoint.poiTag) + "]";
    }
}
