package com.baidu.baidumaps.entry.parse.newopenapi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a geo request ("latitude", "longitude", "name", "zoom") as parsed from its URI.
 * Valid when it has a point or a name.
 */
public class OpenApiParams {
    private static final int DEFAULT_ZOOM = 15;
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 21;

    private static Map<String, String> params = new HashMap<String, String>();
    private static double latitude;
    private static double longitude;
    private static String name;
    private static int zoom = DEFAULT_ZOOM;
    private static boolean valid;

    private OpenApiParams() {
    }

    public static synchronized void setParams(Map<String, String> newParams) {
        params = newParams == null ? new HashMap<String, String>() : newParams;
    }

    public static synchronized void parseParams() {
        latitude = parseDouble(params.get("latitude"));
        longitude = parseDouble(params.get("longitude"));
        name = params.get("name");
        zoom = DEFAULT_ZOOM;
        String z = params.get("zoom");
        if (!TextUtils.isEmpty(z)) {
            try {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, (int) Double.parseDouble(z)));
            } catch (NumberFormatException e) {
                zoom = DEFAULT_ZOOM;
            }
        }
        boolean hasPoint = Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
                && (latitude != 0 || longitude != 0);
        valid = hasPoint || !TextUtils.isEmpty(name);
    }

    private static double parseDouble(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static synchronized boolean isValid() {
        return valid;
    }

    public static synchronized double getLatitude() {
        return latitude;
    }

    public static synchronized double getLongitude() {
        return longitude;
    }

    public static synchronized String getName() {
        return name;
    }

    public static synchronized int getZoom() {
        return zoom;
    }
}
