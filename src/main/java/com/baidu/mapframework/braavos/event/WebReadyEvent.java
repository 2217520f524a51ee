package com.baidu.mapframework.braavos.event;

/**
 * Web页面可见时触发.
 * <p/>
 */
public class WebReadyEvent {
}
