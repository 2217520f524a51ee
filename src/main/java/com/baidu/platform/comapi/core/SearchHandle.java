package com.baidu.platform.comapi.core;

/** Handle of a sent search. */
public class SearchHandle {}
