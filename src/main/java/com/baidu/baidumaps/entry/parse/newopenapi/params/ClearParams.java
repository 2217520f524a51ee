/*
 * Reads the "clear" flag and the "query" value from an open-API URL, and can serialize every
 * parameter as a JSON string.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import org.json.JSONObject;

/**
 * @ClassName ClearParams
 */

public class ClearParams extends BaseUrlParams {

    private String clear = "0";

    public ClearParams(String aUrl) {
        super(aUrl);

        if (params.containsKey("clear")) {
            clear = params.get("clear");
        }
    }

    public String parseCustomParams() {
        return new JSONObject(params).toString();
    }

    public boolean hasQuery() {
        return params.containsKey("query");
    }

    /**
     * True only when clear parses to 1. "1" and "01" pass, while "0", "yes" or a null value under
     * a present key give false.
     */
    public boolean isClear() {
        try {
            return Integer.parseInt(clear) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getQuery() {
        return params.get("query");
    }
}
