package com.baidu.mapframework.componentimpl;

/**
 * 组件资源接口中的内存图片缓存（与 api2.ImageCache 相同）
 */
public interface ImageCache extends com.baidu.mapframework.api2.ImageCache {
}
