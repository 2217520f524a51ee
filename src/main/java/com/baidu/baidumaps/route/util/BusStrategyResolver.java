/*
 * Maps a native strategy number to its RoutePlanByBusStrategy by scanning the enum values in
 * order; a value that no constant matches falls back to RECOMMEND instead of failing.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

/**
 * 公交算路策略参数转换工具
 */
public class BusStrategyResolver {

    /**
     * 从C端参数转换
     *
     * @param nativeValue 策略值
     */
    public static RoutePlanByBusStrategy fromNativeValue(int nativeValue) {
        for (RoutePlanByBusStrategy item : RoutePlanByBusStrategy.values()) {
            if (nativeValue == item.getNativeValue()) {
                return item;
            }
        }

        return RoutePlanByBusStrategy.RECOMMEND;
    }
}
