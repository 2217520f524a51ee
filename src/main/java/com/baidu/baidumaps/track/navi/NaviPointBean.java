package com.baidu.baidumaps.track.navi;

/**
 * One point of a stored navigation track (lng, lat, speed, bearing, accuracy), as read back for
 * display; the same record as TrackNaviGpsBean.
 */
public class NaviPointBean extends TrackNaviGpsBean {
}
