package com.baidu.platform.comapi.urlreplace;

/** Replaces server URLs by rules from cloud control. */
public class UrlReplaceManager {}
