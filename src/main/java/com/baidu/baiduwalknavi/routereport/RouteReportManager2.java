/*
 * Holds, in one instance shared across the process, the state of a route problem report: the menu
 * of report kinds, the form data in ReportPageInfo, the chosen item, the address result, and the
 * route and screenshot paths. getRouteItems builds a two-level menu through createItem, and the
 * parent kinds in it depend on whether the walking or the cycling page asked. The grid adapters
 * look up icons for those kinds through getIconResId. State carries over from one report to the
 * next until reset, clearItems or resetPageInfo clears it. reset leaves the page info, address
 * result, current item and screenshot path untouched.
 */
package com.baidu.baiduwalknavi.routereport;

import android.os.Bundle;
import android.util.SparseIntArray;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;

/**
 * 路况上报管理类
 */
public class RouteReportManager2 {
    // 父图层类型
    public static final int TYPE_FOOT = 20; // 步行道路不通
    public static final int TYPE_BIKE = 21; // 骑行道路不通
    public static final int TYPE_END_POINT_ERROR = 22; // 终点有误
    public static final int TYPE_DETOUR = 23; // 绕路
    /**
     * The sub kinds are private and reach callers only as the type of children built by
     * createItem. None of them has an entry in getIconResId.
     */
    private static final int TYPE_CONSTRUCTION  = 201;  // 施工封路
    private static final int TYPE_PEDESTRIAN_ONLY   = 202;  // 行人禁行
    private static final int TYPE_ROAD_NOT_EXIST    = 203;  // 路不存在
    private static final int TYPE_GATE_CLOSED   = 204;  // 门不通
    private static final int TYPE_BIKE_FORBIDDEN    = 205;  // 单车禁行
    
    /**
     * TYPE_ROUTE_ITEMS is the only intent type getRouteItems answers. Any other value, TYPE_NONE
     * included, gives null.
     */
    public static final int TYPE_NONE = 0;  
    public static final int TYPE_ROUTE_ITEMS = 1;

    private ArrayList<RouteReportItem> cachedItems = null;

    /**
     * Built by buildRouteItems and then reused. Callers get this same reference, so clearItems
     * also empties the list they hold.
     */
    public ArrayList<RouteReportItem> routeItems = null;
    private ReportPageInfo pageInfo = new ReportPageInfo();
    private String routePath = null;
    private String altRoutePath = null;
    /**
     * -1 means no page type has been set, and reset puts it back to -1.
     */
    private int pageType = -1;
    private SparseIntArray iconResIds = null;

    public String screenPicPath;

    private Bundle addrResult = null;
    private RouteReportItem currentItem = null;

    /**
     * The holder class, and with it the single instance, is initialised on the first getInstance
     * call. JVM class initialisation makes that creation happen once, even with concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static RouteReportManager2 INSTANCE = new RouteReportManager2();
    }

    public static RouteReportManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RouteReportManager2() {
    }
    
    public void setCurrentItem(RouteReportItem mCurrentFlevelItem){
        this.currentItem = mCurrentFlevelItem;
    }
    
    public RouteReportItem getCurrentItem(){
        return currentItem;
    }

    public Bundle getAddrResult() {
        return addrResult;
    }

    public void setAddrResult(Bundle mAddrResult) {
        addrResult = mAddrResult;
    }

    public void resetPageInfo() {
        pageInfo = new ReportPageInfo();
    }

    public ReportPageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * 重置路况上报管理器状态
     */
    public void reset() {
        clearItems();
        // Dropping the map makes the next getIconResId call build it again.
        iconResIds = null;
        routePath = null;
        altRoutePath = null;
        pageType = -1;
    }

    public void clearItems() {
        // Each list is emptied before its reference is dropped, so an adapter still holding a list
        // from getRouteItems sees it become empty.
        if (cachedItems != null) {
            cachedItems.clear();
            cachedItems = null;
        }

        if (routeItems != null) {
            routeItems.clear();
            routeItems = null;
        }
    }

    /**
     * 根据父图层type, 获取图标资源id
     */
    public int getIconResId(int type) {
        // The map is filled on the first call. Walking and cycling "road blocked" share one icon.
        // Sub kinds and unknown types are absent and get the -1 default; for example,
        // getIconResId(TYPE_CONSTRUCTION) returns -1.
        if (iconResIds == null) {
            iconResIds = new SparseIntArray();
            iconResIds.put(TYPE_FOOT, R.drawable.wsdk_route_report_icon_parent_1);
            iconResIds.put(TYPE_BIKE, R.drawable.wsdk_route_report_icon_parent_1);
            iconResIds.put(TYPE_DETOUR, R.drawable.wsdk_route_report_icon_parent_2);
            iconResIds.put(TYPE_END_POINT_ERROR, R.drawable.wsdk_route_report_icon_parent_3);
        }

        return iconResIds.get(type, -1);
    }

    /**
     * Once routeItems exists, buildRouteItems does nothing. So a walking-page call followed by a
     * cycling-page call still returns the walking menu until clearItems or reset runs.
     */
    public ArrayList<RouteReportItem> getRouteItems(int intentType, RouteReportPage.PageType pageFrom) {
        ArrayList<RouteReportItem> result = null;

        /**
         * 路线导航相关菜单
         */
        if (intentType == TYPE_ROUTE_ITEMS) {
            if (cachedItems != null) {
                result = cachedItems;
            } else {
                buildRouteItems(intentType, pageFrom);
                result = routeItems;
            }
        }

        return result;
    }

    // 动态构建菜单列表(父图层和子图层组合的结构)
    private void buildRouteItems(int intentType, RouteReportPage.PageType pageFrom) {
        // For any page other than FOOT_PAGE or BIKE_PAGE, the list is created but left empty, so
        // callers get an empty list rather than null.
        if (intentType == TYPE_ROUTE_ITEMS && routeItems == null) {
            routeItems = new ArrayList<RouteReportItem>();

            switch (pageFrom) {
                case FOOT_PAGE:
                    // The order of these adds is the order of the parent kinds in the list: road
                    // blocked, detour, wrong end point.
                    routeItems.add(createItem(TYPE_FOOT));
                    routeItems.add(createItem(TYPE_DETOUR));
                    routeItems.add(createItem(TYPE_END_POINT_ERROR));
                    break;

                case BIKE_PAGE:
                    routeItems.add(createItem(TYPE_BIKE));
                    routeItems.add(createItem(TYPE_DETOUR));
                    routeItems.add(createItem(TYPE_END_POINT_ERROR));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 判断该 Item 类型是否可选中
     */
    public static boolean isSelectable(int type) {
        // Returns true for both "road blocked" kinds and for detour. Returns false for wrong end
        // point, for every sub kind and for unknown types, because ret starts false and those
        // cases leave it that way.
        boolean ret = false;
        switch (type) {
            case RouteReportManager2.TYPE_BIKE:
            case RouteReportManager2.TYPE_FOOT:
                ret = true;
                break;

            case RouteReportManager2.TYPE_DETOUR:
                ret = true;
                break;

            case RouteReportManager2.TYPE_END_POINT_ERROR:
                ret = false;
                break;
                
            case TYPE_BIKE_FORBIDDEN:
            case TYPE_CONSTRUCTION:
            case TYPE_PEDESTRIAN_ONLY:
            case TYPE_ROAD_NOT_EXIST:
            case TYPE_GATE_CLOSED:
            default:
                break;
        }
        return ret;
    }

    /**
     * Builds one menu node. Parents get isSubType false and leaves get true. The two "road
     * blocked" parents call this method again for four children, one level deep. Their children
     * differ only in the second entry: pedestrian ban for walking, bike ban for cycling. An
     * unknown type returns null, and addSubItem skips null.
     */
    private RouteReportItem createItem(int type) {
        RouteReportItem result = null;
        switch (type) {
            case TYPE_BIKE:
                result = new RouteReportItem(false, "道路不通", TYPE_BIKE);
                result.addSubItem(createItem(TYPE_CONSTRUCTION));
                result.addSubItem(createItem(TYPE_BIKE_FORBIDDEN));
                result.addSubItem(createItem(TYPE_ROAD_NOT_EXIST));
                result.addSubItem(createItem(TYPE_GATE_CLOSED));
                break;

            case TYPE_CONSTRUCTION:
                result = new RouteReportItem(true, "施工封路", TYPE_CONSTRUCTION);
                break;
                
            case TYPE_BIKE_FORBIDDEN:
                result = new RouteReportItem(true, "单车禁行", TYPE_BIKE_FORBIDDEN);
                break;
                
            case TYPE_ROAD_NOT_EXIST:
                result = new RouteReportItem(true, "路不存在", TYPE_ROAD_NOT_EXIST);
                break;
                
            case TYPE_GATE_CLOSED:
                result = new RouteReportItem(true, "门不通", TYPE_GATE_CLOSED);
                break;
                
            case TYPE_PEDESTRIAN_ONLY:
                result = new RouteReportItem(true, "行人禁行", TYPE_PEDESTRIAN_ONLY);
                break;
                
            case TYPE_FOOT:
                result = new RouteReportItem(false, "道路不通", TYPE_FOOT);
                result.addSubItem(createItem(TYPE_CONSTRUCTION));
                result.addSubItem(createItem(TYPE_PEDESTRIAN_ONLY));
                result.addSubItem(createItem(TYPE_ROAD_NOT_EXIST));
                result.addSubItem(createItem(TYPE_GATE_CLOSED));
                break;

            case TYPE_DETOUR:
                // Detour and wrong end point are parents with no children.
                result = new RouteReportItem(false, "绕路", TYPE_DETOUR);
                break;

            case TYPE_END_POINT_ERROR:
                result = new RouteReportItem(false, "终点有误", TYPE_END_POINT_ERROR);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * 截取坐标整数部分拼接为字符串(忽略小数部分)
     */
    public static String formatLatLng(double lng, double lat) {
        // The cast truncates toward zero and drops the fraction. For example, (116.79, 39.91)
        // gives "116,39" and -1.7 becomes -1. Longitude is written first.
        int intLng = (int) lng;
        int intLat = (int) lat;
        return String.valueOf(intLng) + "," + String.valueOf(intLat);
    }

    public void setRoutePath(String path) {
        routePath = path;
    }

    public String getRoutePath() {
        return routePath;
    }
    
    public void setAltRoutePath(String path) {
        altRoutePath = path;
    }

    public String getAltRoutePath() {
        return altRoutePath;
    }

    public String getScreenPicPath() {
        return screenPicPath;
    }

    public void setScreenPicPath(String screenPicPath) {
        this.screenPicPath = screenPicPath;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * 路况上报列表数据元素(可包含子项)
     */
    public class RouteReportItem {
        /**
         * This is a non-static inner class, so each item keeps a reference to the manager that
         * created it.
         */
        public boolean isSubType = false;
        public String title = null;

        public int type = -1;

        /**
         * createItem never sets iconUrl, so every menu item built here carries null.
         */
        public String iconUrl = null;

        /**
         * Stays null until the first non-null child is added. toString reports 0 children while it
         * is null.
         */
        public ArrayList<RouteReportItem> subItems = null;

        public RouteReportItem() {
        }

        public RouteReportItem(boolean mIsSubType, String mTitle, int mType) {
            isSubType = mIsSubType;
            title = mTitle;
            type = mType;
        }

        public void addSubItem(RouteReportItem subItem) {
            if (subItem != null) {
                if (subItems == null) {
                    subItems = new ArrayList<RouteReportItem>();
                }
                subItems.add(subItem);
            }
        }

        @Override
        public String toString() {
            return "title: " + title + ", type: " + type + ", isSubType: " + isSubType + ", subItemsSize: " + (subItems == null ? 0 : subItems.size())
                            + ", iconUrl: " + iconUrl;
        }
    }

    /**
     * Form data for the report being edited. resetPageInfo swaps in a fresh object, so code still
     * holding the old one keeps the old values.
     */
    public class ReportPageInfo {
        public int level;
        public int state = -1; // -1 表示初始状态
        public String title;
        public String label;
        public String tag;
        public String source;
        public String code;
        public String text;
        public int index;
        public int count;
        public boolean flagEnabled;
        // What the user has filled in: the kinds chosen, the point and address, the user's own
        // position, the text and the length (s) of the voice note.
        public int mainType = -1;
        public int subType = -1;
        public String description = null;
        public int recordTime = 0;
        public String point = null;
        public String address = null;
        public String userLocation = null;
        public String reportLocation = null;
        public String cityName = null;
        public int cityCode = 0;
    }

}
