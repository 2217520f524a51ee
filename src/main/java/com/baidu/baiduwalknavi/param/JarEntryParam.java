package com.baidu.baiduwalknavi.param;

/**
 * Start parameters handed between navigation kinds (car to walk, bus to walk).
 */
public class JarEntryParam extends EntryParam {
    /** The navigation mode asked for (1 normal, 2 AR, 4 segment browsing). */
    public int getNaviType() {
        return getNaviMode();
    }
}
