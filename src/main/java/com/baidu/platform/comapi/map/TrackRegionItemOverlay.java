package com.baidu.platform.comapi.map;

/** The engine layer of regions of a recorded track; its content is the JSON data set on it. */
public class TrackRegionItemOverlay extends InnerOverlay {
    public TrackRegionItemOverlay() {
        super(20);
    }
}
