package com.baidu.platform.comapi.newsearch;

/**
 * Server addresses for each search and service. UrlProviderFactory picks an HTTPS or a default
 * implementation. SearcherImpl passes one provider to SearchParams.formJsonData, so every request
 * it sends builds its JSON from the same instance. The getters return strings, so a caller joining
 * paths or parameters must supply its own separators.
 */
public interface UrlProvider {

	/**
	 * @return general poi search url
	 */
	public String getGeneralPoiSearchUrl();

	/**
	 * @return suggest search url
	 */
	public String getSuggestSearchUrl();

	/**
	 * @return current city patch pois search url
	 */
	public String getCurrentCitySearchUrl();

	/**
	 * @return area search url
	 */
	public String getAreaSearchUrl();

	/**
	 * @return force search url
	 */
	public String getForceSearchUrl();

	/**
	 * @return bd search url
	 */
	public String getBDSearchUrl();

	/**
	 * @return reverse geo code search url
	 */
	public String getReverseGeoCodeSearchUrl();

	/**
	 * @return poi detail search url
	 */
	public String getPoiDetailSearchUrl();

	/**
	 * @return route book url
	 */
	public String getRouteBookUrl();

	/**
	 * @return coach url
	 */
	public String getCoachUrl();

	/**
	 * @return bus list search url
	 */
	public String getBuslineListSearchUrl();

	/**
	 * @return bus line detail search url
	 */
	public String getBuslineDetailSearchUrl();

	/**
	 * @return real time bus search url
	 */
	public String getRealTimeBusSearchUrl();

	/**
	 * @return bus line search url
	 */
	public String getRoutePlanByBusUrl();

	/**
	 * @return route traffic search url
	 */
	public String getRouteTrafficSearchUrl();

	/**
	 * @return coordinate
	 */
	public String getMCSUrl();

	/**
	 * @return hotwords
	 */
	public String getHotWordsUrl();

	/**
	 * @return foot route plan search url
	 */
	public String getRoutePlanByFootUrl();

	/**
	 * @return bike route plan search url
	 */
	public String getRoutePlanByBikeUrl();

	/**
	 * @return server foot/map search url
	 */
	public String getFootMapUrl();

	/**
	 * @return ulog url
	 */
	public String getUlogUrl();

	/**
	 * @return operation web url
	 */
	public String getOperationWebUrl();

	/**
	 * @return poi rgc share url search url
	 */
	public String getPoiRgcShareUrlSearchUrl();

	/**
	 * @return poi detail share url search url
	 */
	public String getPoiDetailShareUrlSearchUrl();

	/**
	 * @return bus route share url search url
	 */
	public String getBusRouteShareUrlSearchUrl();

	/**
	 * @return car route share url search url
	 */
	public String getCarRouteShareUrlSearchUrl();

	/**
	 * @return street scape share url search url
	 */
	public String getStreetScapeShareUrlSearchUrl();

	/**
	 * @return map share url search url
	 */
	public String getMapShareUrlSearchUrl();

	/**
	 * @return op map url
	 */
	public String getOperationMapUrl();

	/**
	 * @return com update url
	 */
	public String getComUpdateUrl();

	/**
	 * @return upload pic url
	 */
	public String getUploadPicUrl();

	/**
	 * @return my map url
	 */
	public String getMyMapUrl();

	/**
	 * @return delete my map poi url
	 */
	public String getDeleteMyMapPoi();

	/**
	 * @return foot print url
	 */
	public String getFootPrintUrl();

	/**
	 * @return poi rgc short url search url
	 */
	public String getPoiRgcShortUrlSearchUrl();

	/**
	 * @return distribution long 2 short url search url
	 */
	public String getLong2ShortUrlSearchUrl();

	/**
	 * @return recommand link search url
	 */
	public String getRecommandLinkSearchUrl();

	/**
	 * @return client domain
	 */
	public String getClientDomain();

	/**
	 * @return traffic remind url
	 */
	public String getTrafficRemindUrl();

	/**
	 * @return seg cost time search url
	 */
	public String getSETSearchUrl();

	/**
	 * @return nearby bar for stc
	 */
	public String getNearbyBarCacheUrl();

	/**
	 * @return nearby data for alarm
	 */
	public String getNearbyDataCacheUrl();

	/**
	 * @return indoor route plan search url
	 */
	public String getRoutePlanByIndoorUrl();

	/**
	 * @return hotel list url
	 */
	public String getHotelListUrl();

	/**
	 * @return flight list url
	 */
	public String getKuaiFlightListUrl();

	/**
	 * @return train list url
	 */
	public String getKuaiTrainListUrl();

	/**
	 * @return train detail url
	 */
	public String getKuaiTrainDetailUrl();

	/**
	 * @return bus list url
	 */
	public String getKuaiBusListUrl();

	/**
	 * @return client php ui search url
	 */
	public String getClientPHPUIUrl();

	/**
	 * @return user ct_error_report bad url
	 */
	public String getUserCtErrRepUrl();

	/**
	 * @return user ct_error_report rec url
	 */
	public String getUserCtErrRepNearRUrl();

	/**
	 * @return user ct_error_report add url
	 */
	public String getUserCtErrRepAddUrl();

	/**
	 * @return user ct_error_report classify url
	 */
	public String getUserCtErrRepNearCUrl();

	/**
	 * @return subway station url
	 */
	public String getSubwayStationUrl();

	/**
	 * @return network motorcycle navigation search url
	 */
	public String getRoutePlanByMCarUrl();
	/**
	 * @return real time bus line recommend search url
	 */
	public String getRealTimeBusLineRecommendSearchUrl();

	/**
	 * @return real time bus suggest search url
	 */
	public String getRtBusSuggestSearchUrl();

	/**
	 * @return OneSearch
	 */
	public String getOneSearchUrl();

	/**
	 * @return client urls
	 */
	public String getClientUrl();

	/**
	 * @return scheme
	 */
	public String getScheme();

	/**
	 * @return TravelExplorerConfigUrl
	 */
	public String getTravelExplorerConfigUrl();
	/**
	 * @return go out news url
	 */
	public String getGoOutNewsUrl();

    /**
     * @return personal module
     */
	public String getUserSysBaseUrl();

    /**
     * @return unsync sync file
     */
	public String getPersonalSyncUnSyncUrl();

    /**
     * @return sync sync file
     */
	public String getPersonalSyncDSyncUrl();

    /**
     * @return personal complete info url
     */
	public String getPersonalCompleteInfoUrl();

	/**
	 *  get materialcenter url
	 *
	 * @return url
	 */
	public String getMaterialCenterUrl();

    /**
     * @return 猜你想去-推荐地址
     */
    public String getPoiLikeUrl();

	/**
	 * @return MyOrder
	 */
	public String getMyOrderUrl();

	/**
	 * @return w near search url
	 */
	public String getWNearSearchUrl();

    /**
     * @return b near search url
     */
	public String getBNearSearchUrl();

	/**
	 * @return trip helper url
	 */
	public String getTripHelperUrl();

	/**
	 * @return ugc url
	 */
	public String getUGCUrl();

}
