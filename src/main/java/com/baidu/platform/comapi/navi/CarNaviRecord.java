package com.baidu.platform.comapi.navi;

/** Posted when a navigation ends: which kind and whether it succeeded. */
public class CarNaviRecord {
    public enum Type {
        CAR_NAVI, WALK_NAVI, BIKE_NAVI
    }

    public Type type;
    /** 1 when the navigation ended normally, 0 otherwise. */
    public int success;

    public CarNaviRecord(Type type, int success) {
        this.type = type;
        this.success = success;
    }
}
