/*
 * Plain holder that groups a search's location, keyword, city id and display filter, with no
 * behaviour of its own.
 */
package com.baidu.baidumaps.poi.item;

import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.platform.comapi.basestruct.Point;

public class SearchParams2 {
    public Point location;
    public String searchKey;
    public int cityId;
    public PoiDisplayInfo filter;
}
