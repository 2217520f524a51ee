/*
 * Holds an ad list with its view-type count, plus static helpers giving the scroll count, read
 * from PoiUtils.lastRouteType, and a fixed page tag.
 */
package com.baidu.mapframework.place;

import com.baidu.baidumaps.poi.utils.PoiUtils;

import java.util.List;

public class AdsViewModel{

    public int viewTypeCount;
    public List<AdsDataModel> adsDataModelList;

    /**
     * @return 滑动广告迭代滚动次数
     */
    public static int getScrollTimes() {
        return PoiUtils.lastRouteType;
    }

    /**
     * @return 页面名称
     */
    public static String getAdsPageTag() {
        return "PoiListPG";
    }

}
