package com.baidu.platform.comapi.map;

/** Posted with the ext data of an indoor bar when it is shown. */
public class BMBarIndoorShowExtEvent {
    public String ext;

    public BMBarIndoorShowExtEvent(String ext) {
        this.ext = ext;
    }
}
