/*
 * Builds, signs and sends HTTP requests for the footprint service through one shared asynchronous
 * client. A caller picks a REQUEST_ id and calls requestGet or requestPost. Both pass through
 * buildParams, which adds the type or action value for that id, the account session token, device
 * fields from the phone info bundle and an MD5 sign. The id then picks the path appended to the
 * footprint base url (or, for footmap, the footmap base url), and an optional file is attached.
 * signParams and encodeParams walk keys in the same sorted order, and withoutBduss strips the
 * token from maps before they are logged.
 */
package com.baidu.baidumaps.track.footprint;

import android.os.Bundle;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;

public class FootprintRequester {
    private static final String EMPTY_PATH_ALT = "";
    private static final String DOWNLOAD_PATH = "download.php";
    private static final String SHARE_PATH = "share.php";
    private static final String REGION_PATH = "region.php";
    private static final String EMPTY_PATH = "";
    private static final String EXPLORE_PATH = "explore.php";
    private static final String NEARBY_PATH = "nearbysearch.php";
    private static final String MOMENTS_PATH = "moments.php";
    private static final String TYPE_KEY = "type";

    /**
     * Request ids: each one selects the type or action value in buildParams, and requestGet or
     * requestPost maps it to a path; an id not listed in a method's switch gets no path from that
     * method.
     */
    public static final int REQUEST_CREATE = 1;
    public static final int REQUEST_NAVI_FILE = 2;
    public static final int REQUEST_EMPTY = 3;
    public static final int REQUEST_SUMMARY = 4;
    public static final int REQUEST_FOOTMAP = 5;
    public static final int REQUEST_SHARE = 6;
    public static final int REQUEST_UPDATE = 7;
    public static final int REQUEST_GET = 8;
    public static final int REQUEST_STATUS = 9;
    public static final int REQUEST_INFO = 10;
    public static final int REQUEST_REGION = 11;
    public static final int REQUEST_LIST = 12;
    public static final int REQUEST_DATA = 13;

    private static final String VALUE_CREATE = "create";
    private static final String NAVI_FILE = "navi_file";
    private static final String SNAP_FILE = "snap_file";
    private static final String EMPTY_TYPE = "";
    private static final String SUMMARY = "summary";
    private static final String EMPTY_ACTION = "";
    private static final String FOOTMAP = "footmap";
    private static final String ACTION_KEY = "action";
    private static final String UPDATE = "update";
    private static final String GET = "get";
    private static final String GET_STATUS = "getstatus";
    private static final String GET_INFO = "getinfo";
    private static final String BDUSS_KEY = "bduss";
    private static final String GET_REGION_DATA = "getregiondata";
    private static final String LIST = "list";
    private static final String DATA = "data";
    private static final String SIGN_KEY = "sign";
    private static final int REQUEST_DEFAULT = 0;


    /**
     * Timeout in milliseconds passed to the client's setTimeout, that is 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private static FootprintRequester instance = null;
    /**
     * Base urls are read once from the url provider when the class loads; footMapUrl is used only
     * by REQUEST_FOOTMAP posts.
     */
    private static String footPrintUrl = UrlProviderFactory.getUrlProvider().getFootPrintUrl();
    private static final String footMapUrl = UrlProviderFactory.getUrlProvider().getFootMapUrl();
    public static final String EMPTY_VALUE = "";
    private AsyncHttpClient client = null;

    /**
     * Private so that the instance from getInstance owns the one client; the cookie policy is set
     * on the underlying Apache HttpClient to browser compatibility.
     */
    private FootprintRequester() {
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MS);
        HttpClientParams.setCookiePolicy(client.getHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
    }

    /**
     * Lazily creates the instance on the first call and returns that same instance afterwards.
     */
    public static FootprintRequester getInstance() {
        if (instance == null) {
            instance = new FootprintRequester();
        }
        return instance;
    }

    /**
     * Sends a GET to the footprint base url plus the id's path; every built parameter, including
     * token and sign, travels in RequestParams, and so does the file if there is one.
     */
    public void requestGet(int requestid, HashMap<String, String> params, File file, AsyncHttpResponseHandler responseHandler) {
        // bodyParams is null here, so buildParams puts the token into the url map and signs that
        // map alone.
        HashMap<String, String> reqParamsMap = buildParams(requestid, params, null);
        String url = null;
        String basicUrl = footPrintUrl;
        switch (requestid) {
            case REQUEST_NAVI_FILE:
                url = DOWNLOAD_PATH;
                break;
            case REQUEST_EMPTY:
                url = EMPTY_PATH;
                break;
            case REQUEST_REGION:
                url = REGION_PATH;
                break;
            default:
                break;
        }

        RequestParams reqParams = new RequestParams(reqParamsMap);
        // REQUEST_DATA attaches the file under snap_file and every other id under navi_file; a
        // missing file is only logged and the request still goes out without it.
        if (file != null) {
            try {
                switch (requestid) {
                    case REQUEST_DATA:
                        reqParams.put(SNAP_FILE, file);
                        break;
                    default:
                        reqParams.put(NAVI_FILE, file);
                        break;
                }
            } catch (FileNotFoundException e) {
                LogUtil2.error(FootprintRequester.class.getSimpleName(), "exception", e);
            }
        }
        // Logs the caller's params rather than the built map, so the added token and sign do not
        // appear.
        LogUtil2.debug("geturl = " + basicUrl + url + "?" + (params != null ? params.toString() : ""));
        client.get(basicUrl + url, reqParams, responseHandler);
    }

    /**
     * Sends a POST whose query string carries the signed url parameters and whose body carries
     * bodyParams plus the session token; a non-null bodyParams passed by the caller is modified in
     * place, since the token is put into it.
     */
    public void requestPost(int requestid, HashMap<String, String> params, HashMap<String, String> bodyParams, File file, AsyncHttpResponseHandler responseHandler) {
        // With bodyParams non-null the token goes into the body map and the sign covers url and
        // body fields together; with null the token sits in the url map while signing.
        HashMap<String, String> reqParamsMap = buildParams(requestid, params, bodyParams);
        String url = null;
        String basicUrl = footPrintUrl;
        switch (requestid) {
            case REQUEST_CREATE:
            case REQUEST_SHARE:
                url = SHARE_PATH;
                break;
            case REQUEST_SUMMARY:
                url = EXPLORE_PATH;
                break;
            case REQUEST_FOOTMAP:
                // Only footmap requests switch away from the footprint base url.
                basicUrl = footMapUrl;
                url = SHARE_PATH;
                break;
            case REQUEST_UPDATE:
            case REQUEST_GET:
            case REQUEST_STATUS:
                url = EMPTY_PATH;
                break;
            case REQUEST_INFO:
                url = NEARBY_PATH;
                break;
            case REQUEST_LIST:
                url = MOMENTS_PATH;
                break;
            case REQUEST_DATA:
                url = MOMENTS_PATH;
                break;
            default:
                break;
        }


        // The session token stays in the url only for the summary request
        if (reqParamsMap != null && reqParamsMap.containsKey(BDUSS_KEY)) {
            // The token was in the signed set either way; dropping it from the url only moves it,
            // because the body receives it below, so the server still gets every signed field.
            if (REQUEST_SUMMARY != requestid) {
                reqParamsMap.remove(BDUSS_KEY);
            }
        }
        // Encoded after the removal and after sign was added, so the query holds the sign but not
        // the token, except for summary when bodyParams was null.
        String postParams = encodeParams(reqParamsMap);
        if (bodyParams == null) {
            bodyParams = new HashMap<String, String>();

        }
        // Puts the token into the body for every post; for a map that already went through
        // buildParams this writes the same key again with a fresh read.
        bodyParams.put(BDUSS_KEY, AccountManager2.getInstance().getBduss());
        RequestParams reqParams = new RequestParams(bodyParams);
        if (file != null) {
            try {
                switch (requestid) {
                    case REQUEST_DATA:
                        reqParams.put(SNAP_FILE, file);
                        break;
                    default:
                        reqParams.put(NAVI_FILE, file);
                        break;

                }
            } catch (FileNotFoundException e) {
                LogUtil2.error(FootprintRequester.class.getSimpleName(), "exception", e);
            }
        }
        LogUtil2.debug("posturl = " + basicUrl + url + "?" + withoutBduss(reqParamsMap) + "  body:" + withoutBduss(bodyParams));
        // The encoded query is appended to the url by hand, so reqParams holds only the body
        // fields and the file.
        client.post(basicUrl + url + "?" + postParams, reqParams, responseHandler);
    }

    /**
     * Always returns a new map, never null; the caller's urlParams is left untouched while a given
     * bodyParams gains the token.
     */
    private HashMap<String, String> buildParams(int requestid, HashMap<String, String> urlParams, HashMap<String, String> bodyParams) {
        HashMap<String, String> paramMap = null;
        if (urlParams != null) {
            paramMap = new HashMap<String, String>(urlParams);
        } else {
            paramMap = new HashMap<String, String>();
        }
        switch (requestid) {
            case REQUEST_CREATE:
                paramMap.put(TYPE_KEY, VALUE_CREATE);
                break;
            case REQUEST_NAVI_FILE:
                paramMap.put(TYPE_KEY, NAVI_FILE);
                break;
            case REQUEST_EMPTY:
                paramMap.put(TYPE_KEY, EMPTY_TYPE);
                break;
            case REQUEST_SUMMARY:
                paramMap.put(TYPE_KEY, SUMMARY);
                break;
            case REQUEST_FOOTMAP:
                paramMap.put(ACTION_KEY, VALUE_CREATE);
                paramMap.put(EMPTY_ACTION, FOOTMAP);
                break;
            case REQUEST_UPDATE:
                paramMap.put(TYPE_KEY, UPDATE);
                break;
            case REQUEST_GET:
                paramMap.put(TYPE_KEY, GET);
                break;
            case REQUEST_STATUS:
                paramMap.put(TYPE_KEY, GET_STATUS);
                break;
            case REQUEST_INFO:
                paramMap.put(TYPE_KEY, GET_INFO);
                break;
            case REQUEST_REGION:
                paramMap.put(TYPE_KEY, GET_REGION_DATA);
                break;
            case REQUEST_LIST:
                paramMap.put(TYPE_KEY, LIST);
                break;
            case REQUEST_DATA:
                paramMap.put(TYPE_KEY, DATA);
                break;
            default:
                break;
        }
        // The token goes into the map sent as the body when one exists, otherwise into the url
        // map.
        if (bodyParams != null) {
            bodyParams.put(BDUSS_KEY, AccountManager2.getInstance().getBduss());
        } else {
            paramMap.put(BDUSS_KEY, AccountManager2.getInstance().getBduss());
        }
        // Device fields are added only when the bundle is non-null; the dpi values are ints and
        // become strings by concatenation.
        Bundle phoneinfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        if (phoneinfo != null) {
            paramMap.put("cpu", phoneinfo.getString("cpu"));
            paramMap.put("resid", phoneinfo.getString("resid"));
            paramMap.put("channel", phoneinfo.getString("channel"));
            paramMap.put("", phoneinfo.getString(""));
            paramMap.put("", phoneinfo.getString(""));
            paramMap.put("", phoneinfo.getString(""));
            paramMap.put("", phoneinfo.getString(""));
            paramMap.put("", phoneinfo.getString(""));
            paramMap.put("dpi_x", phoneinfo.getInt("dpi_x") + EMPTY_VALUE);
            paramMap.put("dpi_y", phoneinfo.getInt("dpi_y") + EMPTY_VALUE);
            paramMap.put("net", phoneinfo.getString("net"));
            paramMap.put("cuid", phoneinfo.getString("cuid"));
        }


        // The signature covers the url parameters and the body parameters together
        if (bodyParams != null) {
            // Signs a merged copy so body fields do not leak into the returned url map; a body key
            // equal to a url key overrides it in the signed copy.
            HashMap<String, String> signParamMap = new HashMap<String, String>(paramMap);
            Iterator<String> iterator = bodyParams.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                signParamMap.put(key, bodyParams.get(key));
            }
            // sign is added after signing, so the sign itself is never part of the signed string.
            paramMap.put(SIGN_KEY, signParams(signParamMap, EMPTY_VALUE));
        } else {
            paramMap.put(SIGN_KEY, signParams(paramMap, EMPTY_VALUE));
        }
        LogUtil2.debug("param=" + withoutBduss(paramMap).toString());

        return paramMap;
    }

    /**
     * MD5 over the sorted, url-encoded key=value pairs followed by the token.
     */
    public String signParams(HashMap<String, String> params, String token) {
        // Keys are sorted by String natural order so the result does not depend on HashMap
        // iteration order; for example {b=2, a=1} with token t hashes the string a=1&b=2t.
        Iterator<String> it = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        String hey = null;
        while (it.hasNext()) {
            hey = it.next();
            al.add(hey);
        }
        Collections.sort(al);
        StringBuffer sb = new StringBuffer();
        String item = null;
        String key = null;
        for (int i = 0; i < al.size(); i++) {
            key = al.get(i);
            sb.append(key);
            sb.append("=");
            item = URLEncodeUtils.urlEncode(params.get(key));
            sb.append(item);
            // The separator goes only between pairs, so the string has no trailing &.
            if ((i + 1) < al.size()) {
                sb.append("&");
            }
        }
        LogUtil2.debug(" SIGN_BE = " + withoutBduss(params));
        return MD5.getMD5String(sb.toString() + token);
    }

    /**
     * Produces the same sorted key=encoded-value string as signParams, without token or hash, so
     * the query built from a map matches what was signed from it when no body fields were merged
     * in.
     */
    public String encodeParams(HashMap<String, String> params) {
        Iterator<String> it = params.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        String hey = null;
        while (it.hasNext()) {
            hey = it.next();
            al.add(hey);
        }
        Collections.sort(al);
        StringBuffer sb = new StringBuffer();
        String item = null;
        String key = null;
        for (int i = 0; i < al.size(); i++) {
            key = al.get(i);
            sb.append(key);
            sb.append("=");
            item = URLEncodeUtils.urlEncode(params.get(key));
            sb.append(item);
            if ((i + 1) < al.size()) {
                sb.append("&");
            }
        }
        LogUtil2.debug(" ENCODE = " + withoutBduss(params));
        return sb.toString();
    }

    /**
     * Copy of the parameters without the session token, for logging.
     */
    private static HashMap<String, String> withoutBduss(HashMap<String, String> params) {
        // Works on a copy so the map that is actually sent keeps its token; a null argument would
        // throw from the HashMap copy constructor.
        HashMap<String, String> safeParams = new HashMap<String, String>(params);
        safeParams.remove(BDUSS_KEY);
        return safeParams;
    }
}
