/*
 * Text event carrying a point, a PoiResult, hasMore and fromCache flags and an int resultType in
 * public fields.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.Point;

public class PoiEvent extends TextEvent {
    public Point point;
    public PoiResult poiResult;
    public boolean hasMore;
    public int resultType;
    public boolean fromCache;
}
