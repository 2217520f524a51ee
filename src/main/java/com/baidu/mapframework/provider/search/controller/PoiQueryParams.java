package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;

import java.util.HashMap;
import java.util.Map;

/**
 * POI 检索请求共用的查询参数：关键词、城市、页码、级别、范围、位置与扩展参数
 */
final class PoiQueryParams {

    String keyword;
    String cityId;
    int pageNum;
    int mapLevel;
    MapBound searchBound;
    MapBound mapBound;
    Point location;
    final Map<String, String> extParams = new HashMap<String, String>();

    void setExtParams(Map<String, Object> ext) {
        extParams.clear();
        if (ext == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : ext.entrySet()) {
            if (entry.getKey() != null) {
                extParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
    }

    /**
     * 写入查询参数，结果为 PoiResult（类型 11）
     */
    void fill(EngineParams p, String qt) {
        p.addQueryParam("qt", qt);
        p.addQueryParam("wd", keyword);
        p.addQueryParam("pn", pageNum);
        p.addQueryParam("l", mapLevel);
        if (cityId != null) {
            p.addQueryParam("c", cityId);
        }
        if (searchBound != null) {
            p.addQueryParam("b", searchBound.toQuery());
        }
        if (mapBound != null && mapBound != searchBound) {
            p.addQueryParam("mb", mapBound.toQuery());
        }
        if (location != null) {
            p.addQueryParam("loc", location.toQuery());
        }
        String bduss = AccountManager2.getInstance().getUid();
        if (bduss != null) {
            p.addQueryParam("bduss", bduss);
        }
        for (Map.Entry<String, String> e : extParams.entrySet()) {
            p.addQueryParam(e.getKey(), e.getValue());
        }
        p.addQueryParam("rp_format", "pb");
        p.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        p.setMethod(EngineParams.HttpMethod.GET);
        p.setResultType(11);
    }
}
