package com.baidu.baiduwalknavi.e;

/**
 * Makes empty navigation start parameters.
 */
public class NaviParamFactory {
    public static EntryParam create() {
        return new EntryParam();
    }
}
