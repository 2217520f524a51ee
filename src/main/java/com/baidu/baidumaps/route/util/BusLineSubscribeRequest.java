package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends bus line arrival reminders (subscribe, change, cancel) to the reminder service, signed
 * the same way as the road condition reminders.
 */
public class BusLineSubscribeRequest {
    private static final String REMIND_URL = UrlProviderFactory.getUrlProvider().getTrafficRemindUrl();

    /** One reminder: a line, the station to watch, when and on which days. */
    public static class BusLineSubscribe {
        public String key;
        public String type;
        public String command;
        public String time;
        public String repeat;
        public BusLine line;
        public BusStation station;

        public static class BusLine {
            public String name;
            public String uId;
            public int cityId;
        }

        public static class BusStation {
            public String name;
            public String uId;
        }
    }

    public void subscribe(List<BusLineSubscribe> subscribes, AsyncHttpResponseHandler handler) {
        subscribe(subscribes, handler, null);
    }

    /**
     * Posts the reminders as the "roads" JSON array with qt=bls_sync; params are added to the
     * query.
     */
    public void subscribe(List<BusLineSubscribe> subscribes, AsyncHttpResponseHandler handler,
                          Map<String, String> params) {
        Map<String, String> query = new HashMap<String, String>();
        query.put("qt", "bls_sync");
        query.put("ts", String.valueOf(System.currentTimeMillis()));
        if (params != null) {
            query.putAll(params);
        }
        JSONArray array = new JSONArray();
        if (subscribes != null) {
            for (BusLineSubscribe s : subscribes) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("key", s.key);
                    item.put("type", s.type);
                    item.put("cmd", s.command);
                    item.put("time", s.time);
                    item.put("repeat", s.repeat);
                    if (s.line != null) {
                        JSONObject line = new JSONObject();
                        line.put("name", s.line.name);
                        line.put("uid", s.line.uId);
                        line.put("cityid", s.line.cityId);
                        item.put("line", line);
                    }
                    if (s.station != null) {
                        JSONObject station = new JSONObject();
                        station.put("name", s.station.name);
                        station.put("uid", s.station.uId);
                        item.put("station", station);
                    }
                    array.put(item);
                } catch (JSONException e) {
                    // the entry is left out
                }
            }
        }
        StringBuilder path = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            path.append('&').append(entry.getKey()).append('=').append(URLEncodeUtils.urlEncode(entry.getValue()));
        }
        String pathGet = path.toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        String json = array.toString();
        RequestParams post = new RequestParams();
        post.put("sign", MD5.getSignMD5String(pathGet + "&roads=" + URLEncodeUtils.urlEncode(json)));
        post.put("roads", json);
        new AsyncHttpClient().post(REMIND_URL + pathGet, post, handler);
    }
}
