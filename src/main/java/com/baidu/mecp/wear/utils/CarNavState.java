package com.baidu.mecp.wear.utils;

/**
 * 手表发起的驾车导航状态：是否在导航中，是否已经开始过
 */
public class CarNavState {
    public static volatile boolean navActive = false;
    public static volatile boolean navStarted = false;
}
