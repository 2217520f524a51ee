package com.baidu.platform.comapi.navi;

/** A car navigation record. */
public class CarNaviRecord {
    public enum Type {
    }
}
