package com.baidu.baidumaps.track.model;

/**
 * A custom route being saved from a recording: a CustomTrack with the record kind it came from.
 */
public class CustomTrackModel extends CustomTrack {

    private int trackType;

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setCustomRoute(CustomRoute route) {
        setRoute(route);
    }
}
