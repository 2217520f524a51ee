/*
 * Opens connections for GslbRequest objects. When GSLB is enabled on the request, it routes the
 * request through an HttpClientProxy built over its own GslbHttpClient; otherwise it goes straight
 * through that client. The direct path disconnects any connection the client still holds from an
 * earlier call, and the returned connection stays open for the caller.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import com.meizu.statsapp.v3.gslb.core.GslbManager;
import com.meizu.statsapp.v3.gslb.core.HttpClientProxy;
import com.meizu.statsapp.v3.gslb.core.IHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * gslb包装url连接类——基于httpurlconnection；
 *
 * @deprecated 本类不再使用
 */
@Deprecated
public class GslbURLConnection {

    private GslbHttpClient mGslbHttpClient = new GslbHttpClient();
    private HttpClientProxy<HttpURLConnection> mHttpClientProxy;

    public GslbURLConnection(GslbManager gslbManager) {
        this(gslbManager, null);
    }

    public GslbURLConnection(GslbManager gslbManager, Map<String, String> customParams) {
        mHttpClientProxy = new HttpClientProxy<>(gslbManager, mGslbHttpClient);
        mHttpClientProxy.setCustomParams(customParams);
    }

    public HttpURLConnection openConnection(GslbRequest gslbRequest) throws IOException {
        HttpURLConnection connection;
        if (gslbRequest.isGslbEnable()) {
            connection = mHttpClientProxy.performRequest(gslbRequest);
        } else {
            IHttpClient.HttpResponse<HttpURLConnection> resp = mGslbHttpClient.performRequest(gslbRequest);
            connection = resp.result;
        }

        return connection;
    }
}
