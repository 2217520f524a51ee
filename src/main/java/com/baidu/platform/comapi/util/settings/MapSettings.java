package com.baidu.platform.comapi.util.settings;

/** Map settings kept on the device. */
public class MapSettings {}
