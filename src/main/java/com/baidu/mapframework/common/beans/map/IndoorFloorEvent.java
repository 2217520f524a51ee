package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.map.IndoorMapInfo;

/**
 * An indoor map came into focus (with its info) or left; isShowUi tells whether the floor bar shows.
 */
public class IndoorFloorEvent extends BaseEvent {
    public IndoorMapInfo indoorMapInfo;
    public boolean isShowUi;

    public IndoorFloorEvent(boolean isShowUi) {
        this(null, isShowUi);
    }

    public IndoorFloorEvent(IndoorMapInfo indoorMapInfo, boolean isShowUi) {
        this.indoorMapInfo = indoorMapInfo;
        this.isShowUi = isShowUi;
    }
}
