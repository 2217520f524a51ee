package com.baidu.mapframework.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

/**
 * 网页地址的判断：是否本应用自有域名、是否可信、是否合法
 */
public final class WebViewUtils {

    /**
     * 本应用自有的域名（含其子域名）
     */
    private static final String[] OWN_DOMAINS = {
            "map.example",
            "maps.example",
            "acme.example",
            "wallet.example",
            "components.example"
    };

    private WebViewUtils() {
    }

    private static String host(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String host = Uri.parse(url.trim()).getHost();
            return host == null ? null : host.toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 自有域名下的 http(s) 地址
     */
    public static boolean isBaiduUrl(String url) {
        if (!isHttp(url)) {
            return false;
        }
        String host = host(url);
        if (host == null) {
            return false;
        }
        // The program's own server, wherever the setting puts it.
        if (host.equals(host(DefaultUrlProvider.serverBase()))) {
            return true;
        }
        for (String domain : OWN_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 可向其开放客户端能力的地址：自有域名
     */
    public static boolean isTrustedUrl(String url) {
        return isBaiduUrl(url);
    }

    public static boolean isUrlAllowed(String url) {
        return isBaiduUrl(url);
    }

    public static boolean isWhiteListUrl(String url) {
        return isBaiduUrl(url);
    }

    /**
     * 带主机名的 http(s) 地址
     */
    public static boolean isValidUrl(String url) {
        return isHttp(url) && !TextUtils.isEmpty(host(url));
    }

    /**
     * 可在网页容器中打开的地址：http(s) 或应用内置页面
     */
    public static boolean isLegalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isValidUrl(url) || url.startsWith("file:///android_asset/");
    }
}
