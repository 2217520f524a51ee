/*
 * Display extras of icon, text, link and color strings; PoiResult2 carries one as imageInfo.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ImageInfo implements BaseObject {
    public String icon;
    public String text;
    public String link;
    public String color;
}
