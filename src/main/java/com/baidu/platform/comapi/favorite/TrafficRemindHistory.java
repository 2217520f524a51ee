package com.baidu.platform.comapi.favorite;

/** The traffic reminder store. */
public class TrafficRemindHistory {}
