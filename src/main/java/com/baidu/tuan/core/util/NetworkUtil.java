package com.baidu.tuan.core.util;

public class NetworkUtil {

    public static boolean isHttps(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
