/*
 * Holds the statistics keys for subway module views and clicks and the detail page, plus one
 * helper that adds the region argument to the control log.
 */
package com.baidu.baidumaps.poi.utils;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * 地铁相关日志
 *
 */

public class SubwayStatistics {

    public static final String LINE_MODULE = "subway.line.module";
    public static final String LINE_MODULE_CLICK = "subway.line.module.click";
    public static final String POI_MODULE = "subway.poi.module";
    public static final String POI_MODULE_CLICK = "subway.poi.module.click";
    public static final String SHOP_MODULE = "subway.shop.module";
    public static final String SHOP_MODULE_CLICK = "subway.shop.module.click";
    public static final String EXIT_MODULE = "subway.exit.module";
    public static final String EXIT_MODULE_CLICK = "subway.exit.module.click";

    public static final String REGION_KEY = "region";

    public static final String DETAIL_PAGE = "subway.detail.page";

    /**
     * 记录 region 参数
     *
     */
    public static void logRegion() {
        // Adds REGION_KEY with the fixed value 2912 to ControlLogStatistics; it only sets the
        // argument and logs no event itself.
        ControlLogStatistics.getInstance().addArg(REGION_KEY, 2912);
    }

}
