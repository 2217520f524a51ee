/*
 * Sends the city bubble query for a city id as an asynchronous GET to the client base URL plus
 * "/i18n", with qt set to city_bubble and the city id as parameters. The response goes straight to
 * the caller's handler. A single shared instance is built lazily through a holder class.
 */
package com.baidu.baidumaps.travelmap;

import com.baidu.baidumaps.poi.search.AdResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import java.util.HashMap;
import java.util.Map;

public class CityBubbleRequester {

    private static final String CITY_BUBBLE_URL = UrlProviderFactory.getUrlProvider().getClientUrl() + "/i18n";
    private static final int TIMEOUT_MS = 30000;

    public static CityBubbleRequester getInstance() {
        return CityRequesterHolder.INSTANCE;
    }

    private static class CityRequesterHolder {
        static final CityBubbleRequester INSTANCE = new CityBubbleRequester();
    }

    public CityBubbleRequester() {
    }

    public void requestBubble(int cityId, AdResponseHandler listener) {
        // An id of zero sends nothing, so the listener is never called for it.
        if (cityId == 0) {
            return;
        }

        // Each call builds a new client, so the 30 second timeout is set on this request's client
        // only.
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        Map<String, String> params = new HashMap<>();
        params.put("qt", "city_bubble");
        params.put("city_id", String.valueOf(cityId));
        mAsyncClient.setTimeout(TIMEOUT_MS);
        mAsyncClient.get(CITY_BUBBLE_URL, new RequestParams(params), listener);
    }

}
