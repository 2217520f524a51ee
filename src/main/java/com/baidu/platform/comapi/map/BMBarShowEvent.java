package com.baidu.platform.comapi.map;

/** Posted when the engine shows an indoor or scenery bar: the building uid, its current floor and the bar data. */
public class BMBarShowEvent {
    public String uid;
    public String curfloor;
    public byte[] data;
    /** The area the bar's searches cover. */
    public String searchbound;

    public BMBarShowEvent(String uid, String curfloor, byte[] data) {
        this.uid = uid;
        this.curfloor = curfloor;
        this.data = data;
    }
}
