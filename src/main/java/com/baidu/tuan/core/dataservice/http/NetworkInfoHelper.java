package com.baidu.tuan.core.dataservice.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;

/**
 * 网络类型信息：wifi、2g、3g、4g，以及旧式wap接入点的代理
 */
public class NetworkInfoHelper {
    private final Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    private NetworkInfo activeInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return "wifi"、"2g"、"3g"、"4g"，无网络时为"unknown"
     */
    public String getNetworkInfo() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "3g";
        }
    }

    /**
     * 旧式wap接入点（cmwap、uniwap、3gwap为10.0.0.172，ctwap为10.0.0.200）需要走代理，其他情况为null
     */
    public HttpHost getWapCompatProxyHttpHost() {
        NetworkInfo info = activeInfo();
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        String extra = info.getExtraInfo();
        if (extra == null) {
            return null;
        }
        extra = extra.toLowerCase();
        if (extra.startsWith("cmwap") || extra.startsWith("uniwap") || extra.startsWith("3gwap")) {
            return new HttpHost("10.0.0.172", 80);
        }
        if (extra.startsWith("ctwap")) {
            return new HttpHost("10.0.0.200", 80);
        }
        return null;
    }
}
