/*
 * Callback through which a track operation reports the resulting track id.
 */
package com.baidu.baidumaps.track.map;

public interface TrackResultCallback {
	public void onTrackResult(String trackid);
}
