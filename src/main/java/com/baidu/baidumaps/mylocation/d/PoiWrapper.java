/*
 * Pairs a query string with its PoiResult2; NearbyPoi holds two of these.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class PoiWrapper implements BaseObject {
    public String query;
    public PoiResult2 result;
}
