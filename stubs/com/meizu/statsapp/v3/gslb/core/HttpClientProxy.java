// Stand-in for the request proxy of the outside server-load-balancing (GSLB) library. It asks the
// manager for a server address; with none known the request goes to the URL as written.
package com.meizu.statsapp.v3.gslb.core;

import java.io.IOException;
import java.util.Map;

public class HttpClientProxy<T> {
    private final GslbManager mGslbManager;
    private final IHttpClient<T> mHttpClient;
    private Map<String, String> mCustomParams;

    public HttpClientProxy(GslbManager gslbManager, IHttpClient<T> httpClient) {
        mGslbManager = gslbManager;
        mHttpClient = httpClient;
    }

    public void setCustomParams(Map<String, String> customParams) {
        mCustomParams = customParams;
    }

    public T performRequest(IHttpClient.HttpRequest request) throws IOException {
        DomainIpInfo info = mGslbManager.convert(request.getDomain(), mCustomParams);
        IHttpClient.HttpResponse<T> response = mHttpClient.performRequest(request);
        if (info != null) {
            mGslbManager.onResponse(info, response.code);
        }
        return response.result;
    }
}
