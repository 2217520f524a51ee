package com.baidu.platform.comapi.newsearch;

/**
 * Search kinds. Each one carries the integer code returned by getNativeType, so codes must stay
 * unique and unchanged. Today codes run 1 to 30 in declaration order.
 */
public enum SearchType {
    /** 一站式搜索 */
    ONE_SEARCH(1),
    /** 范围检索 */
    AREA_SEARCH(2),
    /** 强制检索 */
    FORCE_SEARCH(3),
    /** 地图范围搜索 */
    MAP_BOUND_SEARCH(4),
    /** 公交路线规划 */
    ROUTE_PLAN_BY_BUS(5),
    /** 跨城路线规划 */
    ROUTE_PLAN_BY_CITY_CROSS_BUS(6),
    /** 汽车导航 */
    ROUTE_PLAN_BY_CAR(7),
    /** 步行导航 */
    ROUTE_PLAN_BY_FOOT(8),
    /** Poi详情 */
    POI_DETAIL_SEARCH(9),
    /** 公交路线详情 */
    BUSLINE_DETAIL_SEARCH(10),
    /** 通用poi检索 */
    GENERAL_POI_SEARCH(11),
    /** 本地城市检索 */
    CURRENT_CITY_SEARCH(12),
    /** 反地理编码(坐标poi) */
    REVERSE_GEO_CODE_SEARCH(13),
    /** 地址搜索 */
    SUGGESTION_SEARCH(14),
    /** 地图分享 */
    MAP_SHAREURL_SEARCH(15),
    /** 反地理编码分享 */
    POIRGC_SHAREURL_SEARCH(16),
    /** poi详情分享 */
    POIDETAIL_SHAREURL_SEARCH(17),
    /** 公交检索分享 */
    BUSROUTE_SHAREURL_SEARCH(18),
    /** 汽车导航分享 */
    CARROUTE_SHAREURL_SEARCH(19),
    /** 街景分享 */
    STREETSCAPE_SHAREURL_SEARCH(20),
    // 短串验证
    LONGURL_SEARCH(21),
    // 根据短串获取反地理编码
    POIRGC_BY_SHORTURL_SEARCH(22),
    /** 获取推荐词 */
    RECOMMANDLINK_SEARCH(23),
    /** 网络摩托车导航 */
    ROUTE_PLAN_BY_MCAR(24),
    /** 长串转短串 */
    LONG_TO_SHORT_URL(25),
    /** 室内路线规划 */
    ROUTE_PLAN_BY_INDOOR(26),
    /** 多楼层数据搜索 */
    FLOOR_GUIDE_SEARCH(27),
    /** 附近poi搜索 */
    W_NEAR_SEARCH(28),
    /** 骑行路线规划搜索 */
    ROUTE_PLAN_BY_BIKE(29),
    /** 附近poi搜索 */
    B_NEAR_SEARCH(30),;

    /**
     * The code is fixed at construction, not derived from ordinal(). Reordering or inserting
     * entries therefore leaves existing codes unchanged.
     */
    private int nativeType;

    SearchType(int t) {
        nativeType = t;
    }

    /**
     * @return native type
     */
    public int getNativeType() {
        return nativeType;
    }
}
