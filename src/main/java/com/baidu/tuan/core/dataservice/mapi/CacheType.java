package com.baidu.tuan.core.dataservice.mapi;

/**
 * MApi请求的缓存策略
 * DISABLED 不使用缓存；NORMAL 5分钟内有效；PREDICT 预取的结果；
 * CRITICAL 请求失败时使用缓存；PERSISTENT 长期保存
 */
public enum CacheType {
    DISABLED,
    NORMAL,
    PREDICT,
    CRITICAL,
    PERSISTENT
}
