package com.baidu.platform.comapi.urlreplace;

/** URL replacement rules. */
public class UrlModel {}
