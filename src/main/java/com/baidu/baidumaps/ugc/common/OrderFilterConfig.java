/*
 * Groups string key constants for an order update flag and for the positions of the time and type
 * filters.
 */
package com.baidu.baidumaps.ugc.common;

public class OrderFilterConfig {

    public static class Keys{
        public static final String ORDER_UPDATE_KEY = "order_update";
        public static final String TIME_FILTER_POS_KEY = "order_filter_time_pos";
        public static final String TYPE_FILTER_POS_KEY = "order_filter_type_pos";
    }
}
