/*
 * Groups the track beans of one map tile at one map level, with a flag that says whether its data
 * is new.
 */
package com.baidu.baidumaps.track.model;

import java.util.ArrayList;
import java.util.List;

public class TrackItem {
    public MapLevel level;
    public int tileX;
    public int tileY;
    public DataState state = DataState.NEW_DATA;

    /**
     * 每个item实际包含的轨迹点
     */
    public List<TrackBean> items = new ArrayList<TrackBean>();

    public static enum DataState {
        NORMAL,
        NEW_DATA
    }

    public String key() {
        // Joins tileX and tileY with an underscore, so 3 and 7 give "3_7"; the level is not part
        // of the key.
        return new StringBuffer().append(tileX).append("_").append(tileY).toString();
    }

    /** Same as key(). */
    public String getKey() {
        return key();
    }
}
