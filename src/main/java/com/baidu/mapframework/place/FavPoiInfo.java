package com.baidu.mapframework.place;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 收藏一个 POI 时保存的信息：位置与名称，以及商户详情（评分、价格、图片、点评数等）
 */
public class FavPoiInfo {
    public String poiId;
    public String poiName;
    public String content;
    public Point pt;
    public int cityid;
    public int poiType;
    public int poiStyle;
    public String buildingId;
    public String floorId;
    public int resultType;
    public String placeName;
    public String placeRate;
    public String placePrice;
    public String tel;
    public int commentNum;
    public String imageUrl;
    public String jsonResult;
}
