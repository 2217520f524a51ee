package com.baidu.bainuo.component.util;

/**
 * 标记接口：实现类可在JS桥与进程间传递，其成员名保持不变
 */
public interface Bridgeable {
}
