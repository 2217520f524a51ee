package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.apollon.restnet.RestHttpRequestInterceptor;
import com.baidu.apollon.restnet.RestNameValuePair;

import java.util.List;

/**
 * Adds the user agent the statistics use ("ua") to each statistics upload.
 */
public class RequestInterceptor2 implements RestHttpRequestInterceptor {

    @Override
    public void intercept(Context context, String url, List<RestNameValuePair> params) {
        if (context != null && params != null) {
            params.add(new RestNameValuePair(Config.UA, BasicStoreTools.getInstance().getAppUa(context)));
        }
    }
}
