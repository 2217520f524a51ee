package com.baidu.platform.comapi.favorite;

/** One traffic reminder. */
public class TrafficRemindHistoryInfo {}
