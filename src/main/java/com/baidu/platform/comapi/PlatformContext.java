package com.baidu.platform.comapi;

/** The platform's context. */
public class PlatformContext {}
