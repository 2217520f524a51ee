// Stand-in for the native city-id lookup (point in map coordinates -> city id). It answers from
// city areas it is given (addCity); for a point in no known area it answers 0 (unknown).
package com.baidu.cityid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CityIdResolver {
    private static final List<double[]> AREAS = new CopyOnWriteArrayList<double[]>();

    /** Adds a city's bound: left, bottom, right, top in map coordinates. */
    public static void addCity(int cityId, double left, double bottom, double right, double top) {
        AREAS.add(new double[]{cityId, left, bottom, right, top});
    }

    public static int getCityId(double x, double y) {
        for (double[] a : AREAS) {
            if (x >= a[1] && x <= a[3] && y >= a[2] && y <= a[4]) {
                return (int) a[0];
            }
        }
        return 0;
    }
}
