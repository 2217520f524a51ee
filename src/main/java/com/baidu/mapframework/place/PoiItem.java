/*
 * Flat record for one row of a POI search result list, with public fields filled by whoever builds
 * the list; it has no behaviour of its own.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

/**
 * poi item
 */
public class PoiItem {
    public PlaceItem place;
    public String placeType;    // 商户类型，如 hotel
    public Point pt;        // 2D 坐标
    public String uid;
    public String name;
    public String addr;
    /**
     * Defaults to true, so an address counts as precise unless a builder clears the flag.
     */
    public boolean isAddrPrecise = true;
    public String telephone;
    public String distance;
    public int iconId;
    public int type;
    public int indexToPoiResult;
    public int indexToPoiResultArr;
    public int fatherson;
    /**
     * Starts at -1 rather than 0, so 0 is not the unset value here.
     */
    public int arrowAction = -1;
    public int listShow;
    public int total_busline_num;//交通类型poi 线路数
    public String startTime;//地铁班次 首班车时间
    public String endTime;//地铁班次 末班车时间
    public int accFlag;
    @Deprecated
    public String sepChar;//分隔符
    public int pano; //poi是否有全景
    //周边公交信息
    public String tip_rtbus;// 周边公交信息字段
    public int rtbus_update_time; //近期班次时间
    public int has_rtbus;//是否有周边公交信息
    public boolean isFavorite;//是否收藏到了本地
    public int viewType = 0;// viewType：代表当前item的类型
    public boolean isSubItemOpen = false;
    public int pageIndex;//用于标记当前item所在的页号

    public int cityId;       // 2D cityid
    public int searchType;
    public int bWanda;      // 0:非万达，1:万达
    public String headway; //地铁班次时间间隔

    //当前POI属于一站直达，返回标识，0：否，1：是
    public int specialVehicle;

    /**
     * Same Template type that PoiResultMapToListMapping.getValue reads component values from.
     */
    public Template template;
    public PoiResult.Contents.Show mShowTemplet;//listshow template
    @Deprecated
    public String rpDes;            // 推荐原因
    // 用户搜索来源
    public String searchFrom;

    public List<String> recReason; // 推荐原因

    public String poi_type_text;
    // 地图指针坐标所属的楼层id
    public String floorId;
    // 地图指针坐标所属的楼层id，用于标识室内地图
    public String buildingId;

    public String tipIntervent;

    /**
     * Same Contents type that PoiResultMapping.getValue reads component values from.
     */
    public PoiResult.Contents poiData;
}
