/*
 * Builds the request for a multi-route traffic query, and can also return the same fields as a
 * plain string map. The constructor turns a list of route-node maps into a JSON array that is held
 * as the keyword. setExtParams copies optional values from a loosely typed map into fields, and
 * formJsonData and getParam then read those fields. Fixed entries are always emitted, while
 * optional ones appear only when their field holds a non-default value, so the two output methods
 * must be kept in step whenever a key is added.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteTrafficSearchParams extends AbstractRoutePlanSearchParams {
    private String endCoord;
    private String keyword;
    private int resultNum;
    private int routeTraffic;
    private String startCoord;
    private RoutePlanByCarStrategy strategy;
    /**
     * Zero means unset: formJsonData and getParam then leave out tick, and setExtParams replaces
     * zero with the current time.
     */
    private long timestamp;
    /**
     * Sent as mrs; getParam writes the same value as the literal "1", so the two must change
     * together.
     */
    private static final int defaultFlag = 1;
    public static final int ROUTE_TRAFFIC_VERSION = 6;

    /**
     * strategy defaults to LESS_TIME and resultNum to 20 whatever the node list holds, and a null
     * or empty list leaves keyword null. Each map becomes one JSON object, in list order, with at
     * most the keys sn, en and label; for example, two maps holding sn and en give a two-element
     * array string.
     */
    public RouteTrafficSearchParams( List<Map<String, Object>> routeNodes) {
        this.strategy = RoutePlanByCarStrategy.LESS_TIME;
        this.resultNum = 20;
        if (routeNodes != null && !routeNodes.isEmpty()) {
            JSONArray array = new JSONArray();
            for (Map<String, Object> item : routeNodes) {
                JSONObject reqParams = new JSONObject();
                if (item.containsKey("sn")) {
                    try {
                        // sn must be a RouteNodeInfo whose toQuery text parses as a JSON object;
                        // on a cast or parse failure the catch drops only this key, and the object
                        // is still added.
                        reqParams.put("sn", new JSONObject(((RouteNodeInfo) item.get("sn")).toQuery()));
                    } catch (Exception e) {
                    }
                }
                if (item.containsKey("en")) {
                    try {
                        reqParams.put("en", new JSONObject(((RouteNodeInfo) item.get("en")).toQuery()));
                    } catch (Exception e) {
                    }
                }
                if (item.containsKey("label")) {
                    try {
                        reqParams.put("label", item.get("label"));
                    } catch (Exception e) {
                    }
                }
                // An object is appended even when no key was recognised, so the array length
                // always equals the list size.
                array.put(reqParams);
            }
            setKeyword(array.toString());
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSy(RoutePlanByCarStrategy sy) {
        this.strategy = sy;
    }

    public void setLrn(int lrn) {
        this.resultNum = lrn;
    }

    public void setSc(String sc) {
        this.startCoord = sc;
    }

    public void setEc(String ec) {
        this.endCoord = ec;
    }

    public void setTick(long tick) {
        this.timestamp = tick;
    }

    public void setRoute_traffic(int route_traffic) {
        this.routeTraffic = route_traffic;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    @Override
    public void setExtParams(Map<String, Object> param) {
        // With a null map nothing is set, not even the fallback tick, so tick then stays out of
        // the request.
        if (param != null) {
            if (param.containsKey("tick")) {
                try {
                    // A tick that is not a Long throws a cast error, which the catch drops, so
                    // timestamp keeps its old value.
                    setTick(((Long) param.get("tick")).longValue());
                } catch (Exception e) {
                }
            }
            // This runs after the tick key, so an explicit nonzero tick wins; without one, the
            // current time in milliseconds is used.
            if (this.timestamp == 0) {
                setTick(System.currentTimeMillis());
            }
            if (param.containsKey("lrn")) {
                try {
                    setLrn(((Integer) param.get("lrn")).intValue());
                } catch (Exception e) {
                }
            }
            if (param.containsKey("sc")) {
                try {
                    setSc((String) param.get("sc"));
                } catch (Exception e) {
                }
            }
            if (param.containsKey("ec")) {
                try {
                    setEc((String) param.get("ec"));
                } catch (Exception e) {
                }
            }
            if (param.containsKey("route_traffic")) {
                try {
                    setRoute_traffic(((Integer) param.get("route_traffic")).intValue());
                } catch (Exception e) {
                }
            }
            // This must stay last because every branch returns from the method. The values 1, 2
            // and 3 pick a strategy; any other number, or a value that is not an Integer, leaves
            // the current strategy, which is LESS_TIME unless it was changed.
            if (param.containsKey("sy")) {
                try {
                    Integer sy = (Integer) param.get("sy");
                    switch (sy.intValue()) {
                        case 1:
                            setSy(RoutePlanByCarStrategy.LESS_WAY);
                            return;
                        case 2:
                            setSy(RoutePlanByCarStrategy.LESS_HIGHWAY);
                            return;
                        case 3:
                            setSy(RoutePlanByCarStrategy.LESS_BLOCK);
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public SearchType getSearchType() {
        return null;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams params = new EngineParams(urlProvider.getRouteTrafficSearchUrl());
        params.addQueryParam("qt", "mrtl");
        params.addQueryParam("ie", "utf-8");
        params.addQueryParam("version", ROUTE_TRAFFIC_VERSION);
        params.addQueryParam("rp_format", "pb");
        params.addQueryParam("mrs", defaultFlag);
        params.addQueryParam("ods", this.keyword);
        params.addQueryParam("da_src", "navigationpg.lukuangshow");
        params.addQueryParam("da_act", "show");
        RoutePlanByCarStrategy routePlanByCarStrategy = this.strategy;
        // Only setSy(null) can make this null, since the constructor sets LESS_TIME.
        if (routePlanByCarStrategy != null) {
            params.addQueryParam("sy", routePlanByCarStrategy.getNativeValue());
        }
        if (!TextUtils.isEmpty(this.startCoord)) {
            params.addQueryParam("sc", this.startCoord);
        }
        if (!TextUtils.isEmpty(this.endCoord)) {
            params.addQueryParam("ec", this.endCoord);
        }
        // resultNum is 20 by default, so lrn is sent unless it was set to zero or below.
        int lrn = this.resultNum;
        if (lrn > 0) {
            params.addQueryParam("lrn", lrn);
        }
        if (this.timestamp != 0) {
            params.addQueryParam("tick", this.timestamp);
        }
        int routeTrafficValue = this.routeTraffic;
        if (routeTrafficValue != 0) {
            params.addQueryParam("route_traffic", routeTrafficValue);
        }
        // The request is never cached and is made as a protobuf GET, matching rp_format pb above.
        params.setCached(false);
        params.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        params.setMethod(EngineParams.HttpMethod.GET);
        return params.toString();
    }

    /**
     * Returns a new raw HashMap on each call, with every value as a String (resultNum 20 becomes
     * "20"); it uses the same inclusion rules as formJsonData.
     */
    public HashMap getParam() {
        HashMap hashMap = new HashMap();
        hashMap.put("qt", "mrtl");
        hashMap.put("ie", "utf-8");
        hashMap.put("version", ROUTE_TRAFFIC_VERSION + "");
        hashMap.put("rp_format", "pb");
        hashMap.put("mrs", "1");
        // ods is put even when keyword is null, so the map can hold a null value when the
        // constructor got no nodes.
        hashMap.put("ods", this.keyword);
        hashMap.put("da_src", "navigationpg.lukuangshow");
        hashMap.put("da_act", "show");
        if (this.strategy != null) {
            hashMap.put("sy", this.strategy.getNativeValue() + "");
        }
        if (!TextUtils.isEmpty(this.startCoord)) {
            hashMap.put("sc", this.startCoord);
        }
        if (!TextUtils.isEmpty(this.endCoord)) {
            hashMap.put("ec", this.endCoord);
        }
        int lrn = this.resultNum;
        if (lrn > 0) {
            hashMap.put("lrn", lrn + "");
        }
        if (this.timestamp != 0) {
            hashMap.put("tick", this.timestamp + "");
        }
        int routeTrafficValue = this.routeTraffic;
        if (routeTrafficValue != 0) {
            hashMap.put("route_traffic", routeTrafficValue + "");
        }
        return hashMap;
    }
}
