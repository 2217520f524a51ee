package com.baidu.baiduwalknavi.f;

/**
 * The walk/bike navigation device checks (see com.baidu.baiduwalknavi.util.GpsPermissionChecker).
 */
public class GpsPermissionChecker extends com.baidu.baiduwalknavi.util.GpsPermissionChecker {
}
