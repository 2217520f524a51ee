/*
 * Sends signed requests to the order-list service through one AsyncHttpClient, which is created
 * with a 15 s timeout and browser-compatible cookies and is reused for every call. request and
 * requestWithBody both go through buildParams. It copies the caller's URL parameters, adds a qt
 * for the request id, fixed client fields and device fields from the phone info bundle, and then a
 * sign computed over the sorted parameters plus a token. request sends all of these as a GET
 * query, while requestWithBody puts them on the URL and sends the body map as the POST body.
 * postForm skips the base URL, the common fields and signing.
 */
package com.baidu.baidumaps.ugc.usercenter.http;

import android.os.Bundle;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;

public class WeekendHttpRequest {
    // 请求类型 start
    public static final int ORDER_LIST_REQUEST_ID = 1;          // 订单列表请求


    // 接口对应参数定义 START
    public static final String CAT_NAME_PARAM = "cat_name";
    /**
     * Public parameter names so callers can fill their maps with the expected keys; buildParams
     * itself adds none of them.
     */
    public static final String ORDER_STATUS_PARAM = "order_status";
    public static final String TIME_DIM_PARAM = "timeDim";
    public static final String TIME_END_PARAM = "time_end";
    public static final String SIZE_PARAM = "size";
    public static final String BDUSS_PARAM = "bduss";

    // 接口对应参数定义 END


    private static final String LOG_TAG = "WeekendHttpRequest";
    // timeout (millis)
    private static final int TIMEOUT_MS = 15000;
    /**
     * Path appended to BASE_URL by both request and requestWithBody.
     */
    private static final String PATH_PHPUI = "/phpui2/";
    private static final String QT_PARAM = "qt";
    private static final String ORDER_LISTS_QT = "orderlists";
    private static final String FROM_PARAM = "from";
    private static final String FROM_VALUE = "mapandroid";
    private static final String RP_FORMAT_PARAM = "rp_format";
    private static final String RP_FORMAT_PB = "pb";
    private static final String USE_PASS_PARAM = "usepass";
    private static final String BDUID_PARAM = "bduid";
    private static final String SIGN_PARAM = "sign";
    /**
     * Appended directly after the sorted query string, with no separator, before the result is
     * passed to SignUtil.sign.
     */
    private static final String SIGN_TOKEN = "YOUR_SIGN_SECRET";


    private static final int DEFAULT_REQUEST_ID = 0;
    /**
     * Evaluated once when the class is initialized, so later changes to the URL provider do not
     * reach this class.
     */
    private static final String BASE_URL = UrlProviderFactory.getUrlProvider().getMyOrderUrl();
    private static WeekendHttpRequest instance;
    private AsyncHttpClient client;

    /**
     * Sets the timeout and switches the underlying Apache client to browser-compatible cookie
     * handling before any request is sent.
     */
    private WeekendHttpRequest() {
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MS);
        HttpClientParams.setCookiePolicy(client.getHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static WeekendHttpRequest getInstance() {
        if (null == instance) {
            instance = new WeekendHttpRequest();
        }
        return instance;
    }


    /**
     * Adds the BASE_URL prefix; doGet and doPost go through it, postForm does not.
     */
    private String buildUrl(String url) {
        return BASE_URL + url;
    }

    /**
     * 发送form请求
     *
     * @param url
     */
    public void postForm(String url, HashMap<String, String> params,
                         AsyncHttpResponseHandler responseHandler) {
        // Uses url exactly as given, without BASE_URL, signing or the common parameters, so the
        // caller must pass a complete address.
        RequestParams reqParams = new RequestParams(params);
        client.post(url, reqParams, responseHandler);
    }
    /**
     * 发送Get请求
     *
     * @param url
     * @param params
     * @param responseHandler
     */
    private void doGet(String url, RequestParams params,
                       AsyncHttpResponseHandler responseHandler) {
        // Logs the full address with its parameters at error level before the request is queued.
        LogUtil2.e("geturl = " + buildUrl(url) + "?" + (null != params ? params.toString() : ""));
        client.get(buildUrl(url), params, responseHandler);
    }

    /**
     * 发送post请求
     *
     * @param url
     * @param params
     * @param responseHandler
     */
    private void doPost(String url, RequestParams params,
                        AsyncHttpResponseHandler responseHandler) {
        LogUtil2.e("posturl = " + buildUrl(url) + "  body:" + (null != params ? params.toString() : ""));
        client.post(buildUrl(url), params, responseHandler);
    }

    /**
     * Sends every parameter, sign included, in the query string of a GET to BASE_URL plus
     * /phpui2/.
     */
    public void request(int requestid, HashMap<String, String> params,
                        AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> reqParamsMap = buildParams(requestid, params, null);
        String url = PATH_PHPUI;
        RequestParams reqParams = new RequestParams(reqParamsMap);
        doGet(url, reqParams, responseHandler);
    }

    public void requestWithBody(int requestid, HashMap<String, String> urlParams,
                                HashMap<String, String> bodyParams,
                                AsyncHttpResponseHandler responseHandler) {
        // bodyParams is passed in only so the sign covers it; its entries are not copied into
        // reqParamsMap.
        HashMap<String, String> reqParamsMap = buildParams(requestid, urlParams, bodyParams);
        String url = PATH_PHPUI;
        // The signed URL parameters are sorted, encoded and placed on the address, so only
        // bodyParams travel in the POST body; for example {qt=orderlists, sign=ab} becomes
        // /phpui2/?qt=orderlists&sign=ab, with the other fields in key order.
        String postParams = buildQueryString(reqParamsMap, "&");
        RequestParams reqParams = new RequestParams(bodyParams);
        doPost(url + "?" + postParams, reqParams, responseHandler);
    }

    private HashMap<String, String> buildParams(int requestid, HashMap<String, String> urlParams,
                                                HashMap<String, String> bodyParams) {

        String linksymbol = "&";
        String token = SIGN_TOKEN;

        HashMap<String, String> paramMap;
        if (null != urlParams) {
            // Copies the caller's map so that adding fields and the sign leaves the caller's map
            // unchanged.
            paramMap = new HashMap<String, String>(urlParams);
        } else {
            paramMap = new HashMap<String, String>();
        }

        // Only id 1 (ORDER_LIST_REQUEST_ID) sets qt; any other id adds no qt and keeps whatever
        // the caller supplied.
        switch (requestid) {
            case 1:
                paramMap.put(QT_PARAM, ORDER_LISTS_QT);

                break;
        }

        // These fixed values, and the device fields below, overwrite any caller value under the
        // same key.
        paramMap.put(FROM_PARAM, FROM_VALUE);
        paramMap.put(RP_FORMAT_PARAM, RP_FORMAT_PB);
        Bundle phoneinfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // If the phone info bundle is null, the device fields are left out and the sign is
        // computed without them.
        if (phoneinfo != null) {
            paramMap.put("cpu", phoneinfo.getString("cpu"));
            paramMap.put("resid", phoneinfo.getString("resid"));
            paramMap.put("channel", phoneinfo.getString("channel"));
            paramMap.put("glr", phoneinfo.getString("glr"));
            paramMap.put("glv", phoneinfo.getString("glv"));
            paramMap.put("mb", phoneinfo.getString("mb"));
            paramMap.put("sv", phoneinfo.getString("sv"));
            paramMap.put("os", phoneinfo.getString("os"));
            // The ints become strings through concatenation; Bundle.getInt returns 0 for a missing
            // key.
            paramMap.put("dpi_x", phoneinfo.getInt("dpi_x") + "");
            paramMap.put("dpi_y", phoneinfo.getInt("dpi_y") + "");
            paramMap.put("net", phoneinfo.getString("net"));
            paramMap.put("cuid", phoneinfo.getString("cuid"));
        }

        // 签名覆盖 URL 参数与 body 参数
        if (bodyParams != null) {
            // The sign covers URL and body parameters together; a body value replaces a URL value
            // of the same key in this signing copy only, not in paramMap.
            HashMap<String, String> signParamMap = new HashMap<String, String>(paramMap);
            Iterator iter = bodyParams.keySet().iterator();
            String key;
            while (iter.hasNext()) {
                key = (String) iter.next();
                signParamMap.put(key, bodyParams.get(key));
            }
            // sign is put into the map after it is computed, so it is never part of its own input.
            paramMap.put(SIGN_PARAM, signParams(signParamMap, token, linksymbol));
        } else {
            paramMap.put(SIGN_PARAM, signParams(paramMap, token, linksymbol));
        }

        return paramMap;
    }

    private String signParams(HashMap<String, String> params, String token, String linksymbol) {
        StringBuffer sb = new StringBuffer();
        // For example, {b=2, a=1} with "&" gives a=1&b=2, and the token is then appended right
        // after the last value.
        sb.append(buildQueryString(params, linksymbol));
        sb.append(token);

        return SignUtil.sign(sb.toString());
    }

    /**
     * Joins key=value pairs in ascending String order of the keys, with linksymbol between pairs
     * and none after the last pair.
     */
    private String buildQueryString(HashMap<String, String> params, String linksymbol) {
        Iterator iter = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        String key;
        int i;
        while (iter.hasNext()) {
            al.add((String) iter.next());
        }
        // Sorting makes the output independent of HashMap iteration order, so equal maps always
        // produce the same string to sign.
        Collections.sort(al);
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < al.size(); i++) {
            key = al.get(i);
            sb.append(key);
            sb.append("=");
            String item = null;
            // With a null linksymbol, values are only URL-encoded and pairs are joined with
            // nothing between them; both callers here pass "&".
            if (linksymbol == null) {
                try {
                    item = URLEncoder.encode(params.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                } catch (NullPointerException e) {
                }
            } else {
                try {
                    // URLEncoder writes a space as "+" and "~" as %7E, and these replacements turn
                    // them into %20 and "~", so "a b~" becomes a%20b~.
                    item = URLEncoder.encode(params.get(key), "UTF-8")
                            .replaceAll("\\+", "%20")
                            .replaceAll("\\%7E", "~");
                } catch (UnsupportedEncodingException e) {
                } catch (NullPointerException e) {
                }
            }
            sb.append(item);
            if (i + 1 < al.size()) {
                if (linksymbol != null) {
                    sb.append(linksymbol);
                }
            }
        }

        return sb.toString();
    }
}
