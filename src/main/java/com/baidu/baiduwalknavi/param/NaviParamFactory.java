package com.baidu.baiduwalknavi.param;

/**
 * Makes empty navigation start parameters.
 */
public class NaviParamFactory {
    public static EntryParam create() {
        return new JarEntryParam();
    }
}
