package com.baidu.platform.comapi.map;

/** Posted when the engine shows an indoor or scenery bar: the building uid, its current floor and the bar data. */
public class BMBarShowEvent {
    public String uid;
    public String curFloor;
    public byte[] barInfo;

    public BMBarShowEvent(String uid, String curFloor, byte[] barInfo) {
        this.uid = uid;
        this.curFloor = curFloor;
        this.barInfo = barInfo;
    }
}
