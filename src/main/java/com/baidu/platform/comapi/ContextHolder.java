package com.baidu.platform.comapi;

/** Context holder. */
public class ContextHolder {}
