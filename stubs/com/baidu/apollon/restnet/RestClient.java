// Stand-in for the REST client of the outside wallet base library, which talks to the wallet
// servers. No wallet server is there: each request is shown to the interceptors and then fails
// with RestRuntimeException.
package com.baidu.apollon.restnet;

import android.content.Context;

import com.baidu.apollon.restnet.converter.DefaultMessageConverter;

import java.util.ArrayList;
import java.util.List;

public class RestClient {
    private final Context context;
    private DefaultMessageConverter messageConverter;
    private List<RestHttpRequestInterceptor> interceptors = new ArrayList<RestHttpRequestInterceptor>();

    public RestClient(Context context, String userAgent, String tag) {
        this.context = context;
    }

    public void setMessageConverter(DefaultMessageConverter converter) {
        messageConverter = converter;
    }

    public void setRequestInterceptors(List<RestHttpRequestInterceptor> requestInterceptors) {
        interceptors = requestInterceptors == null
                ? new ArrayList<RestHttpRequestInterceptor>() : requestInterceptors;
    }

    public <T> T get(String url, List<RestNameValuePair> params, String charset, Class<T> responseType) {
        return send(url, params);
    }

    public <T> T post(String url, List<RestNameValuePair> params, String charset, Class<T> responseType) {
        return send(url, params);
    }

    private <T> T send(String url, List<RestNameValuePair> params) {
        for (RestHttpRequestInterceptor interceptor : interceptors) {
            interceptor.intercept(context, url, params);
        }
        throw new RestRuntimeException("the wallet server is not available: " + url);
    }
}
