package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

/** An object on the map the user tapped, as the engine reports it. */
public class MapObj {
    public int nType;
    public int nIndex;
    public String strText;
    public String strUid;
    public Point geoPt;
    public String strJsonData;
}
