/*
 * Plain data holder for a city: numeric id, name, code and its nearby POIs grouped by category.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CityInfo implements BaseObject {
    public int cityId;
    public String cityName;
    public String cityCode;
    public NearbyCategory category;
}
