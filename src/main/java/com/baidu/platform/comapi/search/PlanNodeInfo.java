package com.baidu.platform.comapi.search;

/** A start, end or via point of a route plan. */
public class PlanNodeInfo {}
