package com.baidu.walknavi.ui.model;

/**
 * Settings of the running walk navigation.
 */
public class WNavConfig {
    /** 1 normal navigation, 2 AR, 3 track playback, 4 segment browsing. */
    public static int pNaviMode = 1;

    public static void clear() {
        pNaviMode = 1;
    }
}
