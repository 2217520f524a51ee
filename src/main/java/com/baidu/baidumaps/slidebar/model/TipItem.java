/*
 * Wraps a TipInfo with a display flag. The constructor copies the flag into both visible and
 * shouldShow, but later writes to one field do not update the other.
 */
package com.baidu.baidumaps.slidebar.model;

public class TipItem {
    /**
     * tip信息
     */
    public TipInfo tip;

    /**
     * 是否展示
     */
    public boolean visible;

    /**
     * Same as visible.
     */
    public boolean shouldShow;

    public TipItem(TipInfo info, boolean visible) {
        this.tip = info;
        this.visible = visible;
        this.shouldShow = visible;
    }
}
