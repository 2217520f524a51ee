/*
 * Wraps a URL string that is set once at construction and read back.
 */
package com.baidu.baidumaps.ugc.common;

/**
 * url参数
 *
 */
public class UrlParam {
    private String url;

    public UrlParam(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
