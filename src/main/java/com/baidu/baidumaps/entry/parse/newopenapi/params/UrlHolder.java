/*
 * Holds one URL string, set at construction and returned unchanged by getUrl.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * URL holder class.
 */
public class UrlHolder {

    private String url;

    public UrlHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
