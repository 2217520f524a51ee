/*
 * Sends the same road-condition JSON as RoadConditionApi, but directly over HTTP to the traffic
 * remind URL with AsyncHttpClient. The query part (qt, ts, optional extras, then the phone info
 * suffix) goes into the URL. The POST body carries the roads JSON and an MD5 "sign". The sign is
 * computed over the query part plus "&roads=" and the URL-encoded JSON. The result is delivered
 * only to the given response handler, for example a TrafficRemindResponseHandler.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路况提醒Http请求封装类
 */
public class TrafficRemindRequest {

    /**
     * Read once when the class loads; every request in this class posts to this base URL.
     */
    private static final String TRAFFIC_REMIND_URL = UrlProviderFactory
            .getUrlProvider().getTrafficRemindUrl();

    /**
     * 上传路况提醒命令
     *
     * @param roads            路况命令数组
     * @param trafficRemindRes 服务器数据处理handler
     * @param params           扩展参数
     */
    public void syncRoadConditions(List<RoadConditionApi.RoadCondition> roads,
                                   AsyncHttpResponseHandler trafficRemindRes, Map<String, String> params) {
        Map<String, String> reqGET = new HashMap<String, String>();
        RequestParams reqPost = new RequestParams();
        reqGET.put("qt", "rc_sync");
        reqGET.put("ts", String.valueOf(System.currentTimeMillis()));
        JSONArray jArray = new JSONArray();
        // A null or empty list still posts, with roads "[]"; a JSONException skips only that road.
        if (roads != null && !roads.isEmpty()) {
            for (RoadConditionApi.RoadCondition r : roads) {
                try {
                    JSONObject condi = new JSONObject();
                    condi.put("key", r.roadKey);
                    condi.put("type", r.roadType);
                    condi.put("cmd", r.command);
                    RouteNodeInfo sNodeInfo = r.startNode;
                    if (sNodeInfo != null) {
                        JSONObject sObject = new JSONObject();
                        sObject.put("name", sNodeInfo.getKeyword());
                        Point sPoint = sNodeInfo.getLocation();
                        if (sPoint != null) {
                            // Coordinates are written as "x,y" integers, e.g. (12947000, 4846000)
                            // gives "12947000,4846000".
                            sObject.put(
                                    "loc",
                                    String.format("%d,%d", sPoint.getIntX(),
                                            sPoint.getIntY()));
                        }
                        condi.put("start", sObject);
                    }
                    RouteNodeInfo eNodeInfo = r.endNode;
                    if (eNodeInfo != null) {
                        JSONObject eObject = new JSONObject();
                        eObject.put("name", eNodeInfo.getKeyword());
                        Point ePoint = eNodeInfo.getLocation();
                        if (ePoint != null) {
                            eObject.put(
                                    "loc",
                                    String.format("%d,%d", ePoint.getIntX(),
                                            ePoint.getIntY()));
                        }
                        condi.put("end", eObject);
                    }
                    condi.put("time", r.time);
                    condi.put("repeat", r.repeat);
                    jArray.put(condi);
                } catch (JSONException e) {
                }
            }
        }
        // Extras are merged after qt and ts, so an extra with the same key replaces them.
        if (params != null) {
            reqGET.putAll(params);
        }
        // The pair order comes from HashMap iteration, not insertion. This is consistent only
        // because the URL and the sign are built from this one string.
        String pathGET = buildQueryString(reqGET)
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        // The sign covers the URL-encoded roads JSON, while the body below carries the raw JSON.
        // Both must come from the same jArray string or the sign will not match the body.
        String signNew = pathGET + "&roads="
                + URLEncodeUtils.urlEncode(jArray.toString());
        StringBuilder url = new StringBuilder(TRAFFIC_REMIND_URL);
        url.append(pathGET);
        reqPost.put("sign", MD5.getSignMD5String(signNew));
        reqPost.put("roads", jArray.toString());
        // A new client is created for each call, and the post is asynchronous, so this method
        // returns before any response.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(url.toString(), reqPost, trafficRemindRes);
    }

    /**
     * 上传路况提醒命令
     *
     * @param roads            路况命令数组
     * @param trafficRemindRes 服务器数据处理handler
     */
    public void syncRoadConditions(List<RoadConditionApi.RoadCondition> roads,
                                   AsyncHttpResponseHandler trafficRemindRes) {
        syncRoadConditions(roads, trafficRemindRes, null);
    }

    /**
     * 同步路况时，只传key值得json，start、end等字段为空串
     *
     * @param roads            路况命令数组
     * @param trafficRemindRes 服务器数据处理handler
     */
    public void syncRoadKeysOnly(List<RoadConditionApi.RoadCondition> roads,
                                 AsyncHttpResponseHandler trafficRemindRes) {
        // Builds the same request as syncRoadConditions, minus the extras. Each road keeps key,
        // type and cmd, with empty start, end, time and repeat.
        Map<String, String> reqGET = new HashMap<String, String>();
        RequestParams reqPost = new RequestParams();
        reqGET.put("qt", "rc_sync");
        reqGET.put("ts", String.valueOf(System.currentTimeMillis()));
        JSONArray jArray = new JSONArray();
        if (roads != null && !roads.isEmpty()) {
            for (RoadConditionApi.RoadCondition r : roads) {
                try {
                    JSONObject condi = new JSONObject();
                    condi.put("key", r.roadKey);
                    condi.put("type", r.roadType);
                    condi.put("cmd", r.command);
                    JSONObject sObject = new JSONObject();
                    sObject.put("name", "");
                    sObject.put("loc", "");
                    condi.put("start", sObject);
                    JSONObject eObject = new JSONObject();
                    eObject.put("name", "");
                    eObject.put("loc", "");
                    condi.put("end", eObject);
                    condi.put("time", "");
                    condi.put("repeat", "");
                    jArray.put(condi);
                } catch (JSONException e) {
                }
            }
        }
        String pathGET = buildQueryString(reqGET)
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        String signNew = pathGET + "&roads="
                + URLEncodeUtils.urlEncode(jArray.toString());
        StringBuilder url = new StringBuilder(TRAFFIC_REMIND_URL);
        url.append(pathGET);
        reqPost.put("sign", MD5.getSignMD5String(signNew));
        reqPost.put("roads", jArray.toString());
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(url.toString(), reqPost, trafficRemindRes);
    }

    /**
     * 拉取路况提醒命令
     *
     * @param trafficRemindRes 服务器数据处理handler
     */
    public void pullRoadConditions(AsyncHttpResponseHandler trafficRemindRes) {
        Map<String, String> reqGET = new HashMap<String, String>();
        RequestParams reqPost = new RequestParams();
        reqGET.put("qt", "rc_pull");
        String pathGET = buildQueryString(reqGET)
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        StringBuilder url = new StringBuilder(TRAFFIC_REMIND_URL);
        url.append(pathGET);
        // A pull has no ts and no roads, so the sign covers only the query part and the body holds
        // only the sign.
        reqPost.put("sign", MD5.getSignMD5String(pathGET));
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(url.toString(), reqPost, trafficRemindRes);
    }

    /**
     * 构建url get部分请求串
     */
    private String buildQueryString(Map<String, String> params) {
        // Joins key=value pairs with "&", URL-encoding only the values. For example, {qt=rc_pull}
        // gives "qt=rc_pull", and an empty map gives "".
        StringBuilder newUrl = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (newUrl.length() > 0) {
                newUrl.append("&");
            }
            newUrl.append(entry.getKey()).append("=")
                    .append(URLEncodeUtils.urlEncode(entry.getValue()));
        }
        return newUrl.toString();
    }

}
