/*
 * Sends the shop push request as a POST of the common parameters to the UGC push endpoint. It uses
 * one lazily created shared HTTP client with a 30 second timeout, and the reply goes to the
 * handler passed in.
 */
package com.baidu.baidumaps.ugc.shop.push;

import com.baidu.baidumaps.ugc.redeem.RedeemDataHelper;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import java.util.HashMap;

public class ShopPushClient {

    private static final String PUSH_URL = UrlProviderFactory.getUrlProvider().getUGCUrl() + "/api/v1/shop/push";

    private static AsyncHttpClient client;

    private ShopPushClient() {
        client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
    }

    private static class Holder {

        /**
         * Holder is loaded only when getInstance is first called, so the constructor, which sets
         * the static client, runs once and before any push.
         */
        static final ShopPushClient INSTANCE = new ShopPushClient();
    }

    public static ShopPushClient getInstance() {
        return Holder.INSTANCE;
    }

    public void push(PushResponseHandler handler) {

        HashMap<String, String> nvps = RedeemDataHelper.buildCommonParams();

        client.post(PUSH_URL, new RequestParams(nvps), handler);
    }
}
