// Stand-in for the car-navigation SDK's district lookup over its offline data (JNI). No offline
// data exists, so no district is found.
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNPoiSearcher {
    private static BNPoiSearcher sInstance = null;

    public static synchronized BNPoiSearcher getInstance() {
        if (sInstance == null) {
            sInstance = new BNPoiSearcher();
        }
        return sInstance;
    }

    public DistrictInfo getDistrictByPoint(GeoPoint point, int level) {
        return null;
    }

    public DistrictInfo getParentDistrict(int districtId) {
        return null;
    }
}
