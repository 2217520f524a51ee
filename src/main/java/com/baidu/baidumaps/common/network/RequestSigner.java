/*
 * Builds an MD5 request signature from a parameter map and a key, and exposes the parameter names
 * and base URL used with it. The signature covers the sorted, URL-encoded parameters followed by
 * the key.
 */
package com.baidu.baidumaps.common.network;

import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class RequestSigner {

    public static final int API_VERSION = 2;
    /**
     * Evaluated once at class load from the URL provider, so later provider changes are not
     * reflected here.
     */
    public static final String UGC_API_BASE_URL = UrlProviderFactory.getUrlProvider().getUGCUrl() + "/api/";

    public static final String PARAM_SYS_BDUSS = "sysbduss";
    public static final String PARAM_CUID = "cuid";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_TIMESTAMP = "timestamp";
    public static final String PARAM_TIMESTAMP_ALT = "timestamp";
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static final String PARAM_SYS_PRODUCT_NAME = "sysproductname";
    public static final String PARAM_SYS_DEVICE_NAME = "sysdevicename";
    public static final String PARAM_SYS_PRODUCT_VERSION = "sysproductversion";
    public static final String PARAM_SYS_DEVICE_VERSION = "sysdeviceversion";
    public static final String PARAM_SYS_DEVICE_SYSTEM = "sysdevicesystem";

    /**
     * Sorts the keys lexicographically and appends key=encodedValue for each with no separator,
     * then appends ak and hashes the result. For example, {b: "x y", a: "1"} with ak k gives
     * a=1b=x+yk. If encoding fails, the key and = are still written without a value.
     */
    public static String signParams(HashMap<String, String> params,String ak) {

        Iterator<String> it = params.keySet().iterator();
        ArrayList<String> al = new ArrayList();
        while (it.hasNext())
            al.add(it.next());
        Collections.sort(al);
        String key;
        StringBuffer origin = new StringBuffer();
        for (Iterator i = al.iterator(); i.hasNext();) {
            key = (String) i.next();
            origin.append(key);
            origin.append("=");
            try {
                String item = URLEncoder.encode(params.get(key),"UTF-8");
                origin.append(item);
            } catch (UnsupportedEncodingException e1) {
            }
        }
        origin.append(ak);
        return MD5.getMD5String(origin.toString());
    }

    /**
     * Signs with the built-in SIGN_SECRET as the key.
     */
    public static String signParams(HashMap<String, String> params) {

       return signParams(params,SIGN_SECRET);
    }

}
