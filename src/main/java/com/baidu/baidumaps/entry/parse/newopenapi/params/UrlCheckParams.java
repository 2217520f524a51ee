/*
 * Passes decodeWhenParse through to the base parse and then reads "urlcheckmode" from the result.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * URL解析类 ：urlcheckmode
 */
public class UrlCheckParams extends BaseUrlParams {

    private String urlCheckMode;

    public UrlCheckParams(String url, boolean decodeWhenParse) {
        super(url, decodeWhenParse);
        urlCheckMode = params.get("urlcheckmode");
    }

    public String getUrlCheckMode() {
        return urlCheckMode;
    }
}
