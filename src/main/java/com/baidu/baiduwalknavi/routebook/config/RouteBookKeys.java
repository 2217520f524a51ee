/*
 * String key constants for route book values. Sharing them lets the code that stores a value and
 * the code that reads it back use the same name, and each key is distinct.
 */
package com.baidu.baiduwalknavi.routebook.config;

public final class RouteBookKeys {
    public static final String KEY_BRIEF = "rb_brief_key";
    public static final String KEY_BRIEF_LIST = "rb_brief_list_key";
    public static final String KEY_CITY_NAME = "rb_cityname_key";
    public static final String KEY_CITY_ID = "rb_cityid_key";
    public static final String KEY_KEEPSAKE = "rb_keepsake_key";
    public static final String KEY_NAME = "rb_name_key";
    public static final String KEY_TYPE = "rb_type_key";
    public static final String KEY_CID = "rb_cid_key";
    public static final String KEY_SID = "rb_sid_key";
    public static final String KEY_IS_MINE = "rb_is_mine";
    /**
     * Unlike the keys above, the last three have no rb_ prefix.
     */
    public static final String KEY_LAUNCH_SUG_REASON = "launch_sug_page_reason_key";
    public static final String KEY_NODE_CHANGE_INDEX = "node_change_index";
    public static final String KEY_CHANGE_NODE_WAY = "the_way_for_change_node";
}
