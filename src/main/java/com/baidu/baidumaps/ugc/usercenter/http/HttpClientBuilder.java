/*
 * Lazily creates one HttpRequester from a timeout (default 10000) and a cookie policy, then
 * returns that same requester on every later build call. The setters only take effect if called
 * before the first build, and cancel does nothing until a requester exists.
 */
package com.baidu.baidumaps.ugc.usercenter.http;

import com.baidu.baidumaps.ugc.usercenter.api.HttpRequester;

public class HttpClientBuilder {

    private int timeout = 10000;
    String cookiePolicy;

    private HttpRequester client;

    public HttpClientBuilder setTimeout(final int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpClientBuilder setCookiePolicy(final String cookiePolicy) {
        this.cookiePolicy = cookiePolicy;
        return this;
    }

    public HttpClientBuilder cancel(boolean mayInterruptIfRunning) {
        if (client != null) {
            client.cancelRequests(mayInterruptIfRunning);
        }
        return this;
    }

    public synchronized HttpRequester build() {
        if (client == null) {
            client = new HttpRequester(timeout, cookiePolicy);
        }

        return client;
    }
}
