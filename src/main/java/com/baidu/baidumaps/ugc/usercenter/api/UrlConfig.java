package com.baidu.baidumaps.ugc.usercenter.api;

/**
 * Addresses of the user-system servers. Requests are built as SCHEME://HOST/?qt=...; AUTHORITY
 * is the same host, used by the message and subscription requests.
 */
public class UrlConfig {
    public static final String SCHEME = "https";
    public static final String HOST = "client.map.example";
    public static final String AUTHORITY = HOST;
    /** User centre H5 page; callers append loc and city. */
    public static final String USER_CENTER_URL = SCHEME + "://" + HOST + "/usercenter/index.html";
    /** Redeem page opened when the upload result carries no link of its own. */
    public static final String url = SCHEME + "://" + HOST + "/redeem/index.html";
}
