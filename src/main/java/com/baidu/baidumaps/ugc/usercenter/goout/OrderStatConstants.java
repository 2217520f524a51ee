/*
 * Constant strings for statistics logging: event names in the form page.action, the da_src key,
 * two page identifiers and a key for a status category name.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class OrderStatConstants {
    public static final String STAT_FILTER_CLICK = "MyOrderPagePG.filterClick";
    public static final String STAT_GO_TO_PAY_CLICK = "MyOrderPagePG.goToPayClick";
    public static final String STAT_CLEAN_CLICK = "OrderFilterPG.cleanClick";
    public static final String STAT_DELETE_CLICK = "MyOrderPagePG.deleteClick";

    public static final String SRC_KEY = "da_src";

    public static final String PAGE_ORDER_CENTER = "order_center_page";
    public static final String PAGE_ORDER_CENTER_TOTAL = "order_center_page_total";

    public static final String STATUS_CAT_NAME_KEY = "status_cat_name";
}
