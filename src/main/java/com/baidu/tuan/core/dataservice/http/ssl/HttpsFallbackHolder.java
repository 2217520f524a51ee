/*
 * Tracks whether a request has been switched from https to http and decides when that switch is
 * allowed. fallbackToHttp switches only an https URL whose request permits automatic fallback, and
 * only once per holder. backToHttps restores https on an http URL, but only after such a switch.
 * The static helpers rewrite just the scheme prefix of a URL string. The hasFallbackToHttp flag is
 * the holder's only state and this class never clears it, so after one fallback the same holder
 * refuses further fallbacks, even after backToHttps.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.http.HttpRequest;

import java.util.regex.Pattern;

/**
 * https降级策略。 会尝试换成http协议的方式进行请求
 * 1、请求时不是https，都不支持 2、请求时不支持自动降级到http，不支持 3、请求时已经进行过http降级，不再尝试
 */
public class HttpsFallbackHolder {

    private static final Pattern httpsPattern = Pattern.compile("https://");
    private static final Pattern httpPattern = Pattern.compile("http://");

    public boolean hasFallbackToHttp = false;

    public HttpsFallbackHolder() {

    }

    /**
     * Returns false for a null request, an empty or non-https URL, a request whose
     * autoFallbackToHttp() is false, or a holder that has already fallen back once.
     */
    public boolean canFallbackToHttps(HttpRequest req) {
        boolean canFallback = false;

        if (req != null) {
            String url = req.url();
            if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                // 如果支持自动降级，但尚未降级，则允许请求降级
                if (req.autoFallbackToHttp() && (!hasFallbackToHttp)) {
                    canFallback = true;
                }
            }
        }

        return canFallback;
    }

    public boolean fallbackToHttp(HttpRequest req) {
        boolean fallback = true;
        if (canFallbackToHttps(req)) {
            hasFallbackToHttp = true;
            req.useHttps(false);
        } else {
            fallback = false;
        }

        return fallback;
    }

    public boolean backToHttps(HttpRequest req) {
        boolean goHttps = false;
        String url = null;
        if (null != req) {
            url = req.url();
            // This also requires an earlier fallback by this holder, so a request that began on
            // plain http is left unchanged.
            if (hasFallbackToHttp && (!TextUtils.isEmpty(url)) && url.startsWith("http://")) {
                req.useHttps(true);
                goHttps = true;
            }
        }
        return goHttps;
    }

    public static String transformToHttps(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                return httpPattern.matcher(url).replaceFirst("https://");
            }
        }
        return url;
    }

    public static String transformToHttp(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://")) {
                return httpsPattern.matcher(url).replaceFirst("http://");
            }
        }
        return url;
    }

}
