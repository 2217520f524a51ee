/*
 * Opens one HttpURLConnection per request, using the settings of a GslbURL that is either passed
 * directly or unwrapped from a GslbRequest. performRequest first closes any connection left from
 * the previous call. It then applies headers, the Host header, the HTTPS socket factory and
 * verifier, and the timeouts, and chooses GET or POST from the parameters. It connects and returns
 * the still-open connection with its status code; the caller reads the response and then calls
 * disconnect. The single mHttpURLConnection field means each instance holds at most one connection
 * at a time.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import com.meizu.statsapp.v3.gslb.core.IHttpClient;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

class GslbHttpClient implements IHttpClient<HttpURLConnection> {
    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * The last connection opened; disconnect clears it and each performRequest replaces it.
     */
    private HttpURLConnection mHttpURLConnection;

    @Override
    public HttpResponse<HttpURLConnection> performRequest(HttpRequest httpRequest) throws IOException {
        GslbURL gslbURL;
        if (httpRequest instanceof GslbRequest) {
            GslbRequest gslbRequest = (GslbRequest) httpRequest;
            gslbURL = gslbRequest.getGslbURL();
        } else {
            // Any request that is not a GslbRequest must be a GslbURL, or this cast throws
            // ClassCastException.
            gslbURL = (GslbURL) httpRequest;
        }

        disconnect();
        DataOutputStream writer = null;
        try {
            // The URL and host come from the request object passed in, while every other setting
            // comes from the GslbURL.
            URL url = new URL(httpRequest.getUrl());
            mHttpURLConnection = (HttpURLConnection) url.openConnection();

            // headers
            Map<String, String> headers = gslbURL.headers();
            if (headers != null && headers.size() > 0) {
                Iterator<String> it = headers.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    mHttpURLConnection.addRequestProperty(key, headers.get(key));
                }
            }

            String host = httpRequest.getHost();
            // 添加host请求属性表示本次http请求使用的host
            if (host != null) {
                mHttpURLConnection.addRequestProperty("Host", host);
            }

            // 针对https设置SSLSocketFactory，HostnameVerifier等；
            if (mHttpURLConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsURLConnection = ((HttpsURLConnection) mHttpURLConnection);

                HostnameVerifier hostnameVerifier = gslbURL.hostnameVerifier();
                // The fallback verifier is installed only when a Host is set and no verifier was
                // supplied, so a caller's own verifier always takes priority.
                if (host != null && hostnameVerifier == null) {
                    // 使用GSLB服务器提供的host来请求http服务，但不排除http服务在https校验逻辑中使用url中的host；
                    // 如果开发者未提供自定义的HostnameVerifier，则处理使用默认的HostnameVerifier外再使用一个处理url中的
                    // host方法，以确保校验成功
                    hostnameVerifier = new GslbHostnameVerifier(host);
                }

                SSLSocketFactory sslSocketFactory = gslbURL.sslSocketFactory();
                if (sslSocketFactory != null) {
                    httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                }

                if (hostnameVerifier != null) {
                    httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                }
            }

            int connectTimeout = gslbURL.connectTimeout();
            mHttpURLConnection.setConnectTimeout(connectTimeout);
            int readTimeout = gslbURL.readTimeout();
            mHttpURLConnection.setReadTimeout(readTimeout);

            Map<String, String> params = gslbURL.params();
            byte[] paramBytes = Utils.params2Bytes(params);
            // GET is used when the parameters convert to no bytes. Otherwise the bytes are written
            // as the POST body, which needs setDoOutput(true) before getOutputStream.
            if (paramBytes == null) {
                mHttpURLConnection.setRequestMethod("GET");
            } else {
                mHttpURLConnection.setRequestMethod("POST");
                mHttpURLConnection.setDoOutput(true);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.setUseCaches(gslbURL.useCaches());

                // contentType
                String contentType = gslbURL.contentType();
                if (contentType != null) {
                    mHttpURLConnection.setRequestProperty(CONTENT_TYPE, contentType);
                }

                writer = new DataOutputStream(mHttpURLConnection.getOutputStream());
                writer.write(paramBytes);
                writer.flush();
            }

            mHttpURLConnection.connect();

            int code = mHttpURLConnection.getResponseCode();
            return HttpResponse.newInstance(mHttpURLConnection, code);
        } catch (Exception e) {
            // Clears the half-open connection and rethrows; precise rethrow keeps the method
            // within its IOException signature. The writer is closed in finally on both paths.
            disconnect();
            throw e;
        } finally {
            Utils.closeQuietly(writer);
        }
    }

    public void disconnect() {
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
            mHttpURLConnection = null;
        }
    }


}
