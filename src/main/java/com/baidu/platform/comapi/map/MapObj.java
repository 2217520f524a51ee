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
    /** Which data source a dynamic POI comes from (-1 none). */
    public int dynamicSrc = -1;
    public int dysrc = -1;
    public int dystge = -1;
    public int layer_id;
    public int style_id;
    public int index;
    public int status;
    public int routeId;
    public String routeType = "";
    public String url = "";
    public int ad;
    public int adstyle;
    public String adLog = "";
    public String puid = "";
}
