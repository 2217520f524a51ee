/*
 * Performs a single blocking HTTP call for the GSLB core and hands back the status code, body and
 * headers as plain values. execute builds a GslbURL with this executor's timeouts and sends it
 * through a private GslbHttpClient. It then copies the whole response into a GslbServerResponse
 * and disconnects in a finally block, so the returned object never refers to a live connection.
 * GslbURLConnManager passes one instance to GslbManager.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import com.meizu.statsapp.v3.gslb.core.IHttpClient;
import com.meizu.statsapp.v3.gslb.core.ServerRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class GslbExecutor implements ServerRequest.IExecutor {
    /**
     * Both timeouts are in milliseconds and default to 2000; they only change through the setters,
     * before execute is called.
     */
    private int mConnectTimeout = 2000;
    private int mReadTimeout = 2000;
    private GslbHttpClient mGslbHttpClient;

    public GslbExecutor() {
        mGslbHttpClient = new GslbHttpClient();
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    @Override
    public ServerRequest.IStringResponse execute(String url, Map<String, String> params, Map<String, String> header) throws IOException {
        try {
            GslbURL gslbURL = GslbURL.from(url)
                    .connectTimeout(mConnectTimeout)
                    .readTimeout(mReadTimeout)
                    .params(params)
                    .headers(header);

            IHttpClient.HttpResponse<HttpURLConnection> resp = mGslbHttpClient.performRequest(gslbURL);

            HttpURLConnection connection = resp.result;
            GslbServerResponse gslbResp = new GslbServerResponse();
            gslbResp.code = connection.getResponseCode();
            // The body is read in full here, while the connection is still open, because the
            // finally block below closes it.
            gslbResp.body = Utils.readString(connection.getInputStream());
            gslbResp.headerFields = connection.getHeaderFields();

            return gslbResp;
        } finally {
            // Runs on both success and failure, so the client never keeps a connection between
            // calls.
            mGslbHttpClient.disconnect();
        }
    }

    private static class GslbServerResponse implements ServerRequest.IStringResponse {
        int code;
        String body;
        Map<String, List<String>> headerFields;

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getHeader(String name) {
            // Joins all values of a header with commas: values ["a","b"] give "a,b". An unknown
            // name or a missing header map gives an empty string, never null.
            StringBuffer sb = new StringBuffer();
            if (headerFields != null) {
                List<String> values = headerFields.get(name);
                if (values != null && values.size() > 0) {
                    for(int i=0; i<values.size();i++){
                        sb.append(values.get(i));

                        if (i != values.size() - 1){
                            sb.append(",");
                        }
                    }
                }
            }

            return sb.toString();
        }

        @Override
        public String getBody() {
            return body;
        }
    }

}
