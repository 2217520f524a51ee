/*
 * One POI search result: total count, error code, keyword, city, page index, uid, source, result
 * type and query id, plus nested TagInfo, ImageInfo and ContactInfo objects.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class PoiResult2 implements BaseObject {
    public int totalCount;
    public int errorCode;
    /**
     * 搜索关键字
     */
    public String keyword;
    public TagInfo tagInfo;
    /**
     * 城市
     */
    public String cityName;
    public ImageInfo imageInfo;
    public int pageIndex;
    public String uid;
    /**
     * 标签
     */
    public String[] tags;
    /**
     * 联系方式
     */
    public ContactInfo contactInfo;
    public String source;
    public int resultType;
    public String queryId;
}
