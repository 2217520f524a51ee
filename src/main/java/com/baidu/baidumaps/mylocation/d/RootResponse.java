/*
 * Top of the response tree: a CityWrapper payload plus message, total and page number.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class RootResponse implements BaseObject {
    public CityWrapper data;
    public String message;
    public int total;
    public int pageNum;
}
