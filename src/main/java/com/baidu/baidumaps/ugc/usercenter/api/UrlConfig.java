package com.baidu.baidumaps.ugc.usercenter.api;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

/**
 * Addresses of the user-system servers. Requests are built as SCHEME://HOST/?qt=...; AUTHORITY
 * is the same host, used by the message and subscription requests.
 */
public class UrlConfig {
    public static final String SCHEME = DefaultUrlProvider.serverBase().substring(0, DefaultUrlProvider.serverBase().indexOf("://"));
    public static final String HOST = DefaultUrlProvider.serverBase().substring(SCHEME.length() + 3);
    public static final String AUTHORITY = HOST;
    /** User centre H5 page; callers append loc and city. */
    public static final String USER_CENTER_URL = SCHEME + "://" + HOST + "/usercenter/index.html";
    /** Redeem page opened when the upload result carries no link of its own. */
    public static final String url = SCHEME + "://" + HOST + "/redeem/index.html";
}
