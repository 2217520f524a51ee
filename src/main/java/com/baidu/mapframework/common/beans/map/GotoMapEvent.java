package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Shows a place of a result list on the map.
 */
public class GotoMapEvent extends BaseEvent {
    public int fatherIndex;
    public int childIndex;
    public int fatherIndexToPoiresultArr;
    public boolean isPoiChildFocus;
    public boolean isSinglePoiMap;
    public String text;

    public GotoMapEvent(int fatherIndex, int childIndex, int fatherIndexToPoiresultArr,
                        boolean isPoiChildFocus, boolean isSinglePoiMap, String text) {
        this.fatherIndex = fatherIndex;
        this.childIndex = childIndex;
        this.fatherIndexToPoiresultArr = fatherIndexToPoiresultArr;
        this.isPoiChildFocus = isPoiChildFocus;
        this.isSinglePoiMap = isSinglePoiMap;
        this.text = text;
    }
}
