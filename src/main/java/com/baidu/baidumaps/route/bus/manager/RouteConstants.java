/*
 * Groups string constants for bus search: page names and a show key.
 */
package com.baidu.baidumaps.route.bus.manager;

/**
 * 公交搜索常用常量
 */
public class RouteConstants {
    public static class PageNames {
        public static final String BUS = "bus";
        public static final String BUS_HOME = "BusHomeSC";
        public static final String BUS_LIST = "BusListSC";
    }

    public static class ShowConstants {
        public static final String SHOW = "show";
    }
}
