// Stand-in for the older city-id lookup; answers as com.baidu.cityid.CityIdResolver does.
package com.baidu.city;

public class CityIdResolver {
    public static int getCityId(double x, double y) {
        return com.baidu.cityid.CityIdResolver.getCityId(x, y);
    }
}
