package com.baidu.mapframework.component2.download;

import android.text.TextUtils;

/**
 * 组件版本号比较，版本号形如 "1.2.10"，逐段按数字比较
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * @return 大于 0 表示 v1 较新，0 表示相同，小于 0 表示 v2 较新；空版本最旧
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.equals(v1, v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
