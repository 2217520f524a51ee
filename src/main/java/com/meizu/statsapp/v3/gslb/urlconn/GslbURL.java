/*
 * Describes one request as a fluent builder: each public setter stores a value and returns this,
 * and package-private getters of the same name let GslbHttpClient read them. Defaults are GSLB
 * routing on, 2000 ms connect and read timeouts, caches on, and no parameters, headers, content
 * type, socket factory or verifier. openConnection dispatches the request through a
 * GslbURLConnManager.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import com.meizu.statsapp.v3.gslb.core.IHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * gslb包装url类；
 */
public class GslbURL extends IHttpClient.HttpRequest {
    private boolean mGslbEnable = true;
    private boolean mMultipart;
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;
    private int mConnectTimeout = 2000;
    private int mReadTimeout = 2000;
    private String mContentType = null;
    private boolean mUseCaches = true;
    private SSLSocketFactory mSSLSocketFactory;
    private HostnameVerifier mHostnameVerifier;

    /**
     * Protected, so instances come from from(url) or from a subclass.
     */
    protected GslbURL(String url) {
        super(url);
    }

    public static GslbURL from(String url) {
        return new GslbURL(url);
    }

    boolean multipart() {
        return mMultipart;
    }

    /**
     * 本次请求是否需要使用gslb机制来选择服务器；
     */
    boolean gslbEnable() {
        return mGslbEnable;
    }

    public GslbURL gslbEnable(boolean gslbEnable) {
        this.mGslbEnable = gslbEnable;
        return this;
    }

    /**
     * GslbHttpClient sends GET when Utils.params2Bytes returns null for these parameters;
     * otherwise it sends POST with them as the body.
     */
    Map<String, String> params() {
        return mParams;
    }

    public GslbURL params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    Map<String, String> headers() {
        return mHeaders;
    }

    public GslbURL headers(Map<String, String> headers) {
        mHeaders = headers;
        return this;
    }

    int connectTimeout() {
        return mConnectTimeout;
    }

    /**
     * The value reaches HttpURLConnection.setConnectTimeout unchanged, where 0 means no timeout
     * and a negative value throws IllegalArgumentException.
     */
    public GslbURL connectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
        return this;
    }

    int readTimeout() {
        return mReadTimeout;
    }

    public GslbURL readTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
        return this;
    }

    String contentType() {
        return mContentType;
    }

    public GslbURL contentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    boolean useCaches() {
        return mUseCaches;
    }


    public GslbURL useCaches(boolean useCaches) {
        this.mUseCaches = useCaches;
        return this;
    }

    SSLSocketFactory sslSocketFactory() {
        return mSSLSocketFactory;
    }

    /**
     * 访问https服务时允许设置SSLSocketFactory
     */
    public GslbURL sslSocketFactory(SSLSocketFactory sslSocketFactory) {
        mSSLSocketFactory = sslSocketFactory;
        return this;
    }

    HostnameVerifier hostnameVerifier() {
        return mHostnameVerifier;
    }

    /**
     * 访问https服务时允许设置HttpsHostnameVerifier
     */
    public GslbURL hostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHostnameVerifier = hostnameVerifier;
        return this;
    }

    /**
     * With GSLB on, the manager's HttpClientProxy performs the request and returns the connection.
     * With it off, the manager's GslbHttpClient connects to the URL as given. Either way the
     * caller gets an open connection and should disconnect it after reading.
     */
    public HttpURLConnection openConnection(GslbURLConnManager gslbURLConnManager) throws IOException {
        HttpURLConnection connection;
        if (gslbEnable()) {
            connection = gslbURLConnManager.httpClientProxy().performRequest(this);
        } else {
            IHttpClient.HttpResponse<HttpURLConnection> resp = gslbURLConnManager.gslbHttpClient().performRequest(this);
            connection = resp.result;
        }

        return connection;
    }
}
