package com.baidu.wnplatform.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Which buildings have indoor walk navigation. The list comes from the cloud switch; without it
 * no building is supported.
 */
public class IndoorSupportUtils {
    private static final Set<String> sSupportedBuildings = new HashSet<String>();

    public static void setSupportedBuildings(Set<String> ids) {
        synchronized (sSupportedBuildings) {
            sSupportedBuildings.clear();
            if (ids != null) {
                sSupportedBuildings.addAll(ids);
            }
        }
    }

    public static boolean isSupportBuildingId(String buildingId) {
        if (TextUtils.isEmpty(buildingId)) {
            return false;
        }
        synchronized (sSupportedBuildings) {
            return sSupportedBuildings.contains(buildingId);
        }
    }
}
