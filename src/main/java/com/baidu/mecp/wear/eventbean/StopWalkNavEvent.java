package com.baidu.mecp.wear.eventbean;

/**
 * 手表要求结束步行或骑行导航
 */
public class StopWalkNavEvent {
}
