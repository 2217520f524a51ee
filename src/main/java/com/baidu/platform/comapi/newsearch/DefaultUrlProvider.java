package com.baidu.platform.comapi.newsearch;

/**
 * Server addresses. Every service sits on the server named by the setting {@link #SERVER_SETTING}
 * under a path named after it; {@link HTTPSUrlProvider} reaches the same server.
 */
public class DefaultUrlProvider implements UrlProvider {
    /** The system property that holds the server's base address, scheme://host:port. */
    public static final String SERVER_SETTING = "map.server";

    private final String scheme;

    public DefaultUrlProvider() {
        this("http");
    }

    DefaultUrlProvider(String scheme) {
        this.scheme = scheme;
    }

    /** The server's base address, from the setting. */
    public static String serverBase() {
        return System.getProperty(SERVER_SETTING, "http://localhost");
    }

    private String url(String path) {
        return serverBase() + path;
    }

    @Override
    public String getGeneralPoiSearchUrl() {
        return url("/general-poi-search");
    }

    @Override
    public String getSuggestSearchUrl() {
        return url("/suggest-search");
    }

    @Override
    public String getCurrentCitySearchUrl() {
        return url("/current-city-search");
    }

    @Override
    public String getAreaSearchUrl() {
        return url("/area-search");
    }

    @Override
    public String getForceSearchUrl() {
        return url("/force-search");
    }

    @Override
    public String getBDSearchUrl() {
        return url("/b-d-search");
    }

    @Override
    public String getReverseGeoCodeSearchUrl() {
        return url("/reverse-geo-code-search");
    }

    @Override
    public String getPoiDetailSearchUrl() {
        return url("/poi-detail-search");
    }

    @Override
    public String getRouteBookUrl() {
        return url("/route-book");
    }

    @Override
    public String getCoachUrl() {
        return url("/coach");
    }

    @Override
    public String getBuslineListSearchUrl() {
        return url("/busline-list-search");
    }

    @Override
    public String getBuslineDetailSearchUrl() {
        return url("/busline-detail-search");
    }

    @Override
    public String getRealTimeBusSearchUrl() {
        return url("/real-time-bus-search");
    }

    @Override
    public String getRoutePlanByBusUrl() {
        return url("/route-plan-by-bus");
    }

    @Override
    public String getRouteTrafficSearchUrl() {
        return url("/route-traffic-search");
    }

    @Override
    public String getMCSUrl() {
        return url("/m-c-s");
    }

    @Override
    public String getHotWordsUrl() {
        return url("/hot-words");
    }

    @Override
    public String getRoutePlanByFootUrl() {
        return url("/route-plan-by-foot");
    }

    @Override
    public String getRoutePlanByBikeUrl() {
        return url("/route-plan-by-bike");
    }

    @Override
    public String getFootMapUrl() {
        return url("/foot-map/");
    }

    @Override
    public String getUlogUrl() {
        return url("/ulog");
    }

    @Override
    public String getOperationWebUrl() {
        return url("/operation-web");
    }

    @Override
    public String getPoiRgcShareUrlSearchUrl() {
        return url("/poi-rgc-share-url-search");
    }

    @Override
    public String getPoiDetailShareUrlSearchUrl() {
        return url("/poi-detail-share-url-search");
    }

    @Override
    public String getBusRouteShareUrlSearchUrl() {
        return url("/bus-route-share-url-search");
    }

    @Override
    public String getCarRouteShareUrlSearchUrl() {
        return url("/car-route-share-url-search");
    }

    @Override
    public String getStreetScapeShareUrlSearchUrl() {
        return url("/street-scape-share-url-search");
    }

    @Override
    public String getMapShareUrlSearchUrl() {
        return url("/map-share-url-search");
    }

    @Override
    public String getOperationMapUrl() {
        return getClientDomain();
    }

    @Override
    public String getComUpdateUrl() {
        return url("/com-update");
    }

    @Override
    public String getUploadPicUrl() {
        return url("/upload-pic");
    }

    @Override
    public String getMyMapUrl() {
        return url("/my-map");
    }

    @Override
    public String getDeleteMyMapPoi() {
        return url("/delete-my-map-poi");
    }

    @Override
    public String getFootPrintUrl() {
        return url("/foot-print/");
    }

    @Override
    public String getPoiRgcShortUrlSearchUrl() {
        return url("/poi-rgc-short-url-search");
    }

    @Override
    public String getLong2ShortUrlSearchUrl() {
        return url("/long2-short-url-search");
    }

    @Override
    public String getRecommandLinkSearchUrl() {
        return url("/recommand-link-search");
    }

    @Override
    public String getClientDomain() {
        return serverBase().substring(serverBase().indexOf("://") + 3);
    }

    @Override
    public String getTrafficRemindUrl() {
        return url("/traffic-remind?");
    }

    @Override
    public String getSETSearchUrl() {
        return url("/s-e-t-search");
    }

    @Override
    public String getNearbyBarCacheUrl() {
        return url("/nearby-bar-cache");
    }

    @Override
    public String getNearbyDataCacheUrl() {
        return url("/nearby-data-cache");
    }

    @Override
    public String getRoutePlanByIndoorUrl() {
        return url("/route-plan-by-indoor");
    }

    @Override
    public String getHotelListUrl() {
        return url("/hotel-list");
    }

    @Override
    public String getKuaiFlightListUrl() {
        return url("/kuai-flight-list");
    }

    @Override
    public String getKuaiTrainListUrl() {
        return url("/kuai-train-list");
    }

    @Override
    public String getKuaiTrainDetailUrl() {
        return url("/kuai-train-detail");
    }

    @Override
    public String getKuaiBusListUrl() {
        return url("/kuai-bus-list");
    }

    @Override
    public String getClientPHPUIUrl() {
        return url("/client-p-h-p-u-i");
    }

    @Override
    public String getUserCtErrRepUrl() {
        return url("/user-ct-err-rep");
    }

    @Override
    public String getUserCtErrRepNearRUrl() {
        return url("/user-ct-err-rep-near-r");
    }

    @Override
    public String getUserCtErrRepAddUrl() {
        return url("/user-ct-err-rep-add");
    }

    @Override
    public String getUserCtErrRepNearCUrl() {
        return url("/user-ct-err-rep-near-c");
    }

    @Override
    public String getSubwayStationUrl() {
        return url("/subway-station");
    }

    @Override
    public String getRoutePlanByMCarUrl() {
        return url("/route-plan-by-m-car");
    }

    @Override
    public String getRealTimeBusLineRecommendSearchUrl() {
        return url("/real-time-bus-line-recommend-search");
    }

    @Override
    public String getRtBusSuggestSearchUrl() {
        return url("/rt-bus-suggest-search");
    }

    @Override
    public String getOneSearchUrl() {
        return url("/one-search");
    }

    @Override
    public String getClientUrl() {
        return serverBase();
    }

    @Override
    public String getScheme() {
        return serverBase().substring(0, serverBase().indexOf("://"));
    }

    @Override
    public String getTravelExplorerConfigUrl() {
        return url("/travel-explorer-config");
    }

    @Override
    public String getGoOutNewsUrl() {
        return url("/go-out-news");
    }

    @Override
    public String getUserSysBaseUrl() {
        return url("/user-sys-base");
    }

    @Override
    public String getPersonalSyncUnSyncUrl() {
        return url("/personal-sync-un-sync");
    }

    @Override
    public String getPersonalSyncDSyncUrl() {
        return url("/personal-sync-d-sync");
    }

    @Override
    public String getPersonalCompleteInfoUrl() {
        return url("/personal-complete-info");
    }

    @Override
    public String getMaterialCenterUrl() {
        return url("/material-center");
    }

    @Override
    public String getPoiLikeUrl() {
        return url("/poi-like");
    }

    @Override
    public String getMyOrderUrl() {
        return url("/my-order");
    }

    @Override
    public String getWNearSearchUrl() {
        return url("/w-near-search");
    }

    @Override
    public String getBNearSearchUrl() {
        return url("/b-near-search");
    }

    @Override
    public String getTripHelperUrl() {
        return url("/trip-helper");
    }

    @Override
    public String getUGCUrl() {
        return url("/u-g-c");
    }
}
