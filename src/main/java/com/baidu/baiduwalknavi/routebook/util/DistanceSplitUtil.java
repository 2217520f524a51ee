package com.baidu.baiduwalknavi.routebook.util;

/**
 * Splits a formatted distance such as "1.2公里" into its unit and its number: the result is
 * {unit, number} ({"公里", "1.2"}); text without digits gives {text, ""}.
 */
public class DistanceSplitUtil {
    public static String[] splitNumberAndUnit(String text) {
        if (text == null) {
            return new String[]{"", ""};
        }
        int end = 0;
        while (end < text.length()) {
            char c = text.charAt(end);
            if ((c >= '0' && c <= '9') || c == '.' || c == '-') {
                end++;
            } else {
                break;
            }
        }
        return new String[]{text.substring(end), text.substring(0, end)};
    }
}
