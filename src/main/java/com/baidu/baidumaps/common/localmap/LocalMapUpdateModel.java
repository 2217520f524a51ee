package com.baidu.baidumaps.common.localmap;

/**
 * Posted when the offline maps found updates for downloaded cities.
 */
public class LocalMapUpdateModel {
    public int updateCount;

    public LocalMapUpdateModel() {
    }

    public LocalMapUpdateModel(int updateCount) {
        this.updateCount = updateCount;
    }
}
