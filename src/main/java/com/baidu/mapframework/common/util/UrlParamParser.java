package com.baidu.mapframework.common.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a URL.
 */
public class UrlParamParser {
    private UrlParamParser() {
    }

    /**
     * The decoded parameters of url's query, empty when it has none.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            int q = url.indexOf('?');
            if (q < 0) {
                return params;
            }
            uri = Uri.parse("x://x" + url.substring(q));
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
