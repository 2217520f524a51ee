package com.baidu.walknavi.constant;

/**
 * Values kept across a walk/bike guidance session.
 */
public class RGCacheStatus {
    /** Map level last chosen by the user during guidance. */
    public static int sMapScaleLevelByUser = 19;
    /** Media volume before navigation muted it. */
    public static int sCurrentVolume = 0;
}
