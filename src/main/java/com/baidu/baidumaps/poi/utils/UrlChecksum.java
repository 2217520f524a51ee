/*
 * Computes an integer checksum from the part of a URL's url query parameter before its first dot.
 */
package com.baidu.baidumaps.poi.utils;

import android.net.Uri;

public class UrlChecksum {
    //计算checksum
    //参数说明:
    //domain :需要计算的url
    public static int computeChecksum(String domain, long n, int k, int s) {
        // Returns 0 for a null or empty input, or a url parameter that is missing, has no dot or
        // is empty before the dot, since each of these throws or fails a check inside the try.
        if (domain != null && domain.length() > 0) {
            String url;
            try{
                Uri uriTarget = Uri.parse(domain);
                if (uriTarget == null) {
                    return 0;
                }
                url = uriTarget.getQueryParameter("url");
                int endIndex = url.indexOf(".");
                url = url.substring(0, endIndex);
                if (url == null || url.length() == 0) {
                    return 0;
                }
            }catch (Exception e){
                return 0;
            }
            long m;
            int checksum = 0;
            int c;
            // Sums m characters picked at index s*i mod length, where m = n*k % 99 + 9, which is 9
            // to 107 when n*k is not negative. With n=2, k=5, s=3 on "abcd", m is 19 and the
            // indexes run 0, 3, 2, 1, 0 and so on.
            m = n * k % 99;  //计算m
            m = m + 9;
            for (int i = 0; i < m; ++i) {
                c = url.charAt(s * i % url.length());  //取c
                checksum += c;
            }
            return checksum;
        }
        return 0;
    }
}
