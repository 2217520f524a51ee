package com.baidu.baidumaps.track.navi;

public class NaviRecord {
    public enum NaviMode {
        CAR, WALK, CUSTOM
    }
}
