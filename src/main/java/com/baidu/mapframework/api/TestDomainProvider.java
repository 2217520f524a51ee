package com.baidu.mapframework.api;

/**
 * Search endpoints that TestConfig forwards one to one into a UrlProvider. A method added here
 * takes effect only once TestConfig forwards it. Other UrlProvider endpoints are answered there
 * with an empty string or null.
 */
public interface TestDomainProvider {
	String getOneSearchUrl();
	String getAreaSearchUrl();
	String getBDSearchUrl();
	String getSETSearchUrl();
	String getForceSearchUrl();

	/** 路线规划 */
	String getRoutePlanByBusUrl();
	String getRoutePlanByFootUrl();
	String getRoutePlanByMCarUrl();

	/** 当前城市搜索 */
	String getCurrentCitySearchUrl();
	/** poi综合搜索 */
	String getGeneralPoiSearchUrl();
	/** 反向地理编码 */
	String getReverseGeoCodeSearchUrl();
	/** poi suggestion支持 */
	String getSuggestSearchUrl();
	/** poi 公交详情 */
	String getBuslineDetailSearchUrl();
	/** poi 地点详情 */
	String getPoiDetailSearchUrl();
	/** 公交路线分享 */
	String getBusRouteShareUrlSearchUrl();
	/** 驾车路线分享 */
	String getCarRouteShareUrlSearchUrl();
	/** 长链接转短链接 */
	String getLong2ShortUrlSearchUrl();
	/** 地图分享 */
	String getMapShareUrlSearchUrl();
	/** poi的分享 */
	String getPoiDetailShareUrlSearchUrl();
	/** 定点 rgc 分享 */
	String getPoiRgcShareUrlSearchUrl();
	/** 定点 rgc short */
	String getPoiRgcShortUrlSearchUrl();
	/** poi推荐链接 */
	String getRecommandLinkSearchUrl();
	/** 街景图分享 */
	String getStreetScapeShareUrlSearchUrl();
	/** 路线实况 */
	String getRouteTrafficSearchUrl();
	/**公交路线列表 */
	String getBuslineListSearchUrl();
	/**实时公交线路搜索 */
	String getRealTimeBusSearchUrl();
	/**实时公交路线推荐 */
	String getRealTimeBusLineRecommendSearchUrl();
	/** 实时公交suggestion */
	String getRtBusSuggestSearchUrl();
}
