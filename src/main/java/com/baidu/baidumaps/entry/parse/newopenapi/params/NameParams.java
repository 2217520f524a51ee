/*
 * Exposes the "name" parameter and the whole parameter map as JSON.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import org.json.JSONObject;

/**
 * @ClassName NameParams
 */

public class NameParams extends BaseUrlParams {

    public NameParams(String aUrl) {
        super(aUrl);
    }

    /**
     * This initializer runs after super(aUrl) returns, so params is already filled when getParam
     * reads it.
     */
    public String name = getParam("name");

    public String parseCustomParams() {
        return new JSONObject(params).toString();
    }

    public boolean hasName() {
        return params.containsKey("name");
    }
}
