package com.baidu.baidumaps.track.model;

/**
 * A recorded location point (see LocationInfo); gives callers TrackLocation.RecordSource.
 */
public interface TrackLocation extends TrackModel {
}
