package com.baidu.platform.comapi.search;

/** Parses JSON search answers into result objects. */
public class ResultHelper {}
