package com.baidu.baidumaps.track.service;

/**
 * 轨迹状态
 */
public enum TrackStatus {
    // 没有轨迹
    NONE,
    // 轨迹记录中
    RECORDING,
    // 轨迹暂停记录
    PAUSE,
    // 轨迹结束
    STOP
}
