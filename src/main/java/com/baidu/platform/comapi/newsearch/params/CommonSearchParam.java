package com.baidu.platform.comapi.newsearch.params;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain request to a URL sent through the search engine: query parameters (or POST
 * parameters), whether the engine adds the phone info and a signature, caching, encoding.
 * The answer comes back as JSON unless another data format is set.
 */
public class CommonSearchParam implements SearchParams {
    private final String url;
    private EngineParams.HttpMethod httpMethod = EngineParams.HttpMethod.GET;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean cached;
    private boolean encode;
    private boolean hasPhoneInfo;
    private boolean hasSign;
    private int monitorAction;
    private int businessId;
    private EngineParams.DataFormat dataFormat = EngineParams.DataFormat.JSON;

    public CommonSearchParam(String url) {
        this.url = url;
    }

    public CommonSearchParam(String url, Map<String, String> params) {
        this(url);
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public CommonSearchParam(String url, EngineParams.HttpMethod method, Map<String, String> params, boolean cached) {
        this(url, params);
        if (method != null) {
            this.httpMethod = method;
        }
        this.cached = cached;
    }

    public CommonSearchParam(String url, EngineParams.HttpMethod method, Map<String, String> params, boolean cached,
            int businessId) {
        this(url, method, params, cached);
        this.businessId = businessId;
    }

    public void addQueryParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void setHttpMethod(EngineParams.HttpMethod method) {
        this.httpMethod = method;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public void setHasPhoneInfo(boolean hasPhoneInfo) {
        this.hasPhoneInfo = hasPhoneInfo;
    }

    public void setHasSign(boolean hasSign) {
        this.hasSign = hasSign;
    }

    public void setDataFormat(EngineParams.DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setMonitorAction(int action) {
        this.monitorAction = action;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The engine url-encodes each value as it builds the request (what encode asks for):
            // encoded here too, a bound such as "(x,y;x,y)" would reach the server encoded twice.
            String v = e.getValue();
            if (httpMethod == EngineParams.HttpMethod.POST) {
                p.addPostParam(e.getKey(), v);
            } else {
                p.addQueryParam(e.getKey(), v);
            }
        }
        p.setMethod(httpMethod);
        p.setDataFormat(dataFormat);
        p.setCached(cached);
        p.setPhoneInfo(hasPhoneInfo);
        p.setSign(hasSign);
        p.setMonitorAction(monitorAction);
        p.setBusinessid(businessId);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return null;
    }
}
