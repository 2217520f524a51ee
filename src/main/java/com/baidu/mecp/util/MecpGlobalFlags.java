package com.baidu.mecp.util;

/**
 * 进程内的MECP状态：是否是第一个被处理的请求，地图状态是否需要复位
 */
public class MecpGlobalFlags {
    public static volatile boolean firstHandle = true;
    public static volatile boolean needReset = false;
}
