package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/** Answer for a shared point: its position and name. */
public class PoiRGCDetailResult extends ResultBase {
    public Point mLocation;
    public String mName = "";

    public PoiRGCDetailResult() {
    }
}
