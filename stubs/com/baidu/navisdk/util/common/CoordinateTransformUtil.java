// Stand-in for the car-navigation SDK's coordinate conversions. Mercator/longitude-latitude
// conversion goes through the program's map utilities; the national datum shift uses the
// published GCJ02 formula.
package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

public class CoordinateTransformUtil {
    /** Longitude/latitude (degrees) to Mercator: ints under "MCx", "MCy". */
    public static Bundle LL2MC(double longitude, double latitude) {
        GeoPoint mc = MapUtils.ll2mc(new GeoPoint(latitude, longitude));
        Bundle b = new Bundle();
        b.putInt("MCx", (int) mc.getLongitude());
        b.putInt("MCy", (int) mc.getLatitude());
        return b;
    }

    /** Mercator to longitude/latitude (degrees): doubles under "LLx", "LLy". */
    public static Bundle MC2LL(int x, int y) {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Bundle b = new Bundle();
        b.putDouble("LLx", ll.getLongitude());
        b.putDouble("LLy", ll.getLatitude());
        return b;
    }

    /** Mercator to longitude/latitude in 1e-5 degrees: ints under "LLx", "LLy". */
    public static Bundle MC2LLE6(int x, int y) {
        Bundle ll = MC2LL(x, y);
        Bundle b = new Bundle();
        b.putInt("LLx", (int) (ll.getDouble("LLx") * 1e5));
        b.putInt("LLy", (int) (ll.getDouble("LLy") * 1e5));
        return b;
    }

    /** GCJ02 to WGS84 (degrees) under "LLx", "LLy", by one step of the inverse shift. */
    public static Bundle transferGCJ02ToWGS84(double longitude, double latitude) {
        GeoPoint shifted = transferWGS84ToGCJ02(longitude, latitude);
        double dLon = shifted.getLongitudeE6() / 1e5 - longitude;
        double dLat = shifted.getLatitudeE6() / 1e5 - latitude;
        Bundle b = new Bundle();
        b.putDouble("LLx", longitude - dLon);
        b.putDouble("LLy", latitude - dLat);
        return b;
    }

    /** WGS84 to GCJ02, in 1e-5 degrees. */
    public static GeoPoint transferWGS84ToGCJ02(double longitude, double latitude) {
        return com.baidu.wnplatform.util.CoordinateTransformUtil.transferWGS84ToGCJ02(longitude, latitude);
    }
}
