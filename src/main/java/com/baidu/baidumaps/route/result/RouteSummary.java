/*
 * Carries display values for one route summary entry in public fields that are read and written
 * directly.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteSummary {
    public String name;
    public int type;
    public String label;
    public String address;
    public GeoPoint point;
    public long duration;
    public long distance;
    public int count;
    public boolean highlighted;
    public boolean hidden;
    /** Pass-city card of a long car route: the city, its weather text and temperature. */
    public String cityName;
    public String climate;
    public String temperature;
    public boolean showClimateImage;
    public boolean showWeather;

    /**
     * The label, address, point, city and weather strings are left null, and the two weather flags
     * false.
     */
    public RouteSummary() {
        name = null;
        type = 0;

        duration = 0;
        distance = 0;
        count = 0;
        highlighted = false;
        hidden = false;
    }

    @Override
    public String toString() {
        // Distance is left out: name "X", type 2, duration 600 and count 1 give "X,2,600,1".
        String str = String.format("%s,%d,%d,%d", name, type, duration, count);
        return str;
    }
}
