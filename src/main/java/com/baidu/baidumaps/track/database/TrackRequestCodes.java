/*
 * Two fixed integer request codes, 1000 and 1001, kept as shared constants.
 */
package com.baidu.baidumaps.track.database;

/**
 * 请求码常量
 */
public class TrackRequestCodes {
    public final static int REQUEST_CODE_PRIMARY = 1000;
    public final static int REQUEST_CODE_SECONDARY = 1001;
}
