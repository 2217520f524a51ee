/*
 * Requests facility data for a station uid from the facility path of the subway-station service
 * and passes the response to a UtilityResponseHandler. Each instance owns its own async client
 * with a 30-second timeout.
 */
package com.baidu.baidumaps.poi.search;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import java.util.HashMap;
import java.util.Map;

public class FacilityRequest {
    private static final String FACILITY_URL = (UrlProviderFactory.getUrlProvider().getSubwayStationUrl() + "/" + "facility" + "/");
    private static final int TIMEOUT_MS = 30000;
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    public FacilityRequest() {
        this.httpClient.setTimeout(TIMEOUT_MS);
    }

    /**
     * Returns false without sending anything when suid is empty. A true result means the request
     * was queued, not that it succeeded.
     */
    public boolean fetchFacility(String suid, UtilityResponseHandler handler) {
        if (TextUtils.isEmpty(suid)) {
            return false;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("suid", suid);
        this.httpClient.get(FACILITY_URL, new RequestParams(paramMap), handler);
        return true;
    }
}
