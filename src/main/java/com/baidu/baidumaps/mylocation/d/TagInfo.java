/*
 * A tag entry with title, subtitle, icon URL and link URL, held by PoiResult2.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class TagInfo implements BaseObject {
    public String tag;
    public String subtitle;
    public String title;
    public String iconUrl;
    public String linkUrl;
}
