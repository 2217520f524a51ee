package com.baidu.baidumaps.track.helper;

/**
 * A point drawn on a track map (position and icons); the same as TrackFocusController.PointInfo,
 * under the top-level name the navigation code uses.
 */
public class PointInfo extends TrackFocusController.PointInfo {
}
