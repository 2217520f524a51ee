/*
 * An event object carrying one effect type value, fixed at construction and read back through its
 * getter.
 */
package com.baidu.baidumaps.skincenter.event;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * 刷新地图皮肤页样式事件
 */
public class SkinEffectEvent extends BaseEvent {
    private int effectType;

    public SkinEffectEvent(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }
}
