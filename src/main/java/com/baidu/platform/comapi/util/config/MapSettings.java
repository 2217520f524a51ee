package com.baidu.platform.comapi.util.config;

/** Map settings kept on the device. */
public class MapSettings {}
