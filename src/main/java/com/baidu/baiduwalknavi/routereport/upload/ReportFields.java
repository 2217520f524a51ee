/*
 * Holds the parameter names for a route report upload: the reported point and name, the issue
 * category, text, photo, screenshot and voice attachments, the route's start and end points, the
 * city, and client identifiers.
 */
package com.baidu.baiduwalknavi.routereport.upload;

/**
 * The values are the literal keys sent to the server, so changing a value changes the request
 * format.
 */
public class ReportFields {
    public static final String USER_POINT = "user_point";
    public static final String POINT = "point";
    public static final String NAME = "name";
    public static final String BUSINESS_TRIGGER = "business_trigger";
    public static final String PARENT_TYPE = "parent_type";
    public static final String SUB_TYPE = "sub_type";
    public static final String CONTENT = "content";
    public static final String PIC = "pic";
    public static final String PHOTO_POINT = "photo_point";
    public static final String SCREENSHOT_PIC = "screenshot_pic";
    public static final String VOICE = "voice";
    public static final String FROM_POINT = "from_point";
    public static final String FROM_NAME = "from_name";
    public static final String FROM_UID = "from_uid";
    public static final String TO_POINT = "to_point";
    public static final String TO_NAME = "to_name";
    public static final String TO_UID = "to_uid";
    public static final String CITY_ID = "cityid";
    public static final String CITY_NAME = "city_name";
    public static final String OS = "os";
    public static final String OS_VERSION = "osv";
    public static final String SV = "sv";
    public static final String CUID = "cuid";
    public static final String BDUSS = "bduss";

    public static final int DEFAULT_FLAG = 0;
}
