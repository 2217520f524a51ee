package com.baidu.baidumaps.ugc.usercenter.http;

import com.baidu.platform.comapi.util.MD5;

/**
 * Short digests of request text (MD5, lower-case hex).
 */
public class StringDigest {

    public static String digest(String text) {
        return MD5.getMD5String(text == null ? "" : text);
    }
}
