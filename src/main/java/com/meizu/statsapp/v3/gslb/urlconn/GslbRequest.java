/*
 * Adapts the older request API to GslbURL. It builds a GslbURL from the same URL string and
 * forwards every getter and setter to it, so the options live only in that wrapped object.
 * GslbHttpClient recognises this type and reads its settings through getGslbURL, while taking the
 * URL and host from this object itself.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import com.meizu.statsapp.v3.gslb.core.IHttpClient;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * gslb包装请求类；
 *
 * @deprecated 本类不再使用
 */
@Deprecated
public class GslbRequest extends IHttpClient.HttpRequest {
    /**
     * Created once in the constructor and never replaced, so changes made through this wrapper and
     * through getGslbURL affect the same object.
     */
    private GslbURL mGslbURL;

    public GslbRequest(String url) {
        super(url);
        mGslbURL = GslbURL.from(url);
    }

    public boolean isGslbEnable() {
        return mGslbURL.gslbEnable();
    }

    /**
     * Decides whether GslbURLConnection routes the request through its HttpClientProxy or straight
     * to its GslbHttpClient.
     */
    public void setGslbEnable(boolean gslbEnable) {
        mGslbURL.gslbEnable(gslbEnable);
    }

    public Map<String, String> getParams() {
        return mGslbURL.params();
    }

    public void setParams(Map<String, String> params) {
        mGslbURL.params(params);
    }

    public Map<String, String> getHeaders() {
        return mGslbURL.headers();
    }

    public void setHeaders(Map<String, String> headers) {
        mGslbURL.headers(headers);
    }

    public int getConnectTimeout() {
        return mGslbURL.connectTimeout();
    }

    public void setConnectTimeout(int connectTimeout) {
        mGslbURL.connectTimeout(connectTimeout);
    }

    public int getReadTimeout() {
        return mGslbURL.readTimeout();
    }

    public void setReadTimeout(int readTimeout) {
        mGslbURL.readTimeout(readTimeout);
    }

    public String getContentType() {
        return mGslbURL.contentType();
    }

    public void setContentType(String contentType) {
        mGslbURL.contentType(contentType);
    }

    public boolean isUseCaches() {
        return mGslbURL.useCaches();
    }

    public void setUseCaches(boolean useCaches) {
        mGslbURL.useCaches(useCaches);
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mGslbURL.sslSocketFactory();
    }

    /**
     * 访问https服务时允许设置SSLSocketFactory
     */
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        mGslbURL.sslSocketFactory(sslSocketFactory);
    }

    public HostnameVerifier getHostnameVerifier() {
        return mGslbURL.hostnameVerifier();
    }

    /**
     * 访问https服务时允许设置HttpsHostnameVerifier
     */
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mGslbURL.hostnameVerifier(hostnameVerifier);
    }

    /**
     * Returns the wrapped instance itself rather than a copy.
     */
    public GslbURL getGslbURL() {
        return mGslbURL;
    }
}
