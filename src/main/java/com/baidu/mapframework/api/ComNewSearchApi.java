package com.baidu.mapframework.api;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * Searches a component may make; each returns the request id (-1 when not sent) and answers
 * through the callback.
 */
public interface ComNewSearchApi {
    int oneSearch(String keyword, Map<String, Object> extParams, NewSearchCallback callback);

    int oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int mapLevel, Point loc,
                  Map<String, Object> extParams, NewSearchCallback callback);

    int areaSearch(String keyword, MapBound searchBound, Map<String, Object> extParams, NewSearchCallback callback);

    int areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchBound, MapBound mapBound,
                   Point loc, Map<String, Object> extParams, NewSearchCallback callback);

    int forceSearch(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point loc,
                    Map<String, Object> extParams, NewSearchCallback callback);

    int bdSearch(String keyword, MapBound mapBound, int pageNum, int mapLevel, Map<String, Object> extParams,
                 NewSearchCallback callback);

    int reverseGeoCode(int x, int y, NewSearchCallback callback);

    int getSuggestion(String keyword, String cityId, NewSearchCallback callback);

    int customSearch(int type, String url, Map<String, String> params, boolean isNeedSign, boolean isSafety,
                     NewSearchCallback callback);

    int customSearch(int type, String url, Map<String, String> params, boolean isNeedSign, boolean isSafety,
                     boolean isEncode, NewSearchCallback callback);
}
