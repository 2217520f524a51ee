/*
 * Shared constants for the order list: numeric request codes, string keys for query and page
 * parameters, the fixed choices for the time and category filters, and a map from an order type
 * number to a package name.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderConstants {
    public static final String ORDER_BIZ_ID = "2000";
    public static final int CODE_ORDER_LIST = 61120001;
    public static final int CODE_ORDER_DETAIL = 61120002;
    public static final int CODE_ORDER_PAY = 61130001;
    public static final String ORDER_DETAIL_PAGE = "order_detail";
    public static final String ORDER_SOURCE_URL_KEY = "order_source_url";
    public static final String ORDER_NO_KEY = "order_no";
    public static final String ACTION_KEY = "action";
    public static final String TPL_KEY = "tpl";
    public static final String PAY_ACTION = "pay";


    /**
     * Time filter choices in display order, with values "0" to "4"; final fixes only the
     * reference, so these lists and their FilterOption objects, selected flag included, are one
     * mutable set shared by every user.
     */
    public static final ArrayList<FilterOption> TIME_FILTERS = new ArrayList<FilterOption>() {{
        add(new FilterOption("全部", "0"));
        add(new FilterOption("一个月内", "1"));
        add(new FilterOption("三个月内", "2"));
        add(new FilterOption("半年内", "3"));
        add(new FilterOption("一年内", "4"));
    }};

    /**
     * Category choices in display order; the first carries an empty value and the rest single
     * letters from "a" to "o".
     */
    public final static ArrayList<FilterOption> CATEGORY_FILTERS = new ArrayList<FilterOption>() {{
        add(new FilterOption("全部", ""));
        add(new FilterOption("旅游", "a"));
        add(new FilterOption("酒店", "b"));
        add(new FilterOption("电影", "c"));
        add(new FilterOption("娱乐","d"));
        add(new FilterOption("出行","e"));
        add(new FilterOption("教育","f"));
        add(new FilterOption("美食","g"));
        add(new FilterOption("房产","h"));
        add(new FilterOption("购物","i"));
        add(new FilterOption("美容保健","j"));
        add(new FilterOption("医疗","k"));
        add(new FilterOption("团购","l"));
        add(new FilterOption("生活服务","m"));
        add(new FilterOption("其他服务","n"));
        add(new FilterOption("外卖","o"));
    }};

    /**
     * Order type to package name; several types map to an empty string, while an unlisted type
     * gets null from get, so callers must tell those two cases apart.
     */
    public final static HashMap<Integer, String> PACKAGE_BY_TYPE = new HashMap<Integer, String>() {{
        put(1, "");
        put(2, "map.android.baidu.cater");
        put(4, "map.android.baidu.rentcar");
        put(5, "map.android.baidu.bus");
        put(6, "map.android.baidu.scenery");
        put(7, "map.android.baidu.oil");
        put(8, "map.android.baidu.carwash");
        put(9, "map.android.baidu.drive");
        put(10, "");
        put(12, "map.android.baidu.groupon");
        put(13, "");
        put(14, "");
        put(15, "");
        put(16, "");
        put(17, "");
        put(53, "map.android.baidu.lbc");
        put(54, "map.android.baidu.rentcar");
    }};

}
