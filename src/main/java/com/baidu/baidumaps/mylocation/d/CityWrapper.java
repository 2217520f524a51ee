/*
 * Pairs an integer code with a CityInfo payload; RootResponse holds one as its data.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class CityWrapper implements BaseObject {
    public int code;
    public CityInfo cityInfo;
}
