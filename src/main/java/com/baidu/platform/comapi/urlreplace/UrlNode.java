package com.baidu.platform.comapi.urlreplace;

/** One URL replacement rule. */
public class UrlNode {}
