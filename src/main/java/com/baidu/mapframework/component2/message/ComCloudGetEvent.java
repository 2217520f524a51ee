package com.baidu.mapframework.component2.message;

/**
 * 组件云控数据已取到（粘性事件）
 */
public class ComCloudGetEvent {
}
