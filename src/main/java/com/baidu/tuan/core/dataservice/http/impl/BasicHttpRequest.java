package com.baidu.tuan.core.dataservice.http.impl;

import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.http.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

public class BasicHttpRequest implements HttpRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private String url;
    private final String method;
    private final InputStream input;
    private final List<NameValuePair> headers;
    private HttpParams httpParams;
    private String lastRequestUrl;
    private boolean autoFallbackToHttp;

    public BasicHttpRequest(String url, String method, InputStream input) {
        this(url, method, input, null);
    }

    public BasicHttpRequest(String url, String method, InputStream input, List<NameValuePair> headers) {
        this.url = url;
        this.method = method == null ? GET : method;
        this.input = input;
        this.headers = headers;
    }

    @Override
    public String url() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public HttpParams httpParams() {
        return httpParams;
    }

    @Override
    public void setLastRequestUrl(String url) {
        this.lastRequestUrl = url;
    }

    @Override
    public String getLastRequestUrl() {
        return lastRequestUrl;
    }

    @Override
    public void useHttps(boolean https) {
        if (url == null) {
            return;
        }
        if (https && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        } else if (!https && url.startsWith("https://")) {
            url = "http://" + url.substring("https://".length());
        }
    }

    @Override
    public boolean autoFallbackToHttp() {
        return autoFallbackToHttp;
    }

    @Override
    public String toString() {
        return method + ": " + url;
    }
}
