package com.baidu.platform.comapi.cloudcontrol;

/** A car navigation record reported to cloud control. */
public class CarNaviRecord {}
