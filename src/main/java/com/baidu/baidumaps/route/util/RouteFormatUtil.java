package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.mapframework.common.util.StringFormatUtils;

/**
 * Texts of the long-distance information on the car route page: distances, times, road names,
 * lanes, speed limits, and the refresh tip of each kind of information.
 */
public class RouteFormatUtil {

    private RouteFormatUtil() {
    }

    /** "850米" or "1.5公里". */
    public static String formatDistance(long meters) {
        return StringFormatUtils.formatDistanceString((int) Math.min(Math.max(meters, 0), Integer.MAX_VALUE));
    }

    /** "1小时5分钟" or "25分钟". */
    public static String formatTime(long seconds) {
        return StringFormatUtils.formatTimeString((int) Math.min(Math.max(seconds, 0), Integer.MAX_VALUE));
    }

    /** A highway; the compact card shows only the name, the detail card adds the kind. */
    public static String formatHighwayName(String name, boolean detail) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return detail && !name.endsWith("高速") ? name + "高速" : name;
    }

    public static String formatNationalRoadName(String name, boolean detail) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return detail && !name.endsWith("国道") ? name + "国道" : name;
    }

    /** "双向6车道" from a lane count, or the text as given. */
    public static String formatLane(String lanes) {
        if (TextUtils.isEmpty(lanes)) {
            return "";
        }
        return TextUtils.isDigitsOnly(lanes) ? "双向" + lanes + "车道" : lanes;
    }

    /** "限速120" from a speed, or the text as given. */
    public static String formatSpeedLimit(String speed) {
        if (TextUtils.isEmpty(speed)) {
            return "";
        }
        return TextUtils.isDigitsOnly(speed) ? "限速" + speed : speed;
    }

    /** Tip of the refresh bar for cities (1), highways (2) and service areas (3); null otherwise. */
    public static String getRefreshTip(int type) {
        switch (type) {
            case 1:
                return "沿途城市信息获取失败，点击刷新";
            case 2:
                return "沿途高速信息获取失败，点击刷新";
            case 3:
                return "沿途服务区信息获取失败，点击刷新";
            default:
                return null;
        }
    }
}
