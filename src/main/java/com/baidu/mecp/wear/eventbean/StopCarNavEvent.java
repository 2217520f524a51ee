package com.baidu.mecp.wear.eventbean;

/**
 * 手表要求结束驾车导航
 */
public class StopCarNavEvent {
}
