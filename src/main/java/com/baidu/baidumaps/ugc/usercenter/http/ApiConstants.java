/*
 * Holds the constants for this HTTP package: an app name, a session error code, signing and app
 * credentials, and the bduss key name.
 */
package com.baidu.baidumaps.ugc.usercenter.http;

public class ApiConstants {
    public static final String APP_NAME = "PHPUI";
    public static final int SESSION_ERROR_CODE = 100005;
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public static final String BDUSS_KEY = "bduss";
}
