/*
 * Sends GET and POST requests through one asynchronous and one synchronous HTTP client, each
 * created on first use with the timeout and cookie policy given to the constructor. The public
 * overloads funnel down to a few core methods: plain overloads pass isSync=false, POSTs end in
 * postWithFiles or postSignedUrlWithFiles and then sendPost, and GETs end in sendGet. The "Signed"
 * methods use addSignedParams and signParams: they copy the URL params, optionally add phone
 * fields, and MD5-hash the sorted key=value pairs plus a token. The "SignedUrl" methods use
 * buildSignedUrl: they hash the encoded query plus a phone info string and put everything into the
 * URL. cancelRequests stops work on whichever clients exist.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.webview.WebViewUtils;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.URLEncodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.params.HttpClientParams;

public class HttpRequester {
    /**
     * The constructor replaces this value, and it is read only when each client is first created,
     * so a client never picks up a different timeout later.
     */
    private int timeout = 10000;
    /**
     * Null until the first asynchronous request, then reused by every later one from this
     * instance; cancelRequests checks for null before using it.
     */
    private AsyncHttpClient asyncClient;
    /**
     * Null until the first synchronous request, then reused by every later one from this instance;
     * cancelRequests checks for null before using it.
     */
    private SyncHttpClient syncClient;
    /**
     * A null or empty value leaves each client's cookie policy at the HTTP client's own default;
     * otherwise it is written into the client's HttpClient params once, at creation.
     */
    private String cookiePolicy;

    /**
     * Zero-length arrays used only as monitors: syncLock guards creation of syncClient and
     * asyncLock guards creation of asyncClient, so two threads racing on a first request build
     * just one client of that kind.
     */
    private byte[] syncLock = new byte[0];
    private byte[] asyncLock = new byte[0];

    /**
     * 构造方法
     *
     * @param timeOut
     *         请求超时时间
     * @param cookiePolicy
     *         cookie政策
     */
    public HttpRequester(final int timeOut, final String cookiePolicy) {
        this.timeout = timeOut;
        this.cookiePolicy = cookiePolicy;
    }

    /**
     * 取消所有请求，同步和异步请求
     *
     * @param mayInterruptIfRunning
     *         是否取消已经开始执行的请求
     */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        // A client that was never created means no request of that kind was sent, so there is
        // nothing there to cancel.
        if (asyncClient != null) {
            asyncClient.cancelAllRequests(mayInterruptIfRunning);
        }
        if (syncClient != null) {
            syncClient.cancelAllRequests(mayInterruptIfRunning);
        }
    }

    /**
     * post请求-固定参数
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param fileParams
     *         fileparams
     * @param responseHandler
     *         callback
     */
    public void postWithFiles(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                              HashMap<String, String> bodyParams, HashMap<String, File> fileParams,
                              AsyncHttpResponseHandler responseHandler) {
        // URL params are encoded into the URL itself, and bodyParams become the form body. When
        // buildUrl rejects the base, it comes back as given and urlParams are not added to it.
        baseUrl = buildUrl(baseUrl, urlParams);
        RequestParams requestParams = new RequestParams(bodyParams);
        // A file that can't be found is printed and skipped, and the request still goes out with
        // the remaining body parts.
        if (fileParams != null && !fileParams.isEmpty()) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                try {
                    requestParams.put(entry.getKey(), entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        sendPost(isSync, baseUrl, requestParams, responseHandler);
    }

    /**
     * post请求-固定参数
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param responseHandler
     *         callback
     */
    public void post(String baseUrl, HashMap<String, String> urlParams,
                     HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler) {
        // Plain overloads pass isSync=false, so the request goes through the async client.
        post(false, baseUrl, urlParams, bodyParams, responseHandler);
    }

    /**
     * post请求-固定参数
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param responseHandler
     *         callback
     */
    public void post(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                     HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler) {
        // Takes the same path as a file upload with no files.
        postWithFiles(isSync, baseUrl, urlParams, bodyParams, null, responseHandler);
    }

    /**
     * 带文件上传的post请求--固定参数
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param fileParams
     *         fileparams
     * @param responseHandler
     *         callback
     */
    public void postWithFiles(String baseUrl, HashMap<String, String> urlParams,
                              HashMap<String, String> bodyParams, HashMap<String, File> fileParams,
                              AsyncHttpResponseHandler responseHandler) {
        postWithFiles(false, baseUrl, urlParams, bodyParams, fileParams, responseHandler);
    }

    /**
     * 带文件上传的签名post请求--固定参数
     *
     * @param isSync
     *         是否同步请求
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param fileParams
     *         fileparams
     * @param responseHandler
     *         callback
     * @param addPhoneInfo
     *         是否需要手机信息
     * @param token
     *         token
     */
    public void postSignedWithFiles(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                                    HashMap<String, String> bodyParams, HashMap<String, File> fileParams,
                                    AsyncHttpResponseHandler responseHandler, boolean addPhoneInfo, String token) {
        // addSignedParams returns a new map of urlParams, phone fields and sign, and leaves the
        // caller's map untouched. The sign also covers bodyParams, but those still travel only in
        // the body.
        postWithFiles(isSync, baseUrl, addSignedParams(urlParams, bodyParams, addPhoneInfo, token), bodyParams,
                fileParams, responseHandler);
    }

    /**
     * 添加签名的post请求--固定参数
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @param responseHandler
     *         callback
     * @param addPhoneInfo
     *         是否需要手机信息
     * @param token
     *         token
     */
    public void postSigned(String baseUrl, HashMap<String, String> urlParams,
                           HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler, boolean addPhoneInfo, String token) {
        postSigned(false, baseUrl, urlParams, bodyParams, responseHandler, addPhoneInfo, token);
    }

    /**
     * 添加签名的post请求--固定参数
     *
     * @param isSync
     *         是否同步请求
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @param responseHandler
     *         callback
     * @param addPhoneInfo
     *         是否需要手机信息
     * @param token
     *         token
     */
    public void postSigned(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                           HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler,
                           boolean addPhoneInfo, String token) {
        postSignedWithFiles(isSync, baseUrl, urlParams, bodyParams, null, responseHandler, addPhoneInfo, token);
    }

    /**
     * 带文件上传的签名请求--固定参数
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param fileParams
     *         fileParams
     * @param responseHandler
     *         callback
     * @param addPhoneInfo
     *         是否添加手机信息进行签名
     * @param token
     *         token
     */
    public void postSignedWithFiles(String baseUrl, HashMap<String, String> urlParams,
                                    HashMap<String, String> bodyParams, HashMap<String, File> fileParams,
                                    AsyncHttpResponseHandler responseHandler, boolean addPhoneInfo, String token) {
        postSignedWithFiles(false, baseUrl, urlParams, bodyParams, fileParams, responseHandler, addPhoneInfo, token);
    }

    /**
     * get请求
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param responseHandler
     *         callback
     */
    public void get(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                    AsyncHttpResponseHandler responseHandler) {
        // For GET, the client builds the query string from these params. The SignedUrl path
        // instead puts everything into the URL and passes null params.
        RequestParams requestParams = new RequestParams(urlParams);
        sendGet(isSync, baseUrl, requestParams, responseHandler);
    }

    /**
     * get请求
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param responseHandler
     *         callback
     */
    public void get(String baseUrl, HashMap<String, String> urlParams,
                    AsyncHttpResponseHandler responseHandler) {
        get(false, baseUrl, urlParams, responseHandler);
    }

    /**
     * get签名请求
     *
     * @param isSync
     *         是否同步请求
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param responseHandler
     *         callback
     * @param addPhoneInfo
     *         是否添加手机信息
     * @param token
     *         token
     */
    public void getSigned(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                          AsyncHttpResponseHandler responseHandlern, boolean addPhoneInfo, String token) {
        get(isSync, baseUrl, addSignedParams(urlParams, null, addPhoneInfo, token), responseHandlern);
    }

    /**
     * get签名请求
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param responseHandlern
     *         callback
     * @param addPhoneInfo
     *         是否添加手机信息
     * @param token
     *         token
     */
    public void getSigned(String baseUrl, HashMap<String, String> urlParams,
                          AsyncHttpResponseHandler responseHandlern, boolean addPhoneInfo, String token) {
        // bodyParams are null on the GET path, so the sign covers only the URL params and any
        // phone fields.
        getSigned(false, baseUrl, urlParams, responseHandlern, addPhoneInfo, token);
    }

    /**
     * 扩展参数方式的post请求
     *
     * @param baseUrl
     *         baseurl
     * @param urlParams
     *         urlparams
     * @param bodyParams
     *         bodyparams
     * @param fileParams
     *         fileparams
     * @param responseHandler
     *         callback
     */
    public void postSignedUrlWithFiles(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                                       HashMap<String, String> bodyParams, HashMap<String, File> fileParams,
                                       AsyncHttpResponseHandler responseHandler) {
        // buildSignedUrl adds "sign" to its own copy of urlParams, so the caller's map is not
        // changed.
        baseUrl = buildSignedUrl(baseUrl, urlParams, bodyParams);
        // File handling matches postWithFiles; only the URL building and signing differ.
        RequestParams requestParams = new RequestParams(bodyParams);
        if (fileParams != null && !fileParams.isEmpty()) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                try {
                    requestParams.put(entry.getKey(), entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        sendPost(isSync, baseUrl, requestParams, responseHandler);
    }

    /**
     * post请求-扩展参数
     *
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @param responseHandler
     *         callback
     */
    public void postSignedUrl(String baseUrl, HashMap<String, String> urlParams,
                              HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler) {
        // Unlike postSigned, this takes no token and no phone-field flag. buildSignedUrl computes
        // the sign and appends the phone info string to the URL.
        postSignedUrl(false, baseUrl, urlParams, bodyParams, responseHandler);
    }

    /**
     * post请求-扩展参数
     *
     * @param isSync
     *         是否同步请求
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @param responseHandler
     *         callback
     */
    public void postSignedUrl(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                              HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler) {
        postSignedUrlWithFiles(isSync, baseUrl, urlParams, bodyParams, null, responseHandler);
    }

    /**
     * 带文件上传的post请求-扩展参数
     *
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @param fileParams
     *         fileParams
     * @param responseHandler
     *         callback
     */
    public void postSignedUrlWithFiles(String baseUrl, HashMap<String, String> urlParams,
                                       HashMap<String, String> bodyParams, HashMap<String, File> fileParams,
                                       AsyncHttpResponseHandler responseHandler) {
        postSignedUrlWithFiles(false, baseUrl, urlParams, bodyParams, fileParams, responseHandler);
    }

    /**
     * get请求-扩展参数
     *
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @param responseHandler
     *         callback
     */
    public void getSignedUrl(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                             AsyncHttpResponseHandler responseHandler) {
        // buildSignedUrl has already put every URL param, the sign and the phone info into the
        // URL, so no RequestParams are passed.
        baseUrl = buildSignedUrl(baseUrl, urlParams, null);
        sendGet(isSync, baseUrl, null, responseHandler);
    }

    /**
     * get请求-扩展参数
     *
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @param responseHandler
     *         callback
     */
    public void getSignedUrl(String baseUrl, HashMap<String, String> urlParams,
                             AsyncHttpResponseHandler responseHandler) {
        getSignedUrl(false, baseUrl, urlParams, responseHandler);
    }


    /**
     * 发送post请求
     *
     * @param baseUrl
     *         baseurl
     * @param requestParams
     *         requestParams
     * @param responseHandler
     *         callback
     */
    private void sendPost(boolean isSync, final String baseUrl, RequestParams requestParams,
                          AsyncHttpResponseHandler responseHandler) {
        // With isSync set, the request runs through syncClient on the calling thread, and
        // ThreadUtil.checkThread is called before any client is touched.
        if (isSync) {
            ThreadUtil.checkThread();
            // Only client creation is inside the lock; the post call itself runs outside it, so
            // requests on a shared client are not serialized here.
            synchronized (syncLock) {
                if (syncClient == null) {
                    syncClient = new SyncHttpClient();
                    syncClient.setTimeout(timeout);
                    if (!TextUtils.isEmpty(cookiePolicy)) {
                        HttpClientParams.setCookiePolicy(syncClient.getHttpClient().getParams(), cookiePolicy);
                    }
                }
            }
            syncClient.post(baseUrl, requestParams, responseHandler);
        } else {
            // The async path uses the same lazy creation under its own lock, then hands the
            // request to asyncClient.
            synchronized (asyncLock) {
                if (asyncClient == null) {
                    asyncClient = new AsyncHttpClient();
                    asyncClient.setTimeout(timeout);
                    if (!TextUtils.isEmpty(cookiePolicy)) {
                        HttpClientParams.setCookiePolicy(asyncClient.getHttpClient().getParams(), cookiePolicy);
                    }
                }
            }
            asyncClient.post(baseUrl, requestParams, responseHandler);
        }
    }

    /**
     * 发送get请求
     *
     * @param baseUrl
     *         baseurl
     * @param requestParams
     *         requestParams
     * @param responseHandler
     *         callback
     */
    private void sendGet(boolean isSync, final String baseUrl, RequestParams requestParams,
                         AsyncHttpResponseHandler responseHandler) {
        // Mirrors sendPost; the only difference is calling get instead of post on the chosen
        // client.
        if (isSync) {
            ThreadUtil.checkThread();
            synchronized (syncLock) {
                if (syncClient == null) {
                    syncClient = new SyncHttpClient();
                    syncClient.setTimeout(timeout);
                    if (!TextUtils.isEmpty(cookiePolicy)) {
                        HttpClientParams.setCookiePolicy(syncClient.getHttpClient().getParams(), cookiePolicy);
                    }
                }
            }
            syncClient.get(baseUrl, requestParams, responseHandler);
        } else {
            synchronized (asyncLock) {
                if (asyncClient == null) {
                    asyncClient = new AsyncHttpClient();
                    asyncClient.setTimeout(timeout);
                    if (!TextUtils.isEmpty(cookiePolicy)) {
                        HttpClientParams.setCookiePolicy(asyncClient.getHttpClient().getParams(), cookiePolicy);
                    }
                }
            }
            asyncClient.get(baseUrl, requestParams, responseHandler);
        }
    }

    /**
     * 构造URL
     *
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @return 构造的url
     */
    private String buildUrl(String baseUrl, HashMap<String, String> urlParams) {
        // Returns the base unchanged when WebViewUtils.isValidUrl rejects it or when there are no
        // params to add.
        if (!WebViewUtils.isValidUrl(baseUrl) || urlParams == null || urlParams.isEmpty()) {
            return baseUrl;
        }
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        // A base with no ? gets one. A base ending in ?x=1 gets & before the new params. A base
        // ending in a bare ? has an empty query, so the params follow it directly. Example:
        // base?x=1 with {a=b} gives base?x=1&a=b, with b URL-encoded.
        if (!baseUrl.contains("?")) {
            urlBuilder.append("?");
        } else {
            Uri uri = Uri.parse(baseUrl);
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                urlBuilder.append("&");
            }
        }
        urlBuilder.append(encodeParams(urlParams));
        return urlBuilder.toString();
    }


    /**
     * 构造签名参数
     *
     * @param baseUrl
     *         baseUrl
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @return 签名后的url
     */
    private String buildSignedUrl(String baseUrl, HashMap<String, String> urlParams,
                                  HashMap<String, String> bodyParams) {
        // A null map becomes an empty one, so the sign is still computed and added.
        urlParams = urlParams == null ? new HashMap<String, String>() : new HashMap<>(urlParams);

        // The same phoneInfo string is signed here and later appended raw, unencoded, at the end
        // of the URL.
        String phoneInfo = SysOSAPIv2.getInstance().getPhoneInfoUrl();
        // The signed text is the encoded merge of URL and body params, followed by phoneInfo; when
        // a key is in both maps, the body value is the one signed. Param order comes from HashMap
        // iteration.
        String signContent = buildQuery(urlParams, bodyParams) + phoneInfo;
        // With no params, the text starts with phoneInfo itself, and a leading & there is dropped
        // before hashing.
        if (signContent.startsWith("&")) {
            signContent = signContent.substring(1);
        }
        // sign is added only after hashing, so it is not part of its own signed text.
        urlParams.put("sign", MD5.getSignMD5String(signContent));

        // An invalid base is returned as given, even though a sign has already been computed; the
        // params are then not added to the URL.
        if (!WebViewUtils.isValidUrl(baseUrl)) {
            return baseUrl;
        }

        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (!baseUrl.contains("?")) {
            urlBuilder.append("?");
        } else {
            Uri uri = Uri.parse(baseUrl);
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                urlBuilder.append("&");
            }
        }

        // The URL carries urlParams plus sign but not bodyParams, which travel in the request
        // body.
        urlBuilder.append(encodeParams(urlParams));
        urlBuilder.append(phoneInfo);
        return urlBuilder.toString();
    }

    /**
     * 构造query
     *
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @return query
     */
    private String buildQuery(HashMap<String, String> urlParams, HashMap<String, String> bodyParams) {
        // Without body params the query is just the URL params. With them, a merged copy is
        // encoded so neither input map changes, and a body value replaces a URL value under the
        // same key.
        if (bodyParams == null) {
            return encodeParams(urlParams);
        }
        HashMap<String, String> paramMap;
        if (urlParams != null) {
            paramMap = new HashMap<>(urlParams);
        } else {
            paramMap = new HashMap<>();
        }
        HashMap<String, String> signParamMap = new HashMap<>(paramMap);
        for (String key : bodyParams.keySet()) {
            signParamMap.put(key, bodyParams.get(key));
        }
        return encodeParams(signParamMap);
    }

    /**
     * 拼接参数并对参数值做url编码
     *
     * @param params
     *         参数
     * @return 编码后的参数串
     */
    private String encodeParams(HashMap<String, String> params) {
        // Values are URL-encoded and keys are written as given. & is added only between pairs, and
        // null or empty input gives an empty string.
        StringBuilder newUrl = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (newUrl.length() > 0) {
                    newUrl.append("&");
                }
                newUrl.append(entry.getKey()).append("=").append(URLEncodeUtils.urlEncode(entry.getValue()));
            }
        }
        return newUrl.toString();
    }

    /**
     * 添加签名参数
     *
     * @param urlParams
     *         urlParams
     * @param bodyParams
     *         bodyParams
     * @param addPhoneInfo
     *         是否添加手机信息
     * @param token
     *         token
     * @return 添加签名参数后的参数表
     */
    private HashMap<String, String> addSignedParams(HashMap<String, String> urlParams,
                                                    HashMap<String, String> bodyParams, boolean addPhoneInfo, String token) {
        // Works on a copy, so the caller's urlParams never gain the phone fields or sign.
        HashMap<String, String> paramMap;
        if (urlParams != null) {
            paramMap = new HashMap<>(urlParams);
        } else {
            paramMap = new HashMap<>();
        }
        // dpi_x and dpi_y are ints turned into text, and Bundle.getInt gives 0 for a missing key.
        // A null bundle adds no phone fields.
        if (addPhoneInfo) {
            Bundle phoneinfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
            if (phoneinfo != null) {
                paramMap.put("cpu", phoneinfo.getString("cpu"));
                paramMap.put("resid", phoneinfo.getString("resid"));
                paramMap.put("channel", phoneinfo.getString("channel"));
                paramMap.put("glr", phoneinfo.getString("glr"));
                paramMap.put("glv", phoneinfo.getString("glv"));
                paramMap.put("mb", phoneinfo.getString("mb"));
                paramMap.put("sv", phoneinfo.getString("sv"));
                paramMap.put("os", phoneinfo.getString("os"));
                paramMap.put("dpi_x", "" + phoneinfo.getInt("dpi_x"));
                paramMap.put("dpi_y", "" + phoneinfo.getInt("dpi_y"));
                paramMap.put("net", phoneinfo.getString("net"));
                paramMap.put("cuid", phoneinfo.getString("cuid"));
            }
        }
        // With body params, the sign covers URL params, phone fields and body params together,
        // with the body value winning on a shared key. Only the URL-side map is returned and gets
        // the sign. Without body params, the URL map is signed as it stands.
        if (bodyParams != null) {
            HashMap<String, String> signParamMap = new HashMap<>(paramMap);
            for (String key : bodyParams.keySet()) {
                signParamMap.put(key, bodyParams.get(key));
            }
            paramMap.put("sign", signParams(signParamMap, token));
        } else {
            paramMap.put("sign", signParams(paramMap, token));
        }
        return paramMap;
    }

    /**
     * 签名
     *
     * @param params
     *         params
     * @param token
     *         token
     * @return 签名后的字符串
     */
    private String signParams(HashMap<String, String> params, String token) {
        // Keys are sorted by String natural order, so the signed text does not depend on HashMap
        // order. Example: {b=2, a=1} with token T gives a=enc(1)&b=enc(2) followed directly by T,
        // and MD5 hashes that whole string.
        Iterator<String> it = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<>();
        while (it.hasNext()) {
            al.add(it.next());
        }
        Collections.sort(al);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < al.size(); i++) {
            String key = al.get(i);
            sb.append(key);
            sb.append("=");
            String item = URLEncodeUtils.urlEncode(params.get(key));
            sb.append(item);
            if (i + 1 < al.size()) {
                sb.append("&");
            }
        }
        // The token is appended with no separator, and a null token is appended as the text null,
        // as StringBuffer.append does.
        sb.append(token);
        return MD5.getMD5String(sb.toString());
    }

    /**
     * Same as {@link #post(boolean, String, HashMap, HashMap, AsyncHttpResponseHandler)}: isSync
     * runs the request on the calling thread.
     */
    public void postWithSyncOption(boolean isSync, String baseUrl, HashMap<String, String> urlParams,
                                   HashMap<String, String> bodyParams, AsyncHttpResponseHandler responseHandler) {
        post(isSync, baseUrl, urlParams, bodyParams, responseHandler);
    }

    /** Plain GET of the url; null parameters send none. */
    public void request(String baseUrl, HashMap<String, String> urlParams,
                        AsyncHttpResponseHandler responseHandler) {
        get(false, baseUrl, urlParams == null ? new HashMap<String, String>() : urlParams, responseHandler);
    }
}
