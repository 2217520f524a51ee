package com.baidu.platform.comapi.util.setting;

/** Map settings kept on the device. */
public class MapSettings {
    public static class Track {
    }
}
