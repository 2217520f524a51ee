/*
 * Sends an asynchronous GET to the subway station URL's /in/ path. queryByUid puts the uid in the
 * suid parameter and leaves the reply to the ShopResponseHandler. A null or empty uid returns
 * false and sends nothing. A true result means only that the request was handed to the client, not
 * that it succeeded.
 */
package com.baidu.baidumaps.poi.search;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import java.util.HashMap;
import java.util.Map;

public class SubwayEntranceRequest {
    /**
     * Built once when the class loads, from the URL provider's subway station URL with /in/
     * appended.
     */
    private static final String SUBWAY_IN_URL =  UrlProviderFactory.getUrlProvider().getSubwayStationUrl() + "/in/";

    private AsyncHttpClient httpClient;

    /**
     * 30 seconds, applied to every request from this instance.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    public SubwayEntranceRequest() {
        // Each instance owns its own client and timeout setting.
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(TIMEOUT_MS);
    }

    public boolean queryByUid(String uid, ShopResponseHandler listener) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("suid", uid);
        httpClient.get(SUBWAY_IN_URL, new RequestParams(params), listener);
        return true;
    }

}
