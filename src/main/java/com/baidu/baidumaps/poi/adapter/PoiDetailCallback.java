/*
 * Declares one callback method that receives a page scroll status.
 */
package com.baidu.baidumaps.poi.adapter;

import com.baidu.mapframework.widget.PageScrollStatus;

public interface PoiDetailCallback {

    public void performPoiDetail(PageScrollStatus status);
}
