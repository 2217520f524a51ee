package com.baidu.platform.comapi;

/** Platform configuration. */
public class PlatformConfig {}
