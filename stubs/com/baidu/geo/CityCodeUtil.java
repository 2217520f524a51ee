// Stand-in for the geo library's city-code lookup; answers as com.baidu.cityid.CityIdResolver does.
package com.baidu.geo;

public class CityCodeUtil {
    public static int getCityCodeByPoint(double x, double y) {
        return com.baidu.cityid.CityIdResolver.getCityId(x, y);
    }
}
