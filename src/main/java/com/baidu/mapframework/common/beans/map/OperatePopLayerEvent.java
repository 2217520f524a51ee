package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Asks to show an operation pop layer (an H5 page at url).
 */
public class OperatePopLayerEvent extends BaseEvent {
    public String url;
    public boolean mShowH5;
}
