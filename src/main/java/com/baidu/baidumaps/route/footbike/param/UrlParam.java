/*
 * Wraps one URL string in a public field set by the constructor.
 */
package com.baidu.baidumaps.route.footbike.param;

public class UrlParam {
    public String url;

    public UrlParam(String url) {
        this.url = url;
    }
}
