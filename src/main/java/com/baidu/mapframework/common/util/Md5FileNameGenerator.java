package com.baidu.mapframework.common.util;

import com.baidu.platform.comapi.util.MD5;

/**
 * Names a cache file after a URL: the MD5 of the URL in hex.
 */
public class Md5FileNameGenerator {

    public String generate(String url) {
        return url == null ? null : MD5.getMD5String(url);
    }
}
