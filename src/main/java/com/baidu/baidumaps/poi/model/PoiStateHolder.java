/*
 * A mutable set of public fields holding the state of a place or bus-line detail view: the bus
 * detail and its line data, the selected index, position, city, search terms and loading flags.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * 保存poi状态
 * 
 */
public class PoiStateHolder {

    public BusDetailResult busDetail;
    /** Draw data of busDetail's line, handed to the map overlay. */
    public String drawJsonStr;
    public int lineType;
    /**
     * index starts at 0 and lastIndex at -1, a value no list position can take.
     */
    public int index = 0;
    public int lastIndex = -1;
    public int locX;
    public int locY;
    public int cityId;
    public boolean isFromPoiList;
    public boolean isAccFlags;
    public boolean isSelected;
    public String searchKey;
    public String searchCity;
    public boolean isLoading;
    public boolean isRetry;
    public String tipRtBus;
    public String busLineName;
    public String detailName;
    public PoiDetailInfo detailInfo;
    @Override
    public String toString() {
        return "StateHolder [result=" + busDetail + ", lineType="
                + lineType + ", index=" + index + ", locX=" + locX
                + ", locY=" + locY + ", cityID=" + cityId
                + ", isFromPoiList=" + isFromPoiList + ", isAccFlags="
                + isAccFlags + ", searchKey=" + searchKey + ", tipRtBus="
                + tipRtBus + "]";
    }
}
