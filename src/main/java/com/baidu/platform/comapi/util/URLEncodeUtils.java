package com.baidu.platform.comapi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** UTF-8 URL encoding that never throws; null gives "". */
public class URLEncodeUtils {
    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
