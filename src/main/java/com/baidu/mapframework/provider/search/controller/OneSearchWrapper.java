/*
 * Builds and sends a general keyword search. Every constructor leads into the full one, with
 * unspecified city, bound and level taken from the current map state. The full constructor may add
 * indoor parameters and then calls createSearchParams once. That method turns the extra-parameter
 * map into strings plus fixed version fields and stores the result in searchParams, which doSearch
 * wraps in a SearchRequest and sends. A field changed afterwards does not reach the request until
 * createSearchParams runs again.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.poi.OneSearchParams;

import java.util.HashMap;
import java.util.Map;

public class OneSearchWrapper extends SearchWrapper {

    private String keyword;
    private String cityName;
    private MapBound mapBound;
    private int mapLevel;
    private Point mapLoc;
    private int pageNum;
    private Map<String, Object> extParams;

    public OneSearchWrapper(String keyword, Map<String, Object> extParam) {
        // Searches in the map's center city with the current bound and level, on page 0 and with
        // no location point.
        this(keyword, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()),
                0, MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam);
    }

    /**
     * The numeric city id is stored as its decimal string in cityName.
     */
    public OneSearchWrapper(String keyword, int cityId, Point mapLoc, Map<String, Object> extParam) {
        this(keyword, String.valueOf(cityId), 0,
                MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), mapLoc, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, MapBound mapBound, Map<String, Object> extParam) {
        this(keyword, cityName, 0, mapBound,
                (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, Point mapLoc, Map<String, Object> extParam) {
        this(keyword, cityName, 0, MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), mapLoc, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, MapBound mapBound, Point mapLoc, Map<String, Object> extParam) {
        this(keyword, cityName, 0, mapBound,
                (int) MapInfoProvider.getMapInfo().getMapLevel(), mapLoc, extParam);
    }

    /**
     * Passes a null bound, so createSearchParams sees no map bound for this overload.
     */
    public OneSearchWrapper(String keyword, String cityName, Map<String, Object> extParam) {
        this(keyword, cityName, 0, null,
                (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, int pageNum,
                            MapBound mapBound, int mapLevel, Map<String, Object> extParam) {
        this(keyword, cityName, pageNum, mapBound,
                mapLevel,  null, extParam);
    }

    public OneSearchWrapper(String keyword, String cityName, int pageNum,
                            MapBound mapBound, int mapLevel, Point mapLoc, Map<String, Object> extParam) {
        this.keyword = keyword;
        this.cityName = cityName;
        this.pageNum = pageNum;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.mapLoc = mapLoc;
        this.extParams = extParam;
        // Indoor parameters from the focused indoor building are added only to a caller-supplied
        // map that lacks indoor_para. Explicit values therefore win, and a null map stays null.
        if (extParam != null && !extParam.containsKey("indoor_para")) {
            this.extParams = IndoorFloorUitls.addIndoorParams(extParams, false);
        }
        createSearchParams();
    }

    @Override
    int doSearch() {
        SearchRequest mSearchRequest = new SearchRequest(searchParams);
        return sendRequest(mSearchRequest);
    }

    @Override
    public void createSearchParams() {
        // extParams is replaced with addSeId's result before conversion, so whatever that result
        // holds is also sent.
        extParams = addSeId(extParams);
        OneSearchParams params = new OneSearchParams(keyword, mapBound, mapLevel, mapLoc, pageNum);
        params.setCityId(cityName);
        params.setBduss(AccountManager2.getInstance().getUid());
        Map<String, String> stringMap = new HashMap<>();
        // Each entry is copied using its value's toString, and a null value becomes an empty
        // string; a null or empty map adds no entries.
        if (extParams != null && !extParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    String value = "";
                    //判断值是否为null
                    if (entry.getValue() != null) {
                        value = entry.getValue().toString();
                    }

                    stringMap.put(key, value);
                }
            }

            params.setExtraParams(stringMap);
        }
        //添加请求的版本号
        stringMap.put("version", "5");
        stringMap.put("sub_version", "975");
        // setExtraParams is called again so the version entries are set even when extParams was
        // empty. A caller key named version or sub_version is overwritten here.
        params.setExtraParams(stringMap);
        this.searchParams = params;
    }

}
