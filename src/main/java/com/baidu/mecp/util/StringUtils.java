package com.baidu.mecp.util;

public class StringUtils {

    /**
     * null、空串或只有空白时为true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
