/*
 * Builds the form fields for a voice error-report upload: app identity, request time, the reported
 * place, the signed-in account, the current location, the device id and a token. buildParams reads
 * the account, location and device singletons at call time, so each call reflects the state at
 * that moment. The time field and the token are computed from the same second count, so the two
 * values sent together stay consistent.
 */
package com.baidu.baidumaps.ugc.erroreport.report;

import android.text.TextUtils;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

public class ErrorReportParams {

    private ErrorReportParams() {
    }

    public static final String APP_NAME_VALUE = "map_na_android";
    public static final String VERSION_VALUE = "v1";
    public static final String TOKEN_KEY = "token";
    public static final String APP_KEY = "app";
    public static final String VERSION_KEY = "version";
    public static final String TIME_KEY = "time";
    public static final String UID_KEY = "uid";
    public static final String POI_NAME_KEY = "poi_name";
    public static final String VOICE_KEY = "voice";
    public static final String BDUSS_KEY = "bduss";
    public static final String UNAME_KEY = "uname";
    public static final String POINT_KEY = "point";
    public static final String OS_TYPE_KEY = "os_type";
    public static final String OS_TYPE_VALUE = "android";
    public static final String CUID_KEY = "cuid";
    public static final String SOURCE_KEY = "source";
    public static final int SOURCE_VALUE = 1;
    /**
     * Resolved once, when the class loads, from whatever upload host the URL provider reports at
     * that time.
     */
    public static final String UPLOAD_URL = UrlProviderFactory.getUrlProvider().getUploadPicUrl() + "/ifix/problem/addvoiceproblem";
    public static final int TIMEOUT_MS = 30000;
    public static final String SECRET_KEY = "YOUR_TOKEN_SECRET";

    public static HashMap<String, String> buildParams(String uid,
                                                      String poiName) {
        // Whole seconds, not milliseconds; the same value goes into both TIME_KEY and the token
        // below.
        long timeSecs = System.currentTimeMillis() / 1000L;

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put(APP_KEY, APP_NAME_VALUE);
        paramMap.put(VERSION_KEY, VERSION_VALUE);
        paramMap.put(TIME_KEY, String.valueOf(timeSecs));
        paramMap.put(UID_KEY, uid);
        paramMap.put(POI_NAME_KEY, poiName);
        paramMap.put(BDUSS_KEY, AccountManager2.getInstance().getBduss());
        paramMap.put(UNAME_KEY, AccountManager2.getInstance().getDisplayName());

        LocationManager.LocData currentLoc = LocationManager.getInstance().getCurLocation(null);
        // Longitude comes first, then latitude, joined by a single comma.
        String loc = String.valueOf(currentLoc.longitude) + ","
                + String.valueOf(currentLoc.latitude);
        if (!TextUtils.isEmpty(loc)) {
            paramMap.put(POINT_KEY, loc);
        }else{
            paramMap.put(POINT_KEY, "");
        }
        paramMap.put(OS_TYPE_KEY, OS_TYPE_VALUE);
        paramMap.put(CUID_KEY, SysOSAPIv2.getInstance().getCuid());
        paramMap.put(SOURCE_KEY, String.valueOf(1));
        // The token is the MD5 of the app name, then the secret, then the same seconds value
        // placed under TIME_KEY. Changing this order, or taking a fresh time here, makes the token
        // disagree with the sent time field.
        paramMap.put(TOKEN_KEY, MD5.getMD5String(APP_NAME_VALUE + SECRET_KEY
                                                 + timeSecs));

        return paramMap;
    }
}
