package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.util.URLEncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the search engine takes it: the URL, the query parameters in the order they
 * were added, the HTTP method, the answer's data format and result type, and request flags.
 * {@link #toString()} gives the JSON the engine reads.
 */
public class EngineParams {
    public enum HttpMethod {
        GET, POST
    }

    public enum DataFormat {
        JSON, PROTOBUF
    }

    private final String url;
    private final Map<String, Object> query = new LinkedHashMap<String, Object>();
    private final Map<String, String> post = new LinkedHashMap<String, String>();
    private boolean sign;
    private HttpMethod method = HttpMethod.GET;
    private DataFormat dataFormat = DataFormat.JSON;
    private int resultType;
    private int monitorAction;
    private int businessid;
    private boolean cached;
    private boolean offlineSearch;
    private boolean mmproxy = true;
    private boolean phoneInfo = true;
    private String geoname;

    public EngineParams(String url) {
        this.url = url;
    }

    public static String urlencode(String s) {
        return URLEncodeUtils.urlEncode(s);
    }

    public void addQueryParam(String key, Object value) {
        if (key != null && value != null) {
            query.put(key, value);
        }
    }

    /** A parameter sent in the body of a POST request. */
    public void addPostParam(String key, CharSequence value) {
        if (key != null && value != null) {
            post.put(key, value.toString());
        }
    }

    public Object get(String key) {
        return query.get(key);
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setDataFormat(DataFormat format) {
        this.dataFormat = format;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setMonitorAction(int action) {
        this.monitorAction = action;
    }

    public void setBusinessid(int id) {
        this.businessid = id;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setOfflineSearch(boolean offline) {
        this.offlineSearch = offline;
    }

    public void setGeoname(String geoname) {
        this.geoname = geoname;
    }

    public void setMmproxy(boolean mmproxy) {
        this.mmproxy = mmproxy;
    }

    public void setPhoneInfo(boolean phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    /** Whether the engine signs the request. */
    public void setSign(boolean sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("url", url);
            JSONObject p = new JSONObject();
            for (Map.Entry<String, Object> e : query.entrySet()) {
                p.put(e.getKey(), e.getValue());
            }
            o.put("param", p);
            if (!post.isEmpty()) {
                JSONObject body = new JSONObject();
                for (Map.Entry<String, String> e : post.entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
                o.put("post", body);
            }
            o.put("sign", sign);
            o.put("method", method == HttpMethod.POST ? "post" : "get");
            o.put("data_format", dataFormat == DataFormat.PROTOBUF ? "pb" : "json");
            o.put("result_type", resultType);
            o.put("monitor_action", monitorAction);
            o.put("businessid", businessid);
            o.put("cached", cached);
            o.put("offline", offlineSearch);
            o.put("mmproxy", mmproxy);
            o.put("phoneinfo", phoneInfo);
            if (geoname != null) {
                o.put("geoname", geoname);
            }
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
