package com.baidu.baidumaps.ugc.usercenter.http;

import com.baidu.platform.comapi.util.MD5;

/**
 * Request signatures: the MD5 of the sorted query string with the token appended.
 */
public class SignUtil {

    public static String sign(String text) {
        return MD5.getMD5String(text == null ? "" : text);
    }
}
