package com.baidu.platform.comapi.search;

/** Suggestion answer. */
public class SugResult {}
