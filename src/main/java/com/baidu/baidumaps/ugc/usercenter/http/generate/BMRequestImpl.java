/*
 * Singleton implementation of BMRequest that puts each call's arguments into a URL-parameter map
 * and, for POSTs, a body map, then hands them to the HttpRequester obtained from one
 * HttpClientBuilder. Because that builder caches its requester, every method of the single
 * instance sends through the same client. Values such as sign and bduss are forwarded exactly as
 * the caller passes them. Apart from converting int arguments to strings, this class computes
 * nothing itself.
 */
package com.baidu.baidumaps.ugc.usercenter.http.generate;

import android.support.annotation.Keep;

import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.baidumaps.ugc.usercenter.http.HttpClientBuilder;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

import java.util.HashMap;

@Keep
public final class BMRequestImpl implements BMRequest {

    /**
     * build() is called on every request, but after the first call it returns the cached
     * requester.
     */
    private HttpClientBuilder mRetrofit;

    /**
     * The constructor is private, so InstanceHolder is the only place an instance is created.
     */
    private BMRequestImpl() {
        mRetrofit = new HttpClientBuilder();
    }

    public static BMRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized, and the instance created, only when getInstance first reads
     * INSTANCE.
     */
    private static class InstanceHolder {
        public static final BMRequest INSTANCE = new BMRequestImpl();
    }

    /**
     * sv, qt, cuid and dataType (sent as datatype) go in the URL, while bduss and homeWork (sent
     * as homework) go in the body; isSync is passed to the requester unchanged.
     */
    @Override
    public void getDynamicMapData(
            boolean isSync,
            String url,
            String sv,
            String qt,
            String cuid,
            String dataType,
            String bduss,
            String homeWork,
            AsyncHttpResponseHandler handler) {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("sv", sv);
        urlParams.put("qt", qt);
        urlParams.put("cuid", cuid);
        urlParams.put("datatype", dataType);

        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("bduss", bduss);
        postParams.put("homework", homeWork);

        mRetrofit.build().post(isSync, url, urlParams, postParams, handler);
    }

    @Override
    public void getWhitelistFile(String url,
                                 AsyncHttpResponseHandler handler) {
        // Plain GET of the given url with a null parameter map; getWebResource does the same.
        mRetrofit.build().get(url,null, handler);
    }

    @Override
    public void getRecommondTag(String url, String from, String sysbduss, String cuid, String bduid, String sysdevicename, String sysdevicesystem, String sysdeviceversion, String sysproductname, String sysproductversion, String sign,
                             AsyncHttpResponseHandler handler) {

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("from", from);

        // Only sysbduss goes into the body; the device and product fields put after this line
        // still go into urlParams.
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("sysbduss", sysbduss);
        urlParams.put("cuid", cuid);
        urlParams.put("bduid", bduid);
        urlParams.put("sysdevicename", sysdevicename);
        urlParams.put("sysdevicesystem", sysdevicesystem);
        urlParams.put("sysdeviceversion", sysdeviceversion);
        urlParams.put("sysproductname", sysproductname);
        urlParams.put("sysproductversion", sysproductversion);
        // sign is forwarded as received and is not computed here.
        urlParams.put("sign", sign);
        mRetrofit.build().post(url, urlParams, postParams, handler);
    }

    /**
     * Uses the same layout as getRecommondTag but has no bduid and adds pics and poiId to the
     * body.
     */
    @Override
    public void postNumOfReview(String url, String from, String sysbduss, String cuid, String sysdevicename, String sysdevicesystem, String sysdeviceversion, String sysproductname, String sysproductversion,
                                String sign, String pics, String poiId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("from", from);

        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("sysbduss", sysbduss);
        urlParams.put("cuid", cuid);
        urlParams.put("sysdevicename", sysdevicename);
        urlParams.put("sysdevicesystem", sysdevicesystem);
        urlParams.put("sysdeviceversion", sysdeviceversion);
        urlParams.put("sysproductname", sysproductname);
        urlParams.put("sysproductversion", sysproductversion);
        urlParams.put("sign", sign);
        postParams.put("pics", pics);
        postParams.put("poiId", poiId);
        mRetrofit.build().post(url, urlParams, postParams, handler);
    }

    @Override
    public void getWebResource(String url, AsyncHttpResponseHandler handler) {
        mRetrofit.build().get(url, null, handler);
    }

    /**
     * cityId and version become strings by concatenation with "" and are sent as c and ugc_ver,
     * and filter is sent as rp_filter. bduss goes in the body, and the request goes out through
     * postSignedUrl instead of post.
     */
    @Override
    public void webRequestProxy(String url, String qt, String uid, int cityId, int version, String filter, String fr,
                                String loc, String bduss, AsyncHttpResponseHandler handler) {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("qt", qt);
        urlParams.put("uid", uid);
        urlParams.put("c", "" + cityId);
        urlParams.put("ugc_ver", "" + version);
        urlParams.put("rp_filter", filter);
        urlParams.put("fr", fr);
        urlParams.put("loc", loc);
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("bduss", bduss);
        mRetrofit.build().postSignedUrl(url,urlParams,postParams,handler);
    }

}
