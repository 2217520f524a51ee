package com.baidu.mecp.core.controller.bsmanager.anti;

/**
 * 一个接入方的调用次数记录：当天日期与次数，最近半小时窗口的开始时间与次数
 */
public class MecpCommon {
    public String packageName;
    public String dateString;
    public int todayCount;
    public String lastPeriodTime;
    public int lastPeriodCount;
}
